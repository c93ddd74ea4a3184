// Stand-in for the Umeng Community SDK's LocationSDKManager (not served by any registry):
// the current Locateable answers with the system's last known location (null when none or not permitted).
package com.umeng.comm.core.sdkmanager;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.umeng.comm.core.listeners.Listeners;
import com.umeng.comm.core.location.Locateable;

public class LocationSDKManager {

    private static final LocationSDKManager INSTANCE = new LocationSDKManager();

    private Locateable mCurrentSDK = new SystemLocation();

    public static LocationSDKManager getInstance() {
        return INSTANCE;
    }

    public void addAndUse(Locateable locateable) {
        mCurrentSDK = locateable;
    }

    public Locateable getCurrentSDK() {
        return mCurrentSDK;
    }

    static class SystemLocation implements Locateable {

        @Override
        public void requestLocation(Context context, final Listeners.SimpleFetchListener<Location> listener) {
            if (listener == null) {
                return;
            }
            listener.onStart();
            Location best = null;
            try {
                LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                if (lm != null) {
                    for (String provider : lm.getProviders(true)) {
                        Location l = lm.getLastKnownLocation(provider);
                        if (l != null && (best == null || l.getTime() > best.getTime())) {
                            best = l;
                        }
                    }
                }
            } catch (SecurityException e) {
                best = null;
            }
            final Location result = best;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onComplete(result);
                }
            });
        }
    }
}
