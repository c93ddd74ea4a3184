package com.dradetor.framework.data;

/**
 * 日期选择器（com.external.yh.picker.DatePicker）用到的年、月、日文字，年份从 2015 年开始
 */
public class DatePickerData {

    public static final int START_YEAR = 2015;
    public static final int END_YEAR = 2050;

    /** 2015年 ~ 2050年 */
    public static final String[] YEAR = range(START_YEAR, END_YEAR, "年");
    /** 1月 ~ 12月 */
    public static final String[] MONTH = range(1, 12, "月");
    /** 1日 ~ 31日 */
    public static final String[] DAY = range(1, 31, "日");
    /** 平年二月：1日 ~ 28日 */
    public static final String[] DAY_2 = range(1, 28, "日");
    /** 闰年二月：1日 ~ 29日 */
    public static final String[] DAY_2_run = range(1, 29, "日");
    /** 小月：1日 ~ 30日 */
    public static final String[] DAY_30 = range(1, 30, "日");

    /**
     * Inclusive range with length to - from + 1. from > to would give a negative array size.
     */
    private static String[] range(int from, int to, String unit) {
        String[] result = new String[to - from + 1];
        for (int i = from; i <= to; i++) {
            result[i - from] = i + unit;
        }
        return result;
    }
}
