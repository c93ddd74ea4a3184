package com.dradetor.framework.constant;

/**
 * 联系人角色（LJContactListItem.contactUidRole），取值与终端类型一致：司机1，货主2，企业3，经纪人6
 */
public enum ContactRole {
    /**
     * Values are not contiguous: 4 and 5 have no role. Send intValue(), not ordinal().
     */
    Driver(1), Cargo(2), Company(3), Broker(6);

    private final int value;

    ContactRole(int value) {
        this.value = value;
    }

    public int intValue() {
        return value;
    }
}
