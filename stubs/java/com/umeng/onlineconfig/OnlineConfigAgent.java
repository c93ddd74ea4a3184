// Stand-in for the Umeng OnlineConfig SDK's OnlineConfigAgent (not served by any registry): the online parameters
// are an in-memory map (filled with setConfigParam); updateOnlineConfig delivers them to the listener on the
// main looper, as the SDK does when its request returns.
package com.umeng.onlineconfig;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

public class OnlineConfigAgent {

    private static final OnlineConfigAgent INSTANCE = new OnlineConfigAgent();

    private final Map<String, String> mParams = new LinkedHashMap<String, String>();
    private UmengOnlineConfigureListener mListener;
    private boolean mDebugMode;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public static OnlineConfigAgent getInstance() {
        return INSTANCE;
    }

    /**
     * Only stored and never read here; in the Umeng SDK this switches its log output on.
     */
    public void setDebugMode(boolean debug) {
        mDebugMode = debug;
    }

    public void setOnlineConfigListener(UmengOnlineConfigureListener listener) {
        mListener = listener;
    }

    /** fetches the online parameters; the listener (if any when they arrive) receives them as JSON */
    public void updateOnlineConfig(Context context) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                UmengOnlineConfigureListener listener = mListener;
                if (listener != null) {
                    listener.onDataReceived(toJson());
                }
            }
        });
    }

    /** the parameter's value, or "" when it is not set (as the SDK answers) */
    public synchronized String getConfigParams(Context context, String key) {
        String value = mParams.get(key);
        return value != null ? value : "";
    }

    /** sets an online parameter, as configured on the Umeng console (null removes it) */
    public synchronized void setConfigParam(String key, String value) {
        if (value == null) {
            mParams.remove(key);
        } else {
            mParams.put(key, value);
        }
    }

    private synchronized JSONObject toJson() {
        JSONObject json = new JSONObject();
        for (Map.Entry<String, String> e : mParams.entrySet()) {
            try {
                json.put(e.getKey(), e.getValue());
            } catch (JSONException ignored) {
                // keys are never null here
            }
        }
        return json;
    }
}
