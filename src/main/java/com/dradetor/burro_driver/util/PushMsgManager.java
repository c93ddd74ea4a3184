/*
 * Turns push messages into notifications and, once the user taps one, routes MainActivity to a
 * matching tab and screen. showNotify builds a notification whose PendingIntent reopens
 * MainActivity with the PushMsg under the "pushMessage" extra. dealWithPushMsg later reads that
 * same extra from MainActivity's intent, records a click action, and picks a tab index and an
 * optional activity from the message type. The static counter pushNum and the fixed id for type 5
 * decide which notifications replace one another in the tray.
 */
package com.dradetor.burro_driver.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.dradetor.burro_driver.R;
import com.dradetor.burro_driver.activity.AuthActivity;
import com.dradetor.burro_driver.activity.MainActivity;
import com.dradetor.burro_driver.activity.MessageBoxActivity;
import com.dradetor.burro_driver.activity.MessageBoxTextDetailActivity;
import com.dradetor.burro_driver.activity.MyEvaluateActivity;
import com.dradetor.burro_driver.activity.MyFollowActivity;
import com.dradetor.burro_driver.activity.OrderDetailActivity;
import com.dradetor.burro_driver.activity.OrderInvalideActivity;
import com.dradetor.burro_driver.activity.OrderListActivity;
import com.dradetor.burro_driver.activity.WebViewActivity;
import com.dradetor.framework.activity.NewContactsActivity;
import com.dradetor.framework.activity.TransferListActivity;
import com.dradetor.framework.bean.PushMsg;
import com.dradetor.framework.event.NewEMMessageEvent;
import com.dradetor.framework.statistic.ActionExtrasUtil;
import com.dradetor.framework.statistic.PushMsgAction;
import com.dradetor.framework.utils.UserDataUtils;
import com.dradetor.uilib.huanxin.activity.XLoginActivity;
import com.umeng.comm.ui.activities.FindActivity;

import de.greenrobot.event.EventBus;

import java.io.Serializable;

public class PushMsgManager {
    /**
     * Counter for ordinary notification ids; it is pre-incremented before use, so the first such
     * notification gets 101, the next 102, and so on. Being static and in memory only, it starts
     * again at 100 whenever the process restarts.
     */
    private static int pushNum = 100;

    /**
     * Fixed id for type 5 messages, so each new one replaces the previous one in the tray instead
     * of stacking.
     */
    public final static  int NEW_GOODS_NOTIFICATION_ID = 99;

    /**
     * Does nothing when the intent has no "pushMessage" extra, when that extra is null, or when
     * the message type is -1.
     */
    public static void dealWithPushMsg(final MainActivity mainActivity) {
        PushMsg pushMsg = null;
        if (mainActivity.getIntent().hasExtra("pushMessage")) {
            Serializable serMsg = mainActivity.getIntent().getSerializableExtra("pushMessage");
            if (serMsg != null) {
                // Any other Serializable stored under this key would throw ClassCastException
                // here.
                pushMsg = (PushMsg) serMsg;
            }
        }
        if (pushMsg != null) {
            Intent intent = null;
            int msgType = pushMsg.type;
            if (msgType == -1) {
                // 无效消息
                return;
            }

            String orderId = null;
            int orderStatus = -1;
            String url = null;
            // Top-level fields win over ext. For example, a null orderId with ext.orderId "A1"
            // gives "A1"; a null orderId with a null ext leaves it null.
            if (pushMsg.orderId != null) {
                orderId = pushMsg.orderId;
            } else if (pushMsg.ext != null) {
                orderId = pushMsg.ext.orderId;
            }
            // -1 on the top-level field means unset, so the value from ext is used instead, if ext
            // exists.
            if (pushMsg.orderStatus != -1) {
                orderStatus = pushMsg.orderStatus;
            } else if (pushMsg.ext != null) {
                orderStatus = pushMsg.ext.orderStatus;
            }
            if (pushMsg.ext != null) {
                url = pushMsg.ext.url;
            }

            // Tab shown when routing ends; it stays 0 unless a branch sets 4 or 5.
            int index = 0;

            // Recorded before routing, so types no branch matches are logged too; type -1 has
            // already returned and is not logged.
            mainActivity.addAction(PushMsgAction.NOTIFICATION_CLICK, "receive", ActionExtrasUtil.getMeta("msgType", msgType, "orderId", orderId));
            // Type 5 leaves intent null and index 0, so only tab 0 is shown.
            if (msgType == 5) {
                // only show the default tab
            } else if (msgType == 702) {
                intent = new Intent(mainActivity, MessageBoxActivity.class);
            } else if (msgType == 820) {
                // 好友邀请
                intent = new Intent(mainActivity, NewContactsActivity.class);
            } else if (msgType == 9 || msgType == 801 || msgType == 802 || msgType == 803 || msgType == 10) {
                // 认证状态
                index = 4;
                intent = new Intent(mainActivity, AuthActivity.class);
                // Sticky posting keeps the event in EventBus, so a subscriber that registers after
                // this call still receives it.
                EventBus.getDefault().postSticky("auth_state_change");
            } else if (msgType == 2 || msgType == 202 || msgType == 225 || msgType == 224) {
                // Without an order id, no screen opens and tab 5 is selected; with one, the order
                // detail opens on top of tab 0.
                if (TextUtils.isEmpty(orderId)) {
                    index = 5;
                } else {
                    intent = new Intent(mainActivity, OrderDetailActivity.class);
                    intent.putExtra("orderId", orderId);
                }
            } else if (msgType == 6) {
                intent = new Intent(mainActivity, OrderListActivity.class);
                intent.putExtra("orderId", orderId);
            } else if (msgType == 203 || msgType == 226 || msgType == 204 || msgType == 201) {
                // order invalid
                intent = new Intent(mainActivity, OrderInvalideActivity.class);
            } else if (msgType == 3) {
                // order evaluate
                index = 4;
                intent = new Intent(mainActivity, MyEvaluateActivity.class);
            } else if (msgType == 17) {
                index = 4;
                intent = new Intent(mainActivity, MyFollowActivity.class);
                intent.putExtra("is_my_follow", false);
            } else if (msgType == 303) {
                // bill cash
                intent = new Intent(mainActivity, TransferListActivity.class);
            } else if (msgType == 601) {
                // An empty URL opens nothing here, leaving only tab 0.
                if (!TextUtils.isEmpty(url)) {
                    intent = new Intent(mainActivity, WebViewActivity.class);
                    intent.setData(Uri.parse(url));
                }
            } else if (msgType == 501) {
                intent = new Intent(mainActivity, MessageBoxTextDetailActivity.class);
                intent.putExtra("title", pushMsg.title);
                intent.putExtra("message", pushMsg.desc);
            }  else if(pushMsg.type == 821 || pushMsg.type == 822 || pushMsg.type == 823) {
                // 发现
                Intent intent1 = new Intent(mainActivity, FindActivity.class);
                // 821 maps to "page_comment", 822 to "page_at" and 823 to "page_zan" under the
                // "push_page" extra.
                if(pushMsg.type == 821){
                    intent1.putExtra("push_page","page_comment");
                } else if(pushMsg.type == 822){
                    intent1.putExtra("push_page","page_at");
                } else if(pushMsg.type == 823){
                    intent1.putExtra("push_page","page_zan");
                }
                intent = intent1;
            } else if (msgType == 20) {
                intent = new Intent(mainActivity, MessageBoxActivity.class);
            } else if (msgType == 21) {
                // The chat screen is started by XLoginActivity itself; intent stays null, so the
                // flow still reaches showTab(0).
                XLoginActivity.start(mainActivity, pushMsg.chatName, pushMsg.chatId, true);
            } else if (msgType == 272) {
                // Unlike every other branch, this returns before showTab, so the current tab is
                // left as it is.
                OrderDetailActivity.startActivity(mainActivity, orderId);
                return;
            } else if (msgType == 602
                    || msgType == 603
                    || msgType == 604) {
                // With a URL the page opens in the web view; otherwise the message's title and
                // desc are shown as text.
                if (!TextUtils.isEmpty(url)) {
                    intent = new Intent(mainActivity, WebViewActivity.class);
                    intent.setData(Uri.parse(url));
                } else {
                    intent = new Intent(mainActivity, MessageBoxTextDetailActivity.class);
                    intent.putExtra("title", pushMsg.title);
                    intent.putExtra("message", pushMsg.desc);
                }
            }

            // Runs for every routed type except 272, even when no screen is started.
            mainActivity.showTab(index);
            if (intent != null) {
                mainActivity.startActivity(intent);
            }
        }
    }

