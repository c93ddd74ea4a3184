// Stand-in for the Baidu Trace SDK's OnTrackListener (not served by any registry).
package com.baidu.trace;

import java.util.Map;

public abstract class OnTrackListener {
    public abstract void onRequestFailedCallback(String message);

    /** Custom attributes stored with each gathered point. */
    @SuppressWarnings("rawtypes")
    public Map onTrackAttrCallback() {
        return null;
    }

    /** The history-track JSON; called on a worker thread, as the SDK does. */
    public void onQueryHistoryTrackCallback(String json) {
    }
}
