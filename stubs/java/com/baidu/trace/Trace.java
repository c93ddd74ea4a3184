// Stand-in for the Baidu Trace SDK's Trace (not served by any registry): which service and entity a track belongs to.
package com.baidu.trace;

import android.content.Context;

public class Trace {
    private final Context context;
    private final long serviceId;
    private final String entityName;
    private final int traceType;

    public Trace(Context context, long serviceId, String entityName, int traceType) {
        this.context = context;
        this.serviceId = serviceId;
        this.entityName = entityName;
        this.traceType = traceType;
    }

    public Context getContext() {
        return context;
    }

    public long getServiceId() {
        return serviceId;
    }

    public String getEntityName() {
        return entityName;
    }

    public int getTraceType() {
        return traceType;
    }
}
