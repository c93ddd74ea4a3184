/*
 * Shows a web page in the inherited WebViewActivity screen with its title bar enabled and installs
 * a custom chrome client on the web view. Any click routed to this activity closes it.
 */
package com.dradetor.burro_driver.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

public class IllegalCheckActivity extends WebViewActivity {

    /**
     * 启动违章查询
     */
    public static void start(Context context, String url) {
        Intent intent = new Intent(context, IllegalCheckActivity.class);
        // The page address travels as the intent's data URI, and the title bar flag goes in the
        // "show_title_bar" extra.
        intent.setData(Uri.parse(url));
        intent.putExtra("show_title_bar", true);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webview.setWebChromeClient(new IllegalCheckChromeClient(this));
    }

}
