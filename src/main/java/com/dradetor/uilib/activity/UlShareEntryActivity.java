/*
 * Opens the order's chat group through MyChatGroupActivity when the share entry asks for it.
 */
package com.dradetor.uilib.activity;

import com.dradetor.framework.bean.Order;
import com.dradetor.framework.share.ShareEntryActivity;
import com.dradetor.uilib.huanxin.activity.MyChatGroupActivity;

public class UlShareEntryActivity extends ShareEntryActivity {
    @Override
    public void gotoChatGroup(Order order) {
        MyChatGroupActivity.start(mContext, order);
    }
}
