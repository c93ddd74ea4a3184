package com.dradetor.burro_driver.fragment;

import android.content.Context;

import com.dradetor.framework.http.AbstractResponseHandler;
import com.dradetor.framework.utils.LogUtil;
import com.dradetor.framework.utils.PrefHelper;

import java.nio.charset.Charset;

/**
 * 拉取应用配置（api/setting），保存原始内容供其它页面读取
 */
class HomeSettingResponseCallback extends AbstractResponseHandler {

    static final String PREF_KEY_API_SETTING = "api_setting";

    private final HomeFragment fragment;

    HomeSettingResponseCallback(HomeFragment fragment, Context context) {
        super(context);
        this.fragment = fragment;
    }

    @Override
    protected void onSuccess(int statusCode, byte[] response) {
        String setting = new String(response, Charset.forName(DEFAULT_CHARSET));
        // A leading UTF8_BOM is dropped (one character) so the stored text starts with the content
        // itself.
        if (setting.startsWith(UTF8_BOM)) {
            setting = setting.substring(1);
        }
        LogUtil.d(TAG, "api/setting: " + setting);
        // Stored raw and overwritten on each success. A failure keeps the last stored value.
        PrefHelper.getInstance(mContext).storePref(PREF_KEY_API_SETTING, setting);
    }

    @Override
    public void onFailure(String error) {
        LogUtil.e(TAG, "api/setting failed: " + error);
    }
}
