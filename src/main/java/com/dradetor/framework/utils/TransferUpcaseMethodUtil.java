package com.dradetor.framework.utils;

import android.text.method.ReplacementTransformationMethod;

/**
 * 输入框显示时把小写字母转为大写（身份证号、车牌号等）
 */
public class TransferUpcaseMethodUtil extends ReplacementTransformationMethod {

    private static final char[] LOWER = "abcdefghijklmnopqrstuvwxyz".toCharArray();
    private static final char[] UPPER = "ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

    @Override
    protected char[] getOriginal() {
        return LOWER;
    }

    @Override
    protected char[] getReplacement() {
        return UPPER;
    }
}
