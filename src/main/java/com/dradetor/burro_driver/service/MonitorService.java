/*
 * Keeps a foreground service that checks once a minute whether the trace service named by
 * SERVICE_NAME is running and, if it is not, asks the application's TraceUtil to start tracing
 * again. The static startMonitorService and stopMonitorService set the shared flags isCheck and
 * isRunning and start or stop this service. onStartCommand starts one MonitorThread, whose loop
 * runs while isCheck is true and its own isStop is false. Both flags are read only at the top of
 * each pass, so a stop takes effect after the current 60-second sleep.
 */
package com.dradetor.burro_driver.service;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.dradetor.burro_driver.BurroApplication;
import com.dradetor.burro_driver.R;
import com.dradetor.burro_driver.activity.MainActivity;
import com.dradetor.framework.FrameworkApp;
import com.dradetor.framework.utils.LogUtil;
import com.dradetor.framework.utils.TraceUtil;

import java.util.List;

public class MonitorService extends Service {

    private static final String TAG = "MonitorService";
    private MonitorThread monitorThread;

    private static final String SERVICE_NAME = "com.baidu.trace.LBSTraceService";
    // 服务状态监控监控线程
    public static boolean isCheck = false;
    /**
     * Guards startMonitorService against starting twice; only stopMonitorService resets it, and
     * onDestroy leaves it set.
     */
    public static boolean isRunning = false;

    /**
     * Kept from the last start so stopMonitorService can stop the same service; while it is null,
     * a stop only clears the flags.
     */
    private static Intent serviceIntent = null;

    private TraceUtil traceUtil = null;

    @Override
    public void onCreate() {
        LogUtil.d(TAG,"MonitorService onCreate");
        // A null traceUtil is allowed, and the monitor loop then skips the restart.
        traceUtil = ((FrameworkApp)getApplication()).traceUtil;
        super.onCreate();
        setForeground();
    }

    private void setForeground() {

        Intent notificationIntent = new Intent(this, MainActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);

        NotificationCompat.Builder notify_builder = new NotificationCompat.Builder(this);

        String title = "罗计车宝";
        String content = "轨迹服务正在运行";
        notify_builder.setSmallIcon(R.drawable.ic_logo32);
        notify_builder.setContentTitle(title)
                .setContentText(content);
        notify_builder.setTicker(content)
                .setDefaults(Notification.DEFAULT_ALL)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(),
                        R.drawable.ic_launcher));
        notify_builder.setAutoCancel(true);
        notify_builder.setContentIntent(pendingIntent);
        Notification notification = notify_builder.build();

        // Tapping the notification opens MainActivity through the pending intent, and the
        // foreground state keeps the service and its thread running in the foreground.
        startForeground(1, notification);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtil.d(TAG,"MonitorService onStartCommand");
        if (monitorThread == null) {
            LogUtil.d(TAG,"MonitorService == null");
            monitorThread = new MonitorThread();
        }

        // A thread that is already running is not started again, so repeated start commands do not
        // stack threads; any exception from start is caught and printed.
        if (!monitorThread.isAlive()) {
            monitorThread.isStop = false;
            try {
                monitorThread.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.d(TAG,"onDestroy");
        if (monitorThread != null) {
            // The thread is not interrupted, so it exits only when it next checks isStop, which
            // can be up to 60 s later.
            monitorThread.isStop = true;
            monitorThread = null;
        }
    }

    /**
     * 服务状态监控
     */
    class MonitorThread extends Thread {
        public boolean isStop;

        @Override
        public void run() {
            try {
                // isCheck must already be true when the thread starts or the loop ends at once;
                // startMonitorService sets it before starting the service.
                while (isCheck && !isStop) {
                    Thread.sleep(60000);
                    // A missing trace service triggers startTrace, and the next check again waits
                    // a full minute.
                    if (!isServiceWork(getApplicationContext(), SERVICE_NAME)) {
                        LogUtil.d(TAG,"轨迹服务已停止，重启轨迹服务");
                        if(traceUtil != null){
                            traceUtil.startTrace();
                        }
                        continue;
                    }
                    LogUtil.d(TAG,"轨迹服务正在运行");

                }
            } catch (InterruptedException e) {
                // An interrupt ends the loop for good, and nothing here starts the thread again.
                e.printStackTrace();
                LogUtil.d(TAG,"thread sleep failed");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public boolean isServiceWork(Context mContext, String serviceName) {
        boolean isWork = false;
        ActivityManager myAM = (ActivityManager) mContext.getSystemService(
                Context.ACTIVITY_SERVICE);
        // Only up to 80 running services are searched; the match is an exact class-name
        // comparison, and an empty list returns false.
        List<ActivityManager.RunningServiceInfo> myList = myAM.getRunningServices(80);
        if (myList.size() <= 0) {
            return false;
        }
        for (int i = 0; i < myList.size(); i++) {
            String mName = myList.get(i).service.getClassName().toString();
            if (mName.equals(serviceName)) {
                isWork = true;
                break;
            }
        }
        return isWork;
    }

    public static void startMonitorService(){
        if(!isRunning){
            isCheck = true;
            isRunning = true;
            BurroApplication trackApp = BurroApplication.getInstance();
            serviceIntent = new Intent(trackApp, MonitorService.class);
            trackApp.startService(serviceIntent);
        }
    }

    public static void stopMonitorService(){
        isCheck = false;
        // Clearing isCheck also makes a running MonitorThread leave its loop after its current
        // sleep.
        isRunning = false;
        if(null != serviceIntent){
            BurroApplication trackApp = BurroApplication.getInstance();
            trackApp.stopService(serviceIntent);
        }

    }
}
