package com.dradetor.framework.utils;

/**
 * 新版代码使用的日期格式化，格式同 {@link TimeUtil}
 */
public class DateUtil {

    /** yyyy-MM-dd HH:mm */
    public static String formatDateTime(long time) {
        return TimeUtil.getDateTime(time);
    }

    /** yyyy-MM-dd */
    public static String formatDay(long time) {
        return TimeUtil.getDate(time);
    }

    /** HH:mm */
    public static String formatTime(long time) {
        return TimeUtil.getTime(time);
    }
}
