package com.dradetor.framework.bean;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Amounts are BigDecimal. cashAmount is in fen, so the sample 30000 means 300.00 yuan. progress
 * holds "1" to "4" as strings.
 */
public class WithDrawleSuccessBean implements Serializable{
    /**
     * cashAmount : 30000
     * sn :
     * bankId :
     * fee : 500
     * progress : 2
     * bankHoldName :
     * info :
     */

    // 提现金额，单位：分
    public BigDecimal cashAmount;
    // 提现流水号
    public String sn;
    // 提现银行卡卡号
    public String bankId;
    // 手续费
    public BigDecimal fee;
    // 提现状态 1未处理 2处理中 3完成 4处理失败
    public String progress;
    // 提现银行卡预留姓名
    public String bankHoldName;
    // 提现错误信息（失败时存在）
    public String info;

}
