package com.dradetor.framework.statistic;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.dradetor.framework.FrameworkApp;
import com.dradetor.framework.utils.LogUtil;

/**
 * 控制行为日志的上传时机：延时若干秒后在后台线程上传，未执行的上传请求会被合并。
 */
public class ActionController {
    private static final String TAG = "ActionController";

    private static ActionController instance;

    private final Handler uploadHandler;

    /**
     * This runs on the action-upload thread, so the blocking upload never runs on the main thread.
     * Exceptions are caught so one failure does not stop later uploads.
     */
    private final Runnable uploadTask = new Runnable() {
        @Override
        public void run() {
            FrameworkApp app = FrameworkApp.getInstance();
            if (app == null || app.actionUtil == null) {
                LogUtil.w(TAG, "no action util, skip upload");
                return;
            }
            Context context = FrameworkApp.getAppContext();
            try {
                app.actionUtil.uploadAllActions(context);
            } catch (Exception e) {
                LogUtil.e(TAG, "upload actions failed: " + e.getMessage());
            }
        }
    };

    private ActionController() {
        HandlerThread thread = new HandlerThread("action-upload");
        thread.start();
        uploadHandler = new Handler(thread.getLooper());
    }

    public static synchronized ActionController getInstance() {
        if (instance == null) {
            instance = new ActionController();
        }
        return instance;
    }

    /**
     * 延时上传日志
     *
     * @param delaySeconds 延时秒数
     */
    public void triggerUpload(int delaySeconds) {
        LogUtil.d(TAG, "trigger upload after " + delaySeconds + "s");
        // Removing the pending task first merges calls. For example, triggering with 5 and then
        // with 10 gives a single upload 10 s after the second call. Negative delays are treated as
        // 0.
        uploadHandler.removeCallbacks(uploadTask);
        uploadHandler.postDelayed(uploadTask, Math.max(0, delaySeconds) * 1000L);
    }
}
