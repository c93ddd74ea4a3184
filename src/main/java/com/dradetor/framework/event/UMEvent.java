/*
 * Custom statistics event names for a feed post succeeding and a feed post updating.
 */
package com.dradetor.framework.event;

/**
 * 友盟自定义事件
 */
public class UMEvent {

    public static final String FEED_POST_SUCCESS = "feed_post_success";

    public static final String FEED_POST_UPDATE = "feed_post_update";
}
