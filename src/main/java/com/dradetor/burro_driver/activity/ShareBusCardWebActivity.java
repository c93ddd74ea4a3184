/*
 * Web page screen for a business card that adds sharing: the share button builds a ShareBundle
 * whose link is the page URI the activity was started with, and the back button calls goBack.
 */
package com.dradetor.burro_driver.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.dradetor.burro_driver.R;
import com.dradetor.burro_driver.util.UserDataHelper;
import com.dradetor.framework.share.ShareBundle;
import com.dradetor.framework.share.ShareUtil;

public class ShareBusCardWebActivity extends WebViewActivity {

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_share) {
            ShareBundle mShareContent = new ShareBundle();

            mShareContent.title = getString(R.string.loji_buss_card);
            // The description is the content title followed by the user's real name.
            mShareContent.description = getString(R.string.loji_buss_content_title)
                    + UserDataHelper.getUserRealName(mContext);

            mShareContent.shareUrl = getIntent().getDataString();

            ShareUtil.openSharePage(ShareBusCardWebActivity.this, mShareContent);
        } else if (v.getId() == R.id.btn_back) {
            goBack();
        }
    }

    /**
     * Launcher: the URI becomes the intent data, which the share button later reuses as shareUrl,
     * and the two flags travel as the show_title_bar and webView_share_control extras.
     */
    public static void startActivity(Context context, String uriString, boolean showTitleBar, boolean showShare) {
        Intent intent = new Intent(context, ShareBusCardWebActivity.class);
        intent.setData(Uri.parse(uriString));
        intent.putExtra("show_title_bar", showTitleBar);
        intent.putExtra("webView_share_control", showShare);
        context.startActivity(intent);
    }

}
