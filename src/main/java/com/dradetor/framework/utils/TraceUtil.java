/*
 * Lazily created singleton that records the signed-in driver's route with the Baidu trace SDK and
 * queries past routes from it. The constructor configures one LBSTraceClient and builds a Trace
 * named after the user id. startTrace rebuilds that Trace if the account has changed and then
 * starts it, while stopTrace stops it. Alongside these, handlePower and stopHandlePower register a
 * receiver that holds a partial wake lock while the screen is off, guarded by a static flag so it
 * is registered only once. History query results reach callers through OnQueryTrackListener.
 */
package com.dradetor.framework.utils;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.PowerManager;
import android.text.TextUtils;

import com.baidu.trace.LBSTraceClient;
import com.baidu.trace.LocationMode;
import com.baidu.trace.OnStartTraceListener;
import com.baidu.trace.OnStopTraceListener;
import com.baidu.trace.OnTrackListener;
import com.baidu.trace.Trace;
import com.dradetor.framework.FrameworkApp;
import com.dradetor.framework.http.JsonHttpResponseHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * 类描述：记录行车轨迹
 */
public class TraceUtil {

    //鹰眼轨迹服务ID
    private static final long SERVICE_ID = 109460;

    /**
     * Registered by handlePower and unregistered by stopHandlePower; the same object must be
     * passed to both.
     */
    private TrackReceiver trackReceiver = new TrackReceiver();// 广播接收器
    //	Trace实例
    private Trace trace;

    //标示
    private final String TAG = getClass().getSimpleName();

    //实体名称（一个轨迹服务的最小区分单位是一个实体，同一个轨迹服务上不能有相同的实体名称）
    private String entityName;

    private LBSTraceClient client;

    /**
     * pm and wakeLock are created on the first handlePower call and reused across start/stop
     * cycles.
     */
    protected static PowerManager pm = null;

    protected static PowerManager.WakeLock wakeLock = null;

    /**
     * Records whether trackReceiver is registered, so repeated startTrace calls don't register it
     * twice and stopHandlePower only unregisters a registered receiver.
     */
    private static boolean isRegister = false;

    private OnStartTraceListener startTraceListener;

    private OnStopTraceListener stopTraceListener;

    private OnQueryTrackListener onQueryTrackListener;

    private static TraceUtil instance;

    /**
     * Runs once, from getInstance. It needs FrameworkApp and its accountHelper to be ready, since
     * it reads the app context and the user id.
     */
    private TraceUtil() {

        // Points are gathered every 10 seconds and sent in batches every 60 seconds, so about six
        // points go up per upload.
        client = new LBSTraceClient(FrameworkApp.getAppContext());

//	    定位周期(单位:秒)
        int gatherInterval = 10;
//	    打包回传周期(单位:秒)
        int packInterval = 1 * 60;
        // 设置定位和打包周期
        client.setInterval(gatherInterval, packInterval);

        // 设置http协议类型
        client.setProtocolType(0);

        //采用高精度定位模式
        client.setLocationMode(LocationMode.High_Accuracy);


        // 设置定位参数
        client.setOnTrackListener(new OnTrackListener() {
            @Override
            public void onRequestFailedCallback(String s) {

            }

            /**
             * 采集点的自定义属性
             */
            @Override
            public Map onTrackAttrCallback() {
                Map<String, Object> map = new HashMap<>();
                // These attributes are attached to each gathered point, marking it as coming from
                // an Android driver.
                map.put("role", "driver");
                map.put("platform", "android");
                LogUtil.d(TAG, "onTrackAttrCallback");
                return map;
            }

            @Override
            public void onQueryHistoryTrackCallback(String s) {
                // History-query results arrive here and are passed on as the raw string to the
                // listener, if one is set; with none set they are dropped.
                if (onQueryTrackListener != null) {
                    onQueryTrackListener.onQueryTrackCallback(s);
                }
            }
        });

        // 定义Trace
        long userId = FrameworkApp.getInstance().accountHelper.getUserId(FrameworkApp.getAppContext());
        // A user id of -1 gives the name "-1", for which no Trace is built; startTrace builds one
        // later, once the id differs.
        entityName = userId + "";

        if (!TextUtils.isEmpty(entityName) && !"-1".equals(entityName)) {

            trace = new Trace(FrameworkApp.getAppContext(), SERVICE_ID, entityName, 2);
        }

        //　开启跟踪轨迹服务回调接口
        startTraceListener = new OnStartTraceListener() {

            @Override
            public void onTraceCallback(int arg0, String arg1) {
                LogUtil.d("开启轨迹服务回调接口消息 [消息编码 : " + arg0 + "，消息内容 : " + arg1 + "]");
            }

            @Override
            public void onTracePushCallback(byte arg0, String arg1) {
                LogUtil.d("轨迹服务推送接口消息 [消息类型 : " + arg0 + "，消息内容 : " + arg1 + "]");
            }
        };
        //　停止跟踪轨迹服务回调接口
        stopTraceListener = new OnStopTraceListener() {
            // 轨迹服务停止成功
            @Override
            public void onStopTraceSuccess() {
                LogUtil.d("停止轨迹服务成功");
            }

            // 轨迹服务停止失败
            @Override
            public void onStopTraceFailed(int errorNo, String message) {
                LogUtil.d("停止轨迹服务接口消息 [错误编码 : " + errorNo + "，消息内容 : " + message + "]");
            }
        };


    }

