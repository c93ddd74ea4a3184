/*
 * Holds one message. operate takes one of the five OPERATE_ values, 0 to 4. createTime and type
 * are boxed, so they may be null, and unboxing a null one throws.
 */
package com.dradetor.framework.bean;

public class MessageData {

    public static final int OPERATE_NONE = 0;
    public static final int OPERATE_LIST = 1;
    public static final int OPERATE_ORDER = 2;
    public static final int OPERATE_COUPON = 3;
    public static final int OPERATE_URL = 4;

    public long id;
    public String title;
    public String desc;
    public Long createTime;
    public int status;
    public int operate;
    public Integer type;
    public String ext;
}
