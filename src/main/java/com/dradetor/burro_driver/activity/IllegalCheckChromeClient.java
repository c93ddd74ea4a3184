package com.dradetor.burro_driver.activity;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * 违章查询页面：用网页标题作为页面标题
 */
class IllegalCheckChromeClient extends WebChromeClient {

    private final IllegalCheckActivity activity;

    IllegalCheckChromeClient(IllegalCheckActivity activity) {
        this.activity = activity;
    }

    /**
     * A null title is ignored, so the bar keeps its previous title.
     */
    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        if (title != null) {
            activity.setTitle(title);
        }
    }
}
