package com.dradetor.framework.utils;

import android.content.Context;

import com.dradetor.framework.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式化工具（参数均为毫秒时间戳）
 */
public class TimeUtil {

    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    private static String format(String pattern, long time) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
    }

    /** yyyy-MM-dd */
    public static String getDate(long time) {
        return format("yyyy-MM-dd", time);
    }

    /** yyyy-MM-dd HH:mm */
    public static String getDateTime(long time) {
        return format("yyyy-MM-dd HH:mm", time);
    }

    /** MM月dd日 */
    public static String getDateTimeDay(long time) {
        return format("MM月dd日", time);
    }

    /** yyyy-MM-dd HH:mm:ss */
    public static String getDateTimeDetail(long time) {
        return format("yyyy-MM-dd HH:mm:ss", time);
    }

    /** HH:mm */
    public static String getTime(long time) {
        return format("HH:mm", time);
    }

    /** MM-dd HH:mm */
    public static String formatDateTime(long time) {
        return format("MM-dd HH:mm", time);
    }

    /**
     * 剩余通话时长（秒） -> "x分y秒"（整分钟时只显示 "x分钟"）
     */
    public static String getMinAndSec(int seconds) {
        int min = seconds / 60;
        int sec = seconds % 60;
        if (sec == 0) {
            return min + "分钟";
        }
        return min + "分" + sec + "秒";
    }

    /**
     * @param month 1~12
     */
    public static long getTimeStamp(int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, day, 0, 0, 0);
        return c.getTimeInMillis();
    }

    /** yyyy-MM-dd */
    public static String parseDate(Context context, long time) {
        return getDate(time);
    }

    /** yyyy-MM-dd HH:mm */
    public static String parseDateTime(Context context, long time) {
        return getDateTime(time);
    }

    /** 今天 HH:mm / 昨天 HH:mm / MM-dd HH:mm / yyyy-MM-dd HH:mm */
    public static String parseCreateTime(Context context, long time) {
        int days = daysBetween(time, System.currentTimeMillis());
        if (days == 0) {
            return "今天 " + getTime(time);
        } else if (days == 1) {
            return "昨天 " + getTime(time);
        } else if (isSameYear(time, System.currentTimeMillis())) {
            return formatDateTime(time);
        }
        return getDateTime(time);
    }

    /** 消息列表时间：今天显示 HH:mm，昨天显示“昨天”，今年显示 MM-dd，否则 yyyy-MM-dd */
    public static String parseMessageBoxTime(Context context, long time) {
        long now = System.currentTimeMillis();
        int days = daysBetween(time, now);
        if (days <= 0) {
            return getTime(time);
        } else if (days == 1) {
            return "昨天";
        } else if (isSameYear(time, now)) {
            return format("MM-dd", time);
        }
        return getDate(time);
    }

    /** 语音播报用：今天/明天/后天 + HH点mm分，其他 MM月dd日HH点mm分 */
    public static String parseTime4Speek(Context context, long time) {
        int days = daysBetween(System.currentTimeMillis(), time);
        String hm = format("HH点mm分", time);
        if (days == 0) {
            return "今天" + hm;
        } else if (days == 1) {
            return "明天" + hm;
        } else if (days == 2) {
            return "后天" + hm;
        }
        return format("MM月dd日", time) + hm;
    }

    /**
     * 已过去的时长（毫秒） -> "x分钟"/"x小时"/"x天"
     */
    public static String parseMillisTime(long millis) {
        if (millis < HOUR) {
            return Math.max(1, millis / MINUTE) + "分钟";
        } else if (millis < DAY) {
            return millis / HOUR + "小时";
        }
        return millis / DAY + "天";
    }

    /**
     * 已过去的时长（毫秒） -> 一天内同 parseMillisTime，否则 "x天"
     */
    public static String parseMillisTimeToDay(long millis) {
        if (millis < DAY) {
            return parseMillisTime(millis);
        }
        return millis / DAY + "天";
    }

    /**
     * 时间段：MM-dd HH:mm{sep}HH:mm（同一天），否则 MM-dd HH:mm{sep}MM-dd HH:mm
     */
    public static String parseTwoTimeWithDate(Context context, long start, long end, String sep) {
        String startStr = formatDateTime(start);
        if (end <= 0 || end == start) {
            return startStr;
        }
        if (daysBetween(start, end) == 0) {
            return startStr + sep + getTime(end);
        }
        return startStr + sep + formatDateTime(end);
    }

    /**
     * 时间段：HH:mm{sep}HH:mm（不带日期）
     */
    public static String parseTwoTimeWithoutDate(Context context, long start, long end, String sep) {
        if (end <= 0 || end == start) {
            return getTime(start);
        }
        return getTime(start) + sep + getTime(end);
    }

    /**
     * 资料更新时间距现在的描述
     */
    public static int parseUpdateTime(long time) {
        long diff = System.currentTimeMillis() - time;
        if (diff < DAY) {
            return R.string.update_time_today;
        } else if (diff < 7 * DAY) {
            return R.string.update_time_in_week;
        } else if (diff < 30 * DAY) {
            return R.string.update_time_in_month;
        }
        return R.string.update_time_long_ago;
    }

    /** 自然日相差天数（to 的日期减 from 的日期） */
    private static int daysBetween(long from, long to) {
        return (int) Math.round((dayStart(to) - dayStart(from)) / (double) DAY);
    }

    private static long dayStart(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    private static boolean isSameYear(long t1, long t2) {
        Calendar c1 = Calendar.getInstance();
        c1.setTimeInMillis(t1);
        Calendar c2 = Calendar.getInstance();
        c2.setTimeInMillis(t2);
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR);
    }
}
