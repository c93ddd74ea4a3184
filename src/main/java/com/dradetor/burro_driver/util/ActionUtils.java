/*
 * Records app actions in the local database and uploads them in batches to the "common/appLog"
 * endpoint. Each addAction overload forwards to the three-argument one, which stamps the entry
 * with the current time and stores it through ActionHelper. uploadAllActions reads every stored
 * action and turns the list into one JSON array. It posts that array through postWithParamsSync
 * and deletes exactly the posted rows once the server answers with code 0. A static flag keeps a
 * second upload from starting and ends the retry loop after a success.
 */
package com.dradetor.burro_driver.util;

import android.content.Context;
import android.text.TextUtils;

import com.dradetor.burro_driver.BurroApplication;
import com.dradetor.burro_driver.db.Action;
import com.dradetor.burro_driver.db.ActionHelper;
import com.dradetor.framework.bean.BaseResponse;
import com.dradetor.framework.http.BurroHttp;
import com.dradetor.framework.http.CommonUrls;
import com.dradetor.framework.http.JsonHttpResponseHandler;
import com.dradetor.framework.http.RequestParams;
import com.dradetor.framework.statistic.ActionUtilsBase;
import com.dradetor.framework.utils.LogUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上报日志
 *
 */
public class ActionUtils implements ActionUtilsBase {
    private static final String TAG = "StatisticsUtils";
    /**
     * Shared by all instances and synchronized on in uploadAllActions; true while an upload runs,
     * reset by a successful response or after the last attempt.
     */
    private static Boolean isUploading = false;

    /**
     * 添加日志
     *
     * @param action  动作，必填
     */
    @Override
    public void addAction(String action) {
        // A null action is logged and dropped; each overload checks this on its own.
        if (action == null) {
            LogUtil.w(TAG, "action is null");
        } else {
            addAction(action, null, null);
        }
    }

    /**
     * 添加日志
     *
     * @param action    动作，必填
     * @param operation 操作方法，选填
     */
    @Override
    public void addAction(String action, String operation) {
        if (action == null) {
            LogUtil.w(TAG, "action is null");
        } else {
            addAction(action, operation, null);
        }
    }

    /**
     * 添加日志
     *
     * @param action    动作，必填
     * @param operation 操作方法，选填
     * @param meta      详细信息，选填
     */
    @Override
    public void addAction(String action, String operation, String meta) {
        if (action == null) {
            LogUtil.w(TAG, "action is null");
        } else {
            // The time is taken when the action is recorded, not when it is uploaded, so the
            // "time" sent later is when the action happened.
            ActionHelper.storeAction(action, operation, meta, System
                    .currentTimeMillis());
        }
    }

    /**
     * 上传所有存储的app日志
     *
     * @param context
     */
    @Override
    public void uploadAllActions(final Context context) {
        synchronized (isUploading) {
            if (!isUploading) {
                isUploading = true;
                List<Action> actions = ActionHelper.getActionData();
                // Up to 3 attempts, each followed by a 5-second sleep on the calling thread. For
                // example, success on the first attempt means one post and one sleep, then the
                // flag check ends the loop at i = 1.
                for (int i = 0; i < 3; i++) {
                    if (!isUploading) {
                        break;
                    }
                    // Rebuilt on every attempt from the current list. An empty list still posts
                    // "[]".
                    final JSONArray jsonArray = new JSONArray();
                    for (final Action action : actions) {
                        String operation = action.getOperation();
                        String meta = action.getMeta();
                        final JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("action", action.getAction());
                            // Empty operation or meta is left out, so an entry recorded with only
                            // an action sends just "action" and "time".
                            if (!TextUtils.isEmpty(operation)) {
                                jsonObject.put("operation",
                                        operation);
                            }
                            if (!TextUtils.isEmpty(meta)) {
                                jsonObject.put("meta", meta);
                            }
                            jsonObject.put("time", action.getTime());
                        } catch (JSONException e) {
                            // After a JSONException the partly filled object is still added to the
                            // array.
                            e.printStackTrace();
                        }
                        jsonArray.put(jsonObject);
                    }
                    // Captured so the callback deletes the batch that was actually posted, not the
                    // list read again below.
                    final List<Action> tempActions = actions;
                    final RequestParams params = new RequestParams();
                    params.put("actions", jsonArray.toString());
                    BurroHttp
                            .postWithParamsSync(
                                    context,
                                    CommonUrls.getAbsHttpsUrl("common/appLog"),
                                    params,
                                    new JsonHttpResponseHandler<BaseResponse>(
                                            BurroApplication.getAppContext()) {

                                        @Override
                                        public void onSuccess(String content,
                                                              BaseResponse bean) {
                                            // Only code 0 counts as success; any other code leaves
                                            // the rows stored and the flag set, so the loop tries
                                            // again.
                                            if (bean.code == 0) {
                                                isUploading = false;
                                                // 删除
                                                ActionHelper
                                                        .deleteAllActionData(tempActions);
                                            }
                                        }
                                    });

                    // Read again after the post so a retry sends the rows still stored, including
                    // ones added in the meantime.
                    actions = ActionHelper.getActionData();
                    try {
                        Thread.sleep(5 * 1000);
                    } catch (InterruptedException e1) {
                        e1.printStackTrace();
                    }
                }
                // Cleared in every case, so a failed run does not block later uploads.
                isUploading = false;
            }
        }
    }

}
