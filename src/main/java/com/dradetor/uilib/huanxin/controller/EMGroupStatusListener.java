package com.dradetor.uilib.huanxin.controller;

import android.content.Context;

import com.dradetor.framework.event.EMGroupChangeEvent;
import com.dradetor.framework.utils.LogUtil;
import com.hyphenate.EMGroupChangeListener;

import de.greenrobot.event.EventBus;

/**
 * 群组变化监听：群组有变化时通过 EventBus 发出 EMGroupChangeEvent，群列表、群设置等界面据此刷新；
 * 应用可继承它再加上通知
 */
public class EMGroupStatusListener implements EMGroupChangeListener {

    private static final String TAG = "EMGroupStatusListener";

    /**
     * Not used in this class; it is kept for subclasses that add notifications.
     */
    protected Context mContext;

    public EMGroupStatusListener(Context context) {
        mContext = context;
    }

    /**
     * 被邀请加入群（已自动加入）
     */
    @Override
    public void onInvitationReceived(String groupId, String groupName, String inviter, String reason) {
        LogUtil.i(TAG, "------------ invited to group " + groupId + " by " + inviter);
        // Every callback posts the same event type carrying only the group id, so subscribers
        // cannot tell an invitation, an application or a dissolution apart.
        EventBus.getDefault().post(new EMGroupChangeEvent(groupId));
    }

    /**
     * 有人申请加入自己的群
     */
    @Override
    public void onApplicationReceived(String groupId, String groupName, String applyer, String reason) {
        LogUtil.i(TAG, "------------ " + applyer + " applies to join group " + groupId);
        EventBus.getDefault().post(new EMGroupChangeEvent(groupId));
    }

    /**
     * 群被解散
     */
    @Override
    public void onGroupDestroy(String groupId, String groupName) {
        LogUtil.i(TAG, "------------ group destroyed " + groupId);
        EventBus.getDefault().post(new EMGroupChangeEvent(groupId));
    }
}
