package com.dradetor.framework.constant;

/**
 * 货物属性：重货1，泡货2
 */
public enum GoodsProperty {
    /**
     * The values start at 1, so ordinal() (0 and 1) is not the server value.
     */
    Weight(1), Foam(2);

    private final int value;

    GoodsProperty(int value) {
        this.value = value;
    }

    public int intValue() {
        return value;
    }
}
