package com.dradetor.framework.utils;

import java.math.BigDecimal;

public class NumberUtil {

    /**
     * 保留两位小数，如 3 -> "3.00"，2.456 -> "2.46"
     */
    public static String get2Double(double value) {
        return new BigDecimal(String.valueOf(value)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }
}
