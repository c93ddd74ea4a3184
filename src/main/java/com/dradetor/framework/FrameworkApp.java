package com.dradetor.framework;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.dradetor.framework.statistic.AccountHelperBase;
import com.dradetor.framework.statistic.ActionUtilsBase;
import com.dradetor.framework.utils.TraceUtil;

/**
 * 框架层的Application基类，由各App（司机端、货主端……）继承。
 * 框架代码通过它拿到全局Context、帐号帮助类和日志上报类。
 */
public abstract class FrameworkApp extends Application {

    private static FrameworkApp instance;

    /** 帐号帮助类，由App在onCreate中设置 */
    public AccountHelperBase accountHelper;

    /** 日志（行为）上报类，由App在onCreate中设置 */
    public ActionUtilsBase actionUtil;

    /** 鹰眼轨迹，由TraceUtil.getInstance()写入 */
    public TraceUtil traceUtil;

    @Override
    public void onCreate() {
        super.onCreate();
        // getInstance and getAppContext return null until this runs, so subclasses must call
        // super.onCreate.
        instance = this;
    }

    public static FrameworkApp getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        // Returns null before the application's onCreate, and callers such as FrameworkConfig
        // check for that.
        return instance != null ? instance.getApplicationContext() : null;
    }

    /**
     * 回到App主界面并切换到指定的页签
     *
     * @param activity 当前页面
     * @param tab      页签id
     */
    public abstract void mainActivityShowTab(Activity activity, int tab);
}
