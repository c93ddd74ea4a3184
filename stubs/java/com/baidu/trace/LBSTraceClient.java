// Stand-in for the Baidu Trace (鹰眼) SDK's LBSTraceClient (a location-track service, not served by any registry).
// While a trace is on, it gathers the device position (see com.baidu.location.LocationClient.setMockLocation): one
// point when it starts and one each time the position changes, kept in memory per service and entity. History
// queries answer with the SDK's historyTrack JSON (status, size, total, entity_name, distance, points newest first,
// each {"location":[lng,lat],"loc_time":s,"create_time":"..."}) on a worker thread.
package com.baidu.trace;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class LBSTraceClient {
    public static final int CODE_SUCCESS = 0;
    public static final int CODE_TRACE_NULL = 10001;
    public static final int CODE_ALREADY_STARTED = 10006;
    public static final int CODE_NOT_STARTED = 11002;

    /** The tracks "on the server": "serviceId/entity" -> points. */
    private static final Map<String, List<TrackPoint>> TRACKS = new HashMap<String, List<TrackPoint>>();

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private int gatherInterval = 5;
    private int packInterval = 30;
    private int protocolType;
    private LocationMode locationMode = LocationMode.High_Accuracy;
    private OnTrackListener onTrackListener;
    private Trace currentTrace;
    private final BDLocationListener positionObserver = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            Trace trace = currentTrace;
            if (trace != null) {
                gather(trace, location);
            }
        }
    };

    public LBSTraceClient(Context context) {
        this.context = context != null && context.getApplicationContext() != null
                ? context.getApplicationContext() : context;
    }

    /**
     * Both intervals are stored but never read. This stub gathers a point whenever the position
     * changes, while the SDK gathers every gatherInterval seconds and uploads every packInterval
     * seconds.
     */
    public void setInterval(int gatherInterval, int packInterval) {
        this.gatherInterval = gatherInterval;
        this.packInterval = packInterval;
    }

    public void setProtocolType(int protocolType) {
        this.protocolType = protocolType;
    }

    /**
     * Stored but never read here, while the SDK uses the mode to choose how positions are
     * gathered.
     */
    public void setLocationMode(LocationMode locationMode) {
        this.locationMode = locationMode;
    }

    public void setOnTrackListener(OnTrackListener listener) {
        this.onTrackListener = listener;
    }

    public void startTrace(final Trace trace, final OnStartTraceListener listener) {
        final int code;
        final String message;
        synchronized (this) {
            if (trace == null || TextUtils.isEmpty(trace.getEntityName())) {
                code = CODE_TRACE_NULL;
                message = "trace or entity name is null";
            } else if (currentTrace != null) {
                code = CODE_ALREADY_STARTED;
                message = "trace service already started";
            } else {
                currentTrace = trace;
                code = CODE_SUCCESS;
                message = "success";
            }
        }
        if (code == CODE_SUCCESS) {
            LocationClient.addDeviceObserver(positionObserver);
            if (context != null) {
                context.startService(new Intent(context, LBSTraceService.class));
            }
            gather(trace, LocationClient.currentDeviceLocation());
        }
        if (listener != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onTraceCallback(code, message);
                }
            });
        }
    }

    public void stopTrace(Trace trace, final OnStopTraceListener listener) {
        final boolean stopped;
        synchronized (this) {
            stopped = currentTrace != null && (trace == null || trace == currentTrace
                    || (trace.getServiceId() == currentTrace.getServiceId()
                    && TextUtils.equals(trace.getEntityName(), currentTrace.getEntityName())));
            if (stopped) {
                currentTrace = null;
            }
        }
        if (stopped) {
            LocationClient.removeDeviceObserver(positionObserver);
            if (context != null) {
                context.stopService(new Intent(context, LBSTraceService.class));
            }
        }
        if (listener != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (stopped) {
                        listener.onStopTraceSuccess();
                    } else {
                        listener.onStopTraceFailed(CODE_NOT_STARTED, "trace service not started");
                    }
                }
            });
        }
    }

    /**
     * Answers only from the tracks held in this process's memory, so points gathered before a
     * restart or on another device are absent. The SDK queries its server instead.
     */
    public void queryHistoryTrack(long serviceId, String entityName, int simpleReturn, int startTime, int endTime,
                                  int pageSize, int pageIndex, OnTrackListener listener) {
        query(serviceId, entityName, simpleReturn, startTime, endTime, pageSize, pageIndex, listener);
    }

    /** Same points as queryHistoryTrack: the stand-in gathers no noise to filter out. */
    public void queryProcessedHistoryTrack(long serviceId, String entityName, int simpleReturn, int isProcessed,
                                           int startTime, int endTime, int pageSize, int pageIndex,
                                           OnTrackListener listener) {
        query(serviceId, entityName, simpleReturn, startTime, endTime, pageSize, pageIndex, listener);
    }

    private void query(final long serviceId, final String entityName, final int simpleReturn, final int startTime,
                       final int endTime, final int pageSize, final int pageIndex, OnTrackListener listener) {
        final OnTrackListener target = listener != null ? listener : onTrackListener;
        if (target == null) {
            return;
        }
        new Thread("LBSTraceClient-query") {
            @Override
            public void run() {
                if (TextUtils.isEmpty(entityName)) {
                    target.onRequestFailedCallback("entity_name can not be empty");
                    return;
                }
                String json;
                try {
                    json = historyJson(serviceId, entityName, simpleReturn, startTime, endTime, pageSize, pageIndex);
                } catch (JSONException e) {
                    target.onRequestFailedCallback(e.toString());
                    return;
                }
                target.onQueryHistoryTrackCallback(json);
            }
        }.start();
    }

    private static String historyJson(long serviceId, String entityName, int simpleReturn, int startTime,
                                      int endTime, int pageSize, int pageIndex) throws JSONException {
        List<TrackPoint> inRange = new ArrayList<TrackPoint>();
        synchronized (TRACKS) {
            List<TrackPoint> all = TRACKS.get(serviceId + "/" + entityName);
            if (all != null) {
                for (TrackPoint p : all) {
                    if (p.locTime >= startTime && p.locTime <= endTime) {
                        inRange.add(p);
                    }
                }
            }
        }
        Collections.sort(inRange, new Comparator<TrackPoint>() {
            @Override
            public int compare(TrackPoint a, TrackPoint b) {
                if (a.locTime != b.locTime) {
                    return a.locTime < b.locTime ? 1 : -1;
                }
                return a.seq < b.seq ? 1 : (a.seq > b.seq ? -1 : 0);
            }
        });
        double distance = 0;
        for (int i = 1; i < inRange.size(); i++) {
            distance += distance(inRange.get(i - 1), inRange.get(i));
        }
        int size = pageSize > 0 ? pageSize : 100;
        int from = Math.max(0, (Math.max(1, pageIndex) - 1) * size);
        int to = Math.min(inRange.size(), from + size);
        JSONArray points = new JSONArray();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        for (int i = from; i < to; i++) {
            TrackPoint p = inRange.get(i);
            JSONObject point = new JSONObject();
            JSONArray location = new JSONArray();
            location.put(p.longitude);
            location.put(p.latitude);
            point.put("location", location);
            if (simpleReturn != 1) {
                point.put("loc_time", p.locTime);
                point.put("create_time", format.format(new Date(p.locTime * 1000L)));
                for (Map.Entry<String, String> attr : p.attrs.entrySet()) {
                    point.put(attr.getKey(), attr.getValue());
                }
            }
            points.put(point);
        }
        JSONObject result = new JSONObject();
        result.put("status", 0);
        result.put("message", "成功");
        result.put("total", inRange.size());
        result.put("size", points.length());
        result.put("entity_name", entityName);
        result.put("distance", distance);
        result.put("points", points);
        return result.toString();
    }

    private void gather(Trace trace, BDLocation location) {
        if (location == null) {
            return;
        }
        int type = location.getLocType();
        if (type != BDLocation.TypeGpsLocation && type != BDLocation.TypeNetWorkLocation
                && type != BDLocation.TypeOffLineLocation && type != BDLocation.TypeCacheLocation) {
            return;
        }
        TrackPoint point = new TrackPoint();
        point.latitude = location.getLatitude();
        point.longitude = location.getLongitude();
        point.locTime = System.currentTimeMillis() / 1000L;
        OnTrackListener l = onTrackListener;
        if (l != null) {
            Map<?, ?> attrs = l.onTrackAttrCallback();
            if (attrs != null) {
                for (Map.Entry<?, ?> e : attrs.entrySet()) {
                    point.attrs.put(String.valueOf(e.getKey()), String.valueOf(e.getValue()));
                }
            }
        }
        String key = trace.getServiceId() + "/" + trace.getEntityName();
        synchronized (TRACKS) {
            List<TrackPoint> track = TRACKS.get(key);
            if (track == null) {
                track = new ArrayList<TrackPoint>();
                TRACKS.put(key, track);
            }
            point.seq = track.size();
            track.add(point);
        }
    }

    private static double distance(TrackPoint a, TrackPoint b) {
        return DistanceUtil.getDistance(new LatLng(a.latitude, a.longitude), new LatLng(b.latitude, b.longitude));
    }

    private static class TrackPoint {
        double latitude;
        double longitude;
        long locTime;
        int seq;
        final Map<String, String> attrs = new HashMap<String, String>();
    }
}
