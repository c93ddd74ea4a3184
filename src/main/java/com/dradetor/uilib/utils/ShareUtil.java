package com.dradetor.uilib.utils;

import android.app.Activity;
import android.content.Intent;

import com.dradetor.framework.bean.Order;
import com.dradetor.framework.share.ShareBundle;
import com.dradetor.framework.share.ShareEntryActivity;
import com.dradetor.uilib.activity.UlShareEntryActivity;

/**
 * 打开带"分享到聊天群"入口的分享页面（UlShareEntryActivity）
 */
public class ShareUtil {

    /**
     * 打开分享页面，除了微信、微博、短信外还可以把货源分享到聊天群
     *
     * @param activity    上下文
     * @param shareUrl    分享链接
     * @param content     分享内容（短信等文字分享）
     * @param title       标题
     * @param description 描述
     * @param webUrl      原网页地址（统计用）
     * @param thumbUrl    缩略图地址
     * @param order       分享的货源，分享到聊天群时发送
     */
    public static void openSharePageWithChatGroupShare(Activity activity, String shareUrl, String content,
                                                       String title, String description, String webUrl,
                                                       String thumbUrl, Order order) {
        // Every field is copied as given; no value is checked or defaulted here, so null arguments
        // reach the share page unchanged.
        ShareBundle bundle = new ShareBundle();
        bundle.shareUrl = shareUrl;
        bundle.content = content;
        bundle.title = title;
        bundle.description = description;
        bundle.webUrl = webUrl;
        bundle.thumbUrl = thumbUrl;
        bundle.order = order;

        // The explicit target is UlShareEntryActivity, but the extra keys are
        // ShareEntryActivity's, so both activities must read the same keys.
        Intent intent = new Intent(activity, UlShareEntryActivity.class);
        intent.putExtra(ShareEntryActivity.KEY_SHARE_BUNDLE, bundle);
        // Without this flag set to true the chat-group entry is not offered, and the order in the
        // bundle is not sent.
        intent.putExtra(ShareEntryActivity.KEY_IS_SHOW_CHAT_GROUP, true);
        activity.startActivity(intent);
        // Must follow startActivity: it turns off the window animation of the switch just started.
        activity.overridePendingTransition(0, 0);
    }
}
