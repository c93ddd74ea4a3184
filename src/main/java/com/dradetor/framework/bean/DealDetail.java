package com.dradetor.framework.bean;

import java.io.Serializable;

public class DealDetail implements Serializable {

    public String transType;//交易类型描述
    public String cashStr;//金额格式化输出
    public String fromAccountMobile;//付款人账户手机号
    public String fromCustomerId;//付款人Id
    public String fromAccountName;//付款人账户昵称
    public String toAccountMobile;//收款人账户手机号
    public String toCustomerId;//收款人Id
    public String toAccountName;//收款人账户昵称
    public String orderType;//订单类型描述
    public String remark;//备注
    /**
     * Raw amount as a double; show cashStr to the user instead of formatting this value.
     */
    public double cash;//交易金额
    public long createTime;//创建时间
    public String orderId;//交易订单号
    public String payType;//支付方式描述
    /**
     * Description text, not a numeric code.
     */
    public String orderTypeDesc;//订单类型描述:1:充值,2:提现,3:支付,4:收款
    public long successTime;
}
