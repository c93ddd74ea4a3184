package com.dradetor.uilib.huanxin.model;

import android.content.Context;

import com.dradetor.framework.utils.PrefHelper;

/**
 * 默认的环信配置，提醒设置保存在 SharedPreferences 中（默认都打开）
 */
public class DefaultHXSDKModel extends HXSDKModel {

    /**
     * These keys are persisted, so renaming them loses the settings users have saved.
     */
    private static final String PREF_MSG_NOTIFICATION = "huanxin_setting_msg_notification";
    private static final String PREF_MSG_SOUND = "huanxin_setting_msg_sound";
    private static final String PREF_MSG_VIBRATE = "huanxin_setting_msg_vibrate";

    protected Context context;

    public DefaultHXSDKModel(Context context) {
        this.context = context;
    }

    @Override
    public boolean getSettingMsgNotification() {
        // A missing key reads as true, so notification, sound and vibration are all on until the
        // user turns them off.
        return PrefHelper.getInstance(context).getBoolean(PREF_MSG_NOTIFICATION, true);
    }

    @Override
    public void setSettingMsgNotification(boolean enable) {
        // This class keeps no copy of the settings; the getters read preferences on every call.
        PrefHelper.getInstance(context).storePref(PREF_MSG_NOTIFICATION, enable);
    }

    @Override
    public boolean getSettingMsgSound() {
        return PrefHelper.getInstance(context).getBoolean(PREF_MSG_SOUND, true);
    }

    @Override
    public void setSettingMsgSound(boolean enable) {
        PrefHelper.getInstance(context).storePref(PREF_MSG_SOUND, enable);
    }

    @Override
    public boolean getSettingMsgVibrate() {
        return PrefHelper.getInstance(context).getBoolean(PREF_MSG_VIBRATE, true);
    }

    @Override
    public void setSettingMsgVibrate(boolean enable) {
        PrefHelper.getInstance(context).storePref(PREF_MSG_VIBRATE, enable);
    }
}