    /**
     * Creates the instance on the first call; every call also stores it on FrameworkApp.traceUtil
     * when the app object exists.
     */
    public static TraceUtil getInstance() {
        if (instance == null) {
            instance = new TraceUtil();
        }
        if (FrameworkApp.getInstance() != null) {
            FrameworkApp.getInstance().traceUtil = instance;
        }
        return instance;
    }

    /**
     * Returns this for chaining; the listener receives the results of later history queries.
     */
    public TraceUtil setOnQueryTrackListener(OnQueryTrackListener onQueryTrackListener) {
        this.onQueryTrackListener = onQueryTrackListener;
        return this;
    }

    /**
     * 开始行车轨迹记录(返回true表示已发起开启轨迹服务)
     */
    public boolean startTrace() {
        if (client == null || TextUtils.isEmpty(entityName)) {
            return false;
        }
        handlePower();
        long userId = FrameworkApp.getInstance().accountHelper.getUserId(FrameworkApp.getAppContext());
        // The id is read afresh on each call, so a login or account switch after construction is
        // picked up.
        if (userId == -1) {
            return false;
        }
        // Example: if the object was built while the id was -1, entityName is "-1" and trace is
        // null; after the id becomes 42, this branch sets entityName to "42" and builds a Trace
        // for it. If the id then switches from 42 to 57, the old Trace is stopped first so entity
        // 42 stops recording.
        if (trace == null || !(userId + "").equals(entityName)) {
            if (trace != null) {
                client.stopTrace(trace, stopTraceListener);
            }
            entityName = userId + "";

            if (!TextUtils.isEmpty(entityName)) {

                trace = new Trace(FrameworkApp.getAppContext(), SERVICE_ID, entityName, 2);
            }
        }
        if (trace == null) {
            return false;
        }
        // 开启轨迹服务
        client.startTrace(trace, startTraceListener);
        // true only means the start request was sent; the outcome is logged by startTraceListener.
        return true;
    }

