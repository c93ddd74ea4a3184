package com.dradetor.framework.utils;

/**
 * 金额格式化（两位小数），同 {@link NumberUtil#get2Double(double)}
 */
public class MoneyFormatUtil {

    public static String format(double money) {
        return NumberUtil.get2Double(money);
    }
}
