package com.dradetor.framework;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.dradetor.framework.utils.PrefHelper;

/**
 * 全局运行环境配置：调试模式、服务器环境、接口基础地址。
 * 服务器地址可以在ServerSetActivity中手动指定（存在偏好"server_address"中），
 * 未指定时使用线上地址。
 */
public final class FrameworkConfig {

    /** 开发环境（手动指定了服务器） */
    public static final int ENV_DEVELOP = 0;
    /** 测试环境 */
    public static final int ENV_TEST = 1;
    /** 预发布环境 */
    public static final int ENV_PRE_RELEASE = 2;
    /** 线上环境 */
    public static final int ENV_ONLINE = 3;

    /** ServerSetActivity 保存自定义服务器地址所用的key */
    public static final String PREF_KEY_SERVER_ADDRESS = "server_address";

    /** 线上业务接口地址 */
    public static final String DEFAULT_SERVICE_BASE_URL = "http://api.example/logi/";
    /** 线上支付接口地址 */
    public static final String DEFAULT_PAY_BASE_URL = "http://pay.api.example/";

    /**
     * null means not determined yet. The value is cached once a context is available, and
     * setDebugMode overrides it.
     */
    private static Boolean debugMode;

    private FrameworkConfig() {
    }

    /**
     * 是否为调试模式（以App的debuggable标志为准）
     */
    public static boolean isDebugMode() {
        if (debugMode == null) {
            Context context = FrameworkApp.getAppContext();
            // Before the application exists this returns false without caching, so a later call
            // reads the real flag.
            if (context == null) {
                return false;
            }
            ApplicationInfo info = context.getApplicationInfo();
            debugMode = info != null && (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        }
        return debugMode;
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    /**
     * 当前服务器环境：手动指定了服务器时为开发环境(0)，否则为线上环境(3)
     */
    public static int environment() {
        // Any custom server counts as ENV_DEVELOP. ENV_TEST and ENV_PRE_RELEASE are never returned
        // here.
        return customServerAddress() != null ? ENV_DEVELOP : ENV_ONLINE;
    }

    /**
     * 业务接口基础地址，以"/"结尾
     */
    public static String serviceHttpsBaseUrl() {
        String server = customServerAddress();
        return server != null ? server : DEFAULT_SERVICE_BASE_URL;
    }

    /**
     * 支付接口基础地址，以"/"结尾；手动指定服务器时与业务接口同一地址
     */
    public static String servicePayBaseUrl() {
        // With a custom server, payment calls go to the same address as business calls.
        String server = customServerAddress();
        return server != null ? server : DEFAULT_PAY_BASE_URL;
    }

    /**
     * 业务服务器的根地址（scheme://host[:port]/），不含路径
     */
    public static String serviceRootUrl() {
        Uri uri = Uri.parse(serviceHttpsBaseUrl());
        // The path is dropped and the port is kept, because the encoded authority includes the
        // port.
        return uri.getScheme() + "://" + uri.getEncodedAuthority() + "/";
    }

    /**
     * The setting is read on every call, so a change in ServerSetActivity applies immediately. An
     * empty value counts as unset. A trailing "/" is added so paths can be appended.
     */
    private static String customServerAddress() {
        Context context = FrameworkApp.getAppContext();
        if (context == null) {
            return null;
        }
        String server = PrefHelper.getInstance(context).getString(PREF_KEY_SERVER_ADDRESS, null);
        if (TextUtils.isEmpty(server)) {
            return null;
        }
        return server.endsWith("/") ? server : server + "/";
    }
}
