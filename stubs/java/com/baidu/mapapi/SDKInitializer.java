// Stand-in for the Baidu Map SDK's SDKInitializer (a map renderer/search service, not served by any registry):
// remembers the application context; MapView refuses to be built before initialize() was called, as the real SDK does.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    private static Context sContext;

    public static synchronized void initialize(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context can not be null");
        }
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized Context getContext() {
        return sContext;
    }

    public static synchronized boolean isInitialized() {
        return sContext != null;
    }
}
