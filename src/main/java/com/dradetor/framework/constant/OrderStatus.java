package com.dradetor.framework.constant;

/**
 * 订单状态，与服务端 order.status 取值对应
 */
public enum OrderStatus {
    /** 待指派 */
    ToBeAssigned(0),
    /** 待确认 */
    Not_Confirm(1),
    /** 待提货 */
    Not_Pickup(2),
    /** 运输中 */
    Way_In_Deliver(3),
    /** 已到达 */
    Arrive(4),
    /** 已签收 */
    Signed(5),
    /** 审核中待指派 */
    VerifyingToBeAssigned(6),
    /** 已报价 */
    OFFER(7),
    /** 待成交 */
    READY(8),
    /** 已超时 */
    TIMEOUT(9),
    /** 已取消 */
    Canceled(-1);

    /**
     * Canceled is -1 and declared last, so the server value never matches ordinal().
     */
    private final int value;

    OrderStatus(int value) {
        this.value = value;
    }

    public int intValue() {
        return value;
    }

    public int getValue() {
        return value;
    }

    /**
     * @return 对应的状态，未知的取值返回null
     */
    public static OrderStatus valueOf(int value) {
        for (OrderStatus status : values()) {
            if (status.value == value) {
                return status;
            }
        }
        return null;
    }
}
