/*
 * Push message payload: text, chat and order references, a display position, and an Ext that holds
 * a url and its own order fields.
 */
package com.dradetor.framework.bean;

import java.io.Serializable;

public class PushMsg implements Serializable {
    public String desc;
    public String title;

    public String chatId;
    public String chatName;

    /**
     * Both start at -1 rather than 0, so 0 stays a distinct received value.
     */
    public int orderStatus = -1;
    public int type = -1;

    /**
     * These are the values for position, which has no initializer and so starts at 0,
     * POSITION_MESSAGE_BOX.
     */
    public static final int POSITION_MESSAGE_BOX = 0;
    public static final int POSITION_NOTIFICATION = 1;
    public static final int POSITION_BOX_AND_NOTIFICATION = 2;

    public int position; //显示目标

    public int notifyId;
    public String orderId;

    public Ext ext;

    public static class Ext implements Serializable{
        public String url;
        public int orderStatus = -1;
        public String orderId;
    }
}
