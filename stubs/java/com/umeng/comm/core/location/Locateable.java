// Stand-in for the Umeng Community SDK's Locateable interface (not served by any registry).
package com.umeng.comm.core.location;

import android.content.Context;
import android.location.Location;

import com.umeng.comm.core.listeners.Listeners;

public interface Locateable {

    void requestLocation(Context context, Listeners.SimpleFetchListener<Location> listener);
}
