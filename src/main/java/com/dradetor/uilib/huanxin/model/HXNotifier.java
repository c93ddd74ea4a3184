package com.dradetor.uilib.huanxin.model;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;

import com.dradetor.framework.utils.LogUtil;
import com.dradetor.uilib.huanxin.controller.HXSDKHelper;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.util.EasyUtils;

/**
 * 新消息提醒：通知栏通知、振动和提示音，提醒方式取自 HXSDKModel 的设置
 */
public class HXNotifier {

    private static final String TAG = "HXNotifier";

    /**
     * Background notices reuse NOTIFY_ID, so a newer message replaces the previous notice instead
     * of stacking.
     */
    protected static final int NOTIFY_ID = 341;
    protected static final int FOREGROUND_NOTIFY_ID = 365;
    private static final String CHANNEL_ID = "huanxin_message";
    /**
     * Android vibration pattern in milliseconds: wait 0, vibrate 180, pause 80, vibrate 120.
     */
    private static final long[] VIBRATE_PATTERN = new long[]{0, 180, 80, 120};

    protected Context appContext;
    protected NotificationManager notificationManager;
    protected long lastNotifiyTime;
    protected Ringtone ringtone;

    public HXNotifier init(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        notificationManager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        return this;
    }

    /**
     * 收到新消息：透传消息不提醒；发通知（应用在前台时只闪一下），然后振动/响铃
     */
    public synchronized void onNewMsg(EMMessage message) {
        // Silent messages get neither a notification nor a tone. viberateAndPlayTone repeats this
        // check for direct callers.
        if (EMClient.getInstance().chatManager().isSlientMessage(message)) {
            return;
        }
        sendNotification(message, EasyUtils.isAppRunningForeground(appContext));
        viberateAndPlayTone(message);
    }

    /**
     * 发送通知栏提醒
     * @param message 新消息
     * @param isForeground 应用在前台时只闪一下提示（通知随即取消）
     */
    public synchronized void sendNotification(EMMessage message, boolean isForeground) {
        if (appContext == null || notificationManager == null || message == null) {
            return;
        }
        HXSDKModel model = getModel();
        if (model != null && !model.getSettingMsgNotification()) {
            return;
        }
        // Any failure while building or posting is logged and swallowed, so it never propagates
        // into message handling.
        try {
            // Group messages are labelled by group id (the recipient), single chats by the sender.
            String from = message.getChatType() == EMMessage.ChatType.GroupChat ? message.getTo() : message.getFrom();
            // A "name" attribute on the message overrides the id as the display name.
            String name = message.getStringAttribute("name", from);
            String text;
            if (message.getType() == EMMessage.Type.TXT && message.getBody() instanceof EMTextMessageBody) {
                text = ((EMTextMessageBody) message.getBody()).getMessage();
            } else {
                // Non-text bodies show only the type name in brackets, e.g. "[IMAGE]".
                text = "[" + message.getType().name() + "]";
            }
            PackageManager pm = appContext.getPackageManager();
            ApplicationInfo info = appContext.getApplicationInfo();
            String appName = String.valueOf(pm.getApplicationLabel(info));
            int icon = info.icon != 0 ? info.icon : android.R.drawable.stat_notify_chat;

            Intent launch = pm.getLaunchIntentForPackage(appContext.getPackageName());
            if (launch == null) {
                launch = new Intent();
            }
            int flags = PendingIntent.FLAG_UPDATE_CURRENT;
            // FLAG_IMMUTABLE exists from API 23 and is required from API 31.
            if (Build.VERSION.SDK_INT >= 23) {
                flags |= PendingIntent.FLAG_IMMUTABLE;
            }
            PendingIntent pendingIntent = PendingIntent.getActivity(appContext, NOTIFY_ID, launch, flags);

            Notification.Builder builder;
            if (Build.VERSION.SDK_INT >= 26) {
                // From API 26 a notification needs a channel. It is created once and named after
                // the app.
                if (notificationManager.getNotificationChannel(CHANNEL_ID) == null) {
                    notificationManager.createNotificationChannel(
                            new NotificationChannel(CHANNEL_ID, appName, NotificationManager.IMPORTANCE_DEFAULT));
                }
                builder = new Notification.Builder(appContext, CHANNEL_ID);
            } else {
                builder = new Notification.Builder(appContext);
            }
            builder.setSmallIcon(icon)
                    .setWhen(System.currentTimeMillis())
                    .setAutoCancel(true)
                    .setContentTitle(appName)
                    .setContentText(name + ": " + text)
                    .setTicker(name + ": " + text)
                    .setContentIntent(pendingIntent);
            Notification notification = builder.build();
            if (isForeground) {
                // Posting and cancelling at once gives a brief alert in the foreground without
                // leaving an entry in the notification list.
                notificationManager.notify(FOREGROUND_NOTIFY_ID, notification);
                notificationManager.cancel(FOREGROUND_NOTIFY_ID);
            } else {
                notificationManager.notify(NOTIFY_ID, notification);
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "sendNotification failed: " + e.getMessage());
        }
    }

    /**
     * 振动并播放提示音（一秒内只提醒一次）
     */
    public void viberateAndPlayTone(EMMessage message) {
        if (appContext == null) {
            return;
        }
        if (message != null && EMClient.getInstance().chatManager().isSlientMessage(message)) {
            return;
        }
        HXSDKModel model = getModel();
        if (model != null && !model.getSettingMsgNotification()) {
            return;
        }
        // Throttle: a message within 1000 ms of the last alert (e.g. at 600 ms) gets no sound or
        // vibration.
        if (System.currentTimeMillis() - lastNotifiyTime < 1000) {
            return;
        }
        // The time is recorded before the ringer check, so a message in silent mode still starts
        // the one-second window.
        lastNotifiyTime = System.currentTimeMillis();
        try {
            AudioManager audioManager = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
            if (audioManager != null && audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT) {
                return;
            }
            // Without a model, vibration and sound both default to on.
            if (model == null || model.getSettingMsgVibrate()) {
                Vibrator vibrator = (Vibrator) appContext.getSystemService(Context.VIBRATOR_SERVICE);
                if (vibrator != null) {
                    vibrator.vibrate(VIBRATE_PATTERN, -1);
                }
            }
            // Sound plays only in normal ringer mode. In vibrate mode the user gets vibration
            // alone.
            if ((model == null || model.getSettingMsgSound())
                    && (audioManager == null || audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL)) {
                // The ringtone is created once and reused. A tone that is still playing is not
                // restarted.
                if (ringtone == null) {
                    Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                    ringtone = RingtoneManager.getRingtone(appContext, uri);
                }
                if (ringtone != null && !ringtone.isPlaying()) {
                    ringtone.play();
                }
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "viberateAndPlayTone failed: " + e.getMessage());
        }
    }

    private HXSDKModel getModel() {
        HXSDKHelper helper = HXSDKHelper.getInstance();
        return helper != null ? helper.getModel() : null;
    }
}