    /**
     * Messages with an empty title are dropped without any notification.
     */
    public static void showNotify(Context context, PushMsg pushMsg) {
        // only show message with title
        if (!TextUtils.isEmpty(pushMsg.title)) {
            NotificationManager nmManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            Intent intent = new Intent();
            intent.setClass(context, MainActivity.class);
            intent.putExtra("pushMessage", pushMsg);
            if (pushMsg.type != 5) {
                // A data URI made from the current time makes each intent distinct. Without it,
                // every notification would share one PendingIntent (request code 0), and
                // FLAG_UPDATE_CURRENT would overwrite older notifications' extras with the newest
                // message. Type 5 skips this on purpose, so all type 5 notifications share one
                // PendingIntent that carries the latest message.
                intent.setData(Uri.parse("custom://" + System.currentTimeMillis()));
            }
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
                    intent, PendingIntent.FLAG_UPDATE_CURRENT);
            NotificationCompat.Builder notify_builder = new NotificationCompat.Builder(
                    context);
            notify_builder.setSmallIcon(R.drawable.ic_logo32)
                    .setContentTitle(pushMsg.title)
                    .setContentText(pushMsg.desc);
            notify_builder
                    .setTicker(pushMsg.desc)
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher));
           // Tapping the notification removes it from the tray.
           notify_builder.setAutoCancel(true);
            notify_builder.setContentIntent(pendingIntent);
            // Id choice by type: type 5 uses 99, type 20 uses the server's notifyId, and 821 to
            // 823 keep 0, so they all replace one another. Any other type gets the next value of
            // pushNum.
            int notify_id = 0;
            if (pushMsg.type == 5) {
                notify_id = NEW_GOODS_NOTIFICATION_ID;
            } else if (pushMsg.type == 20) {
                notify_id = pushMsg.notifyId;
            }else if (pushMsg.type == 823 ||  pushMsg.type == 822 || pushMsg.type == 821) {
                // The desc, current time and type are stored, and a new-message event is posted,
                // only when desc is non-empty. The notification itself is posted either way.
                if(!TextUtils.isEmpty(pushMsg.desc)){
                    UserDataUtils.storeUserKPQLastPushMessage(context, pushMsg.desc);
                    UserDataUtils.storeUserKPQLastPushMessageTime(context, System.currentTimeMillis());
                    UserDataUtils.storeUserKPQLastPushMessageType(context, pushMsg.type);
                    EventBus.getDefault().post(new NewEMMessageEvent());

                }
            } else {
                notify_id = ++pushNum;
            }
            // Posting with an id already in the tray replaces that notification instead of adding
            // one.
            nmManager.notify(notify_id, notify_builder.build());
        }
    }
}
