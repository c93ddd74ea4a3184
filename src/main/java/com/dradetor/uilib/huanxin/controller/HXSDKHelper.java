package com.dradetor.uilib.huanxin.controller;

import android.content.Context;

import com.dradetor.framework.event.EMConnectChangeEvent;
import com.dradetor.framework.utils.LogUtil;
import com.dradetor.uilib.huanxin.model.DefaultHXSDKModel;
import com.dradetor.uilib.huanxin.model.HXNotifier;
import com.dradetor.uilib.huanxin.model.HXSDKModel;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMOptions;

import de.greenrobot.event.EventBus;

/**
 * 环信SDK帮助类的基类：应用启动时调用 onInit(Context) 初始化SDK（配置、提醒、监听），
 * 子类重写 initHXOptions / initListener / createNotifier / createModel / onConnectionConnected 加入自己的处理
 */
public abstract class HXSDKHelper {

    private static final String TAG = "HXSDKHelper";

    private static HXSDKHelper me;

    /**
     * application context
     */
    protected Context appContext;

    /**
     * 环信配置
     */
    protected HXSDKModel hxModel;

    /**
     * 新消息提醒
     */
    protected HXNotifier notifier;

    /**
     * 连接状态监听
     */
    protected EMConnectionListener connectionListener;

    private boolean sdkInited;

    protected HXSDKHelper() {
        // Every constructed helper replaces the static instance, so the last one built wins, even
        // before onInit runs.
        me = this;
    }

    /**
     * 已初始化（调用过 onInit）的帮助类
     */
    public static HXSDKHelper getInstance() {
        return me;
    }

    /**
     * 初始化环信SDK，应用启动时（Application.onCreate）调用一次
     * @return true：初始化成功
     */
    public synchronized boolean onInit(Context context) {
        // Repeat calls return true without touching the SDK. The flag is set only after all steps
        // finish.
        if (sdkInited) {
            return true;
        }
        me = this;
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;

        // The model must exist before initHXOptions, which reads the receipt settings from it. If
        // a subclass returns null, the default model is used.
        hxModel = createModel();
        if (hxModel == null) {
            hxModel = new DefaultHXSDKModel(appContext);
        }

        EMClient.getInstance().init(appContext, initHXOptions());

        // A null notifier from a subclass is replaced, so notifier is never null after onInit.
        notifier = createNotifier();
        if (notifier == null) {
            notifier = new HXNotifier();
        }
        notifier.init(appContext);

        // Listeners register on EMClient, so this runs only after EMClient.init.
        initListener();
        sdkInited = true;
        LogUtil.i(TAG, "------------ huanxin sdk inited");
        return true;
    }

    /**
     * 环信SDK的配置（消息回执取自 HXSDKModel）
     */
    protected EMOptions initHXOptions() {
        EMOptions options = new EMOptions();
        options.setRequireAck(hxModel.getRequireReadAck());
        options.setRequireDeliveryAck(hxModel.getRequireDeliveryAck());
        return options;
    }

    /**
     * 注册监听：连接成功回调 onConnectionConnected，断开回调 onConnectionDisconnected
     */
    protected void initListener() {
        connectionListener = new EMConnectionListener() {
            @Override
            public void onConnected() {
                onConnectionConnected();
            }

            @Override
            public void onDisconnected(int errorCode) {
                onConnectionDisconnected(errorCode);
            }
        };
        EMClient.getInstance().addConnectionListener(connectionListener);
    }

    public HXNotifier createNotifier() {
        return new HXNotifier();
    }

    public HXNotifier getNotifier() {
        return notifier;
    }

    /**
     * Called inside onInit after appContext is set, so the default model receives the application
     * context.
     */
    protected HXSDKModel createModel() {
        return new DefaultHXSDKModel(appContext);
    }

    public HXSDKModel getModel() {
        return hxModel;
    }

    /**
     * 与聊天服务器连接成功
     */
    protected void onConnectionConnected() {
        EventBus.getDefault().post(new EMConnectChangeEvent());
    }

    /**
     * 与聊天服务器断开
     */
    protected void onConnectionDisconnected(int errorCode) {
        LogUtil.i(TAG, "------------ huanxin disconnected " + errorCode);
        EventBus.getDefault().post(new EMConnectChangeEvent());
    }
}
