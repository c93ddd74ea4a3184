package com.dradetor.framework.bean;

import java.io.Serializable;

public class OrderCanceledInfo implements Serializable {
    public long id;//ID
    public String serialNum;//查询流水号
    public long operatorId;//操作人id
    public int orderStatus;//订单状态 -99：订单取消申请记录，-112：订单取消处理中
    public String reason;//具体原因
    public int reasonType;//1：找人太慢， 2：没时间，3：计划有变，4：其他原因
    public int cancelStatus;//取消订单状态：-10取消审核中 -20取消审核拒绝
}
