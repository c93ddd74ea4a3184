/*
 * Fixed option labels for trip direction and goods-receiving mode.
 */
package com.dradetor.framework.data;

/**
 * 专线
 */
public class SpecialLineData {

    public static final String[] TREND = {"单程", "往返"};

    public static final String[] RECEIVE_GOODS_TYPE = {"整车", "零担", "整车零担"};
}