    /**
     * Does work only while isRegister is false: it creates the power manager and lock if needed,
     * then registers the receiver for screen on/off and SDK GPS-status broadcasts.
     */
    public void handlePower() {
        if (!isRegister) {
            // 息屏处理后，track仍旧持续上传当前位置
            if (pm == null) {
                pm = (PowerManager) FrameworkApp.getInstance().getSystemService(Context.POWER_SERVICE);
            }
            if (wakeLock == null) {
                wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "track upload");
            }

            // 初始化广播接收器
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            filter.addAction(Intent.ACTION_SCREEN_ON);
            filter.addAction("com.baidu.trace.action.GPS_STATUS");
            // 注册广播接收器
            FrameworkApp.getInstance().registerReceiver(trackReceiver, filter);
            isRegister = true;
        }
    }

    /**
     * 停止行车轨迹记录
     */
    public void stopTrace() {
        // The stop result is reported asynchronously to stopTraceListener, while the receiver is
        // unregistered and any held wake lock released right away.
        if (client == null || trace == null) {
            return;
        }
        // 停止轨迹服务
        client.stopTrace(trace, stopTraceListener);
        // 注销广播接收器
        stopHandlePower();
    }

    private void stopHandlePower() {
        if (isRegister) {
            // Unregister failures are swallowed, and isRegister is cleared only after
            // unregistering succeeds. The lock is released here because no screen-on broadcast
            // will arrive to release it once the receiver is gone.
            try {
                FrameworkApp.getInstance().unregisterReceiver(trackReceiver);
                isRegister = false;
                if (wakeLock != null && wakeLock.isHeld()) {
                    wakeLock.release();
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * 查询历史轨迹
     *
     * @param entityName
     * @param isProcessed
     * @param startTime
     * @param endTime
     * @param pageSize
     * @param pageIndex
     */

    public void queryHistoryTrack(String entityName, int isProcessed, int startTime, int endTime, int pageSize, int pageIndex) {
        // Results come back through the constructor's track listener to onQueryTrackListener, so
        // set that listener before querying.
        int simpleReturn = 0;
        client.queryProcessedHistoryTrack(SERVICE_ID, entityName, simpleReturn, isProcessed, startTime, endTime, pageSize, pageIndex, null);
    }

    /**
     * 查询轨迹
     *
     * @param entityName
     * @param startTime
     * @param endTime
     * @param pageSize
     * @param pageIndex
     */

    public void getHistoryTrack(String entityName, int startTime, int endTime, int pageSize, int pageIndex) {
        int simpleReturn = 0;
        // Like queryHistoryTrack, but calls the client's queryHistoryTrack, which takes no
        // isProcessed flag; results reach onQueryTrackListener the same way.
        client.queryHistoryTrack(SERVICE_ID, entityName, simpleReturn, startTime, endTime, pageSize, pageIndex, null);
    }


    /**
     * 广播接收器
     */
    public class TrackReceiver extends BroadcastReceiver {

        @SuppressLint("Wakelock")
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // Holding a partial wake lock keeps the CPU running while the screen is off, so the
            // SDK can keep gathering and uploading points. The isHeld checks keep acquire and
            // release paired.
            if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                System.out.println("screen off,acquire wake lock!");
                if (wakeLock != null && !wakeLock.isHeld()) {
                    wakeLock.acquire();
                }
            } else if (Intent.ACTION_SCREEN_ON.equals(action)) {
                System.out.println("screen on,release wake lock!");
                if (wakeLock != null && wakeLock.isHeld()) {
                    wakeLock.release();
                }
            } else if ("com.baidu.trace.action.GPS_STATUS".equals(action)) {
                // 处理接收到的消息
                int status = intent.getIntExtra("statusCode", 0);
                // statusCode falls back to 0 when the extra is missing.
                System.out.println("GPS状态码 : " + status);
                String Message = intent.getStringExtra("statusMessage");
                LogUtil.d(TAG, Message);

            }
        }

    }


    public static void addTracePoint(Context context, JsonHttpResponseHandler responseHandler) {
    }

    /**
     * Receives the raw result string of a history query, unparsed.
     */
    public interface OnQueryTrackListener {
        void onQueryTrackCallback(String result);
    }

}
