// Stand-in for the Baidu Location SDK's LocationClient (a location device, not served by any registry).
// The device's position is what a test or run gives it:
//   - LocationClient.setMockLocation(lat, lng, address, province, city, cityCode) or setMockLocation(BDLocation), or
//   - the system property "baidu.location.mock" = "lat,lng[,address[,province[,city[,cityCode]]]]".
// Without either there is no fix: listeners get a BDLocation of type TypeCriteriaException (62), as the SDK gives
// when it has nothing to locate with. start() and requestLocation() deliver one location to the registered
// listeners on the main thread; a new mock location is delivered to every started client (the device moved).
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public final class LocationClient {
    public static final String MOCK_PROPERTY = "baidu.location.mock";

    private static BDLocation sMockLocation;
    private static final List<LocationClient> STARTED = new ArrayList<LocationClient>();
    private static final List<BDLocationListener> DEVICE_OBSERVERS = new ArrayList<BDLocationListener>();

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;
    private boolean deliveryPending;

    public LocationClient(Context context) {
        this.context = context;
    }

    public LocationClient(Context context, LocationClientOption option) {
        this(context);
        setLocOption(option);
    }

    // ---- the device position (stand-in only)

    /** Places the device at this point; null takes the fix away. Started clients are told at once. */
    public static void setMockLocation(BDLocation location) {
        List<LocationClient> clients;
        List<BDLocationListener> observers;
        synchronized (LocationClient.class) {
            sMockLocation = location != null ? new BDLocation(location) : null;
            clients = new ArrayList<LocationClient>(STARTED);
            observers = new ArrayList<BDLocationListener>(DEVICE_OBSERVERS);
        }
        for (LocationClient client : clients) {
            client.scheduleDelivery();
        }
        BDLocation now = currentDeviceLocation();
        for (BDLocationListener observer : observers) {
            observer.onReceiveLocation(now);
        }
    }

    /** Places the device at a network fix (type 161) with the given address. */
    public static void setMockLocation(double latitude, double longitude, String address, String province,
                                       String city, String cityCode) {
        BDLocation location = new BDLocation();
        location.setLocType(BDLocation.TypeNetWorkLocation);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setRadius(40f);
        location.setAddrStr(address);
        location.setProvince(province);
        location.setCity(city);
        location.setCityCode(cityCode);
        setMockLocation(location);
    }

    /**
     * Where the device is now (a fresh copy with the current time), or a location of type TypeCriteriaException
     * when nothing was given. Also read by the trace stand-in.
     */
    public static BDLocation currentDeviceLocation() {
        BDLocation mock;
        synchronized (LocationClient.class) {
            mock = sMockLocation;
        }
        BDLocation location = mock != null ? new BDLocation(mock) : fromProperty(System.getProperty(MOCK_PROPERTY));
        if (location == null) {
            location = new BDLocation();
            location.setLocType(BDLocation.TypeCriteriaException);
        }
        location.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
        return location;
    }

    /** Stand-in only: lets other Baidu stand-ins (the trace client) follow the device position. */
    public static void addDeviceObserver(BDLocationListener observer) {
        synchronized (LocationClient.class) {
            if (!DEVICE_OBSERVERS.contains(observer)) {
                DEVICE_OBSERVERS.add(observer);
            }
        }
    }

    public static void removeDeviceObserver(BDLocationListener observer) {
        synchronized (LocationClient.class) {
            DEVICE_OBSERVERS.remove(observer);
        }
    }

    private static BDLocation fromProperty(String value) {
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        String[] parts = value.split(",", 6);
        if (parts.length < 2) {
            return null;
        }
        BDLocation location = new BDLocation();
        try {
            location.setLatitude(Double.parseDouble(parts[0].trim()));
            location.setLongitude(Double.parseDouble(parts[1].trim()));
        } catch (NumberFormatException e) {
            return null;
        }
        location.setLocType(BDLocation.TypeNetWorkLocation);
        location.setRadius(40f);
        if (parts.length > 2) location.setAddrStr(parts[2].trim());
        if (parts.length > 3) location.setProvince(parts[3].trim());
        if (parts.length > 4) location.setCity(parts[4].trim());
        if (parts.length > 5) location.setCityCode(parts[5].trim());
        return location;
    }

    // ---- the SDK API

    public void registerLocationListener(BDLocationListener listener) {
        if (listener == null) {
            throw new IllegalStateException("please set a non-null listener");
        }
        synchronized (listeners) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    public void setLocOption(LocationClientOption option) {
        if (option != null) {
            this.option = option;
        }
    }

    public LocationClientOption getLocOption() {
        return option;
    }

    public void start() {
        synchronized (LocationClient.class) {
            if (started) {
                return;
            }
            started = true;
            STARTED.add(this);
        }
        scheduleDelivery();
    }

    public void stop() {
        synchronized (LocationClient.class) {
            started = false;
            STARTED.remove(this);
        }
    }

    public boolean isStarted() {
        return started;
    }

    /** Asks for one location now: 0 when asked, 1 when the client is not started (SDK codes). */
    public int requestLocation() {
        if (!started) {
            return 1;
        }
        scheduleDelivery();
        return 0;
    }

    private void scheduleDelivery() {
        synchronized (this) {
            if (deliveryPending) {
                return;
            }
            deliveryPending = true;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (LocationClient.this) {
                    deliveryPending = false;
                }
                if (started) {
                    deliver();
                }
            }
        });
    }

    private void deliver() {
        BDLocation location = currentDeviceLocation();
        location.setCoorType(option.getCoorType());
        if (!option.isNeedAddress()) {
            location.clearAddress();
        }
        List<BDLocationListener> copy;
        synchronized (listeners) {
            copy = new ArrayList<BDLocationListener>(listeners);
        }
        for (BDLocationListener listener : copy) {
            listener.onReceiveLocation(location);
        }
    }
}
