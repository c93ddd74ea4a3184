// Stand-in for the Getui push SDK's PushManager (not served by any registry).
// initialize(ctx, userServiceClass) starts the app's push service and hands a client id to the app's receiver:
// a broadcast with action "com.igexin.sdk.action.<appid>" (appid = manifest meta-data PUSH_APPID, else the last
// part of the package name, as the app's receiver filter uses) and extras action=10002, "clientid".
// deliverPayload(...) plays the Getui server pushing a transparent message: action=10001, "payload",
// "taskid", "messageid". sendFeedbackMessage is kept (getFeedbacks) and answered with action=10006.
package com.igexin.sdk;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class PushManager {

    public static final int GET_MSG_DATA = 10001;
    public static final int GET_CLIENTID = 10002;
    public static final int THIRDPART_FEEDBACK = 10006;

    private static final PushManager INSTANCE = new PushManager();

    private Context mContext;
    private String mClientId;
    private Class mUserServiceClass;
    private int mNextTask = 1;
    private final List<String[]> mFeedbacks = new ArrayList<String[]>();

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context, Class userServiceClass) {
        boolean first;
        synchronized (this) {
            mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            first = mClientId == null;
            if (first) {
                mClientId = UUID.randomUUID().toString().replace("-", "");
            }
            mUserServiceClass = userServiceClass;
        }
        if (userServiceClass != null) {
            try {
                mContext.startService(new Intent(mContext, userServiceClass));
            } catch (RuntimeException e) {
                // the service is not declared or may not start now; the client id is still delivered
            }
        }
        if (first) {
            Bundle bundle = new Bundle();
            bundle.putInt("action", GET_CLIENTID);
            bundle.putString("clientid", mClientId);
            broadcast(bundle);
        }
    }

    /** the client id handed to the app, null before initialize */
    public synchronized String getClientid(Context context) {
        return mClientId;
    }

    /** the user push service given to initialize */
    public synchronized Class getUserServiceClass() {
        return mUserServiceClass;
    }

    public boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
        if (taskId == null || messageId == null) {
            return false;
        }
        synchronized (this) {
            if (mContext == null) {
                mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            }
            mFeedbacks.add(new String[]{taskId, messageId, String.valueOf(actionId)});
        }
        Bundle bundle = new Bundle();
        bundle.putInt("action", THIRDPART_FEEDBACK);
        bundle.putString("appid", getAppId(mContext));
        bundle.putString("taskid", taskId);
        bundle.putString("actionid", String.valueOf(actionId));
        bundle.putString("result", "ok");
        bundle.putLong("timestamp", System.currentTimeMillis());
        broadcast(bundle);
        return true;
    }

    /** the feedbacks sent so far: {taskId, messageId, actionId} */
    public synchronized List<String[]> getFeedbacks() {
        return new ArrayList<String[]>(mFeedbacks);
    }

    /**
     * Plays the Getui server pushing a transparent message to this device; returns its task id.
     * Only delivered after initialize (the SDK has no connection before).
     */
    public String deliverPayload(Context context, byte[] payload) {
        String taskId;
        String messageId;
        synchronized (this) {
            if (mContext == null || mClientId == null) {
                return null;
            }
            taskId = "task_" + mNextTask;
            messageId = "msg_" + mNextTask;
            mNextTask++;
        }
        Bundle bundle = new Bundle();
        bundle.putInt("action", GET_MSG_DATA);
        bundle.putByteArray("payload", payload);
        bundle.putString("taskid", taskId);
        bundle.putString("messageid", messageId);
        bundle.putString("appid", getAppId(mContext));
        broadcast(bundle);
        return taskId;
    }

    private void broadcast(Bundle bundle) {
        Context context = mContext;
        Intent intent = new Intent("com.igexin.sdk.action." + getAppId(context));
        intent.setPackage(context.getPackageName());
        intent.putExtras(bundle);
        context.sendBroadcast(intent);
    }

    static String getAppId(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get("PUSH_APPID") != null) {
                return String.valueOf(info.metaData.get("PUSH_APPID"));
            }
        } catch (PackageManager.NameNotFoundException e) {
            // fall through
        } catch (RuntimeException e) {
            // fall through
        }
        String pkg = context.getPackageName();
        return pkg.substring(pkg.lastIndexOf('.') + 1);
    }
}
