package com.dradetor.uilib.huanxin.model;

/**
 * 环信SDK的配置：新消息提醒方式、消息回执
 */
public abstract class HXSDKModel {

    /**
     * 是否提醒新消息
     */
    public abstract boolean getSettingMsgNotification();

    public abstract void setSettingMsgNotification(boolean enable);

    /**
     * 新消息是否响铃
     */
    public abstract boolean getSettingMsgSound();

    public abstract void setSettingMsgSound(boolean enable);

    /**
     * 新消息是否振动
     */
    public abstract boolean getSettingMsgVibrate();

    public abstract void setSettingMsgVibrate(boolean enable);

    /**
     * 是否需要已读回执
     */
    public boolean getRequireReadAck() {
        // Both receipts default to on. initHXOptions copies them into EMOptions, so an override
        // takes effect only at SDK init.
        return true;
    }

    /**
     * 是否需要送达回执
     */
    public boolean getRequireDeliveryAck() {
        return true;
    }
}
