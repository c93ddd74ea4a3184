// Stand-in for the Umeng Analytics SDK's MobclickAgent (not served by any registry): accepts the settings and
// keeps the reported events in memory (nothing is sent).
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MobclickAgent {

    /**
     * These flags are only stored and never read here; the real MobclickAgent applies these
     * settings to its reporting.
     */
    private static boolean sDebugMode;
    private static boolean sActivityDurationTrack = true;
    private static boolean sEncrypt;
    private static final List<Event> sEvents = Collections.synchronizedList(new ArrayList<Event>());

    /** one reported event */
    public static class Event {
        public final String id;
        public final Map<String, String> values;
        public final int value;

        Event(String id, Map<String, String> values, int value) {
            this.id = id;
            this.values = values != null ? new HashMap<String, String>(values) : new HashMap<String, String>();
            this.value = value;
        }
    }

    public static void setDebugMode(boolean debug) {
        sDebugMode = debug;
    }

    public static void openActivityDurationTrack(boolean track) {
        sActivityDurationTrack = track;
    }

    public static void enableEncrypt(boolean encrypt) {
        sEncrypt = encrypt;
    }

    public static void onEvent(Context context, String eventId, Map<String, String> values) {
        sEvents.add(new Event(eventId, values, 0));
    }

    public static void onEventValue(Context context, String eventId, Map<String, String> values, int value) {
        sEvents.add(new Event(eventId, values, value));
    }

    /** the events reported so far */
    public static List<Event> getEvents() {
        synchronized (sEvents) {
            return new ArrayList<Event>(sEvents);
        }
    }
}
