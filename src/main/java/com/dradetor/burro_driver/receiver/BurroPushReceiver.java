/*
 * Receives broadcasts from the igexin push SDK and switches on the integer "action" extra. Action
 * 10001 carries a pass-through payload, 10002 a client id, and 10006 a feedback result that is
 * only logged. A payload is parsed into a PushMsg, recorded as a receive action, and routed by
 * type to EventBus posts and preference flags; every type except 5 and 99 then ends in a system
 * notification.
 */
package com.dradetor.burro_driver.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dradetor.burro_driver.BurroApplication;
import com.dradetor.burro_driver.R;
import com.dradetor.burro_driver.http.MobileApi;
import com.dradetor.burro_driver.util.PreferenceHelper;
import com.dradetor.burro_driver.util.PushMsgManager;
import com.dradetor.framework.bean.PushMsg;
import com.dradetor.framework.event.NewNotifyEvent;
import com.dradetor.framework.http.ResponseHandlerFactory;
import com.dradetor.framework.statistic.ActionExtrasUtil;
import com.dradetor.framework.statistic.PushMsgAction;
import com.dradetor.framework.utils.GsonHelper;
import com.dradetor.framework.utils.LogUtil;
import com.igexin.sdk.PushManager;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

public class BurroPushReceiver extends BroadcastReceiver {
    private static final String TAG = "BurroPushReceiver";

    /**
     * A single event object is reused for every post; the null checks in parsePushData recreate it
     * if needed.
     */
    private NewNotifyEvent notifyEvent = new NewNotifyEvent();

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        LogUtil.d(TAG, "onReceive() action=" + bundle.getInt("action"));
        // A missing "action" extra reads as 0 and falls to the default branch.
        switch (bundle.getInt("action")) {
            case 10001:
                // 获取透传数据
                byte[] payload = bundle.getByteArray("payload");
                String taskId = bundle.getString("taskid");
                String messageId = bundle.getString("messageid");
                LogUtil.d(TAG, "taskID:" + taskId + messageId);
                // Sends the SDK a feedback receipt with code 90001 for this task and message
                // before the payload is parsed.
                boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskId, messageId, 90001);
                LogUtil.d(TAG, "第三方回执接口调用" + (result ? "成功" : "失败"));
                if (payload != null) {
                    parsePushData(payload);
                }

                break;

            case 10002:
                // 获取ClientID(CID)
                String cid = bundle.getString("clientid");
                LogUtil.d(TAG, "get cliend id,  cid===" + cid);
                // The new client id is stored under "cid" before the upload call, which itself is
                // passed no cid.
                PreferenceHelper.getInstance(context).storePref("cid", cid);

                // 上传cid到服务器
                MobileApi.postPushInfo(context,
                        ResponseHandlerFactory.getCommonJsonResponseHandler(context, false, "post push info success"));
                break;

            case 10006:
                String appid = bundle.getString("appid");
                String taskid = bundle.getString("taskid");
                String actionid = bundle.getString("actionid");
                String result1 = bundle.getString("result");
                long timestamp = bundle.getLong("timestamp");
                LogUtil.d(TAG, "appid = " + appid + "taskid = " + taskid + "actionid = " + actionid + "result = "
                        + result1 + "timestamp = " + timestamp);

                break;

            default:
                break;
        }

    }

    /**
     * Decodes the bytes with the platform default charset. If Gson parsing throws, pushData stays
     * null and nothing is recorded or posted. The JSONObject result is discarded, and because
     * pushData is assigned first, a JSONObject failure leaves an already parsed message in place.
     */
    private void parsePushData(byte[] payload) {
        Context context = BurroApplication.getAppContext();
        PushMsg pushData = null;
        try {
            String json = new String(payload);
            pushData = GsonHelper.getGson().fromJson(json, PushMsg.class);
            new JSONObject(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (pushData != null) {
            // The logged order id is the top-level orderId, else ext.orderId, else null.
            BurroApplication.getInstance().actionUtil.addAction(PushMsgAction.MSG_RECEIVE, "receive",
                    ActionExtrasUtil.getMeta(
                            "msgType", pushData.type,
                            "orderId", pushData.orderId != null ? pushData.orderId
                                    : pushData.ext != null ? pushData.ext.orderId : null));

            LogUtil.e(TAG, "get message, msgType:" + pushData.type);
            // The type checks come before the position check, so a type 5, 6 or 99 message never
            // reaches the position == 2 branch. Types 5 and 99 return early with no notification.
            // Type 6 and position 2 set their flags and then continue to the shared notify step.
            if (pushData.type == 5) {
                // 货源消息类型
                if (notifyEvent == null) {
                    notifyEvent = new NewNotifyEvent();
                }
                EventBus.getDefault().post(notifyEvent);
                return;
            } else if (pushData.type == 6) {
                orderStatusChange(context);
            } else if (pushData.type == 99) {
                PreferenceHelper.getInstance(context).storePref("new_message_box_push", true);
                PreferenceHelper.getInstance(context).storePref("new_message_box_number", 0);
                EventBus.getDefault().post("messagebox.newMessage");
                return;
            } else if (pushData.position == 2) {
                PreferenceHelper.getInstance(context).storePref("new_message_box_push", true);
                PreferenceHelper.getInstance(context).storePref("new_message_box_number", 0);
                EventBus.getDefault().post("messagebox.newMessage");
            } else if (pushData.type == 820) {
            }

            // Reached by every message except types 5 and 99: it posts the shared notify event and
            // then shows a notification for the message.
            if (notifyEvent == null) {
                notifyEvent = new NewNotifyEvent();
            }
            // 有消息需要进行通知
            EventBus.getDefault().post(notifyEvent);

            // show notification
            PushMsgManager.showNotify(context, pushData);
        }
    }

    /**
     * Builds a summary notification from a stored unread count n: it shows n + 1 in the text and
     * then stores n + 1. For example, a stored 2 shows "3" and saves 3.
     */
    private void addNewGoodsToNotification(Context mContext, PushMsg pushData) {

        PushMsg msg = new PushMsg();
        msg.title = mContext.getString(R.string.notify_title_find_new_goods);
        int notShowNumber = PreferenceHelper.getInstance(mContext).getInt("number_of_not_read_order_push",
                0);
        msg.desc = mContext.getString(R.string.notify_content_total_orders, (notShowNumber + 1));
        msg.orderId = pushData.orderId;
        msg.type = pushData.type;
        PushMsgManager.showNotify(mContext, msg);
        notShowNumber = notShowNumber + 1;
        PreferenceHelper.getInstance(mContext).storePref("number_of_not_read_order_push", notShowNumber);
    }

    /**
     * Sets a persistent flag and posts a string event, so screens that are not listening right now
     * can still detect the change later through the preference.
     */
    private void orderStatusChange(Context mContext) {
        PreferenceHelper prefHelper = PreferenceHelper.getInstance(mContext);
        prefHelper.storePref("orders_status_change", true);
        EventBus.getDefault().post("order_status.change");
    }
}
