/*
 * Holds an event key string, "hx_refresh_list_event", for list refreshes.
 */
package com.dradetor.uilib.event;

public class HXRefreshEvent {

    public static String REFRESH_LIST_EVENT = "hx_refresh_list_event";
}
