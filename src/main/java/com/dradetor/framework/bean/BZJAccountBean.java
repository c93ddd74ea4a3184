/*
 * Models a response whose data wraps one account sub-item, accountSub, carrying its ids, type,
 * status flag, description, version, timestamps and a BigDecimal amount.
 */
package com.dradetor.framework.bean;

import java.math.BigDecimal;

public class BZJAccountBean extends BaseResponse {

  public Data data;

  public class Data {

    public BJZBean accountSub;
  }

  public static class BJZBean {

    public long id;// 账户子项Id
    public long accountId;// 账户Id
    public int subtype;// 子账户类型
    public int subtypeStatus;// 子账户类型状态，1:正常，0:不可用
    public String subtypeDesc;// 子账户描述
    public int version;
    public long createTime;
    public long updateTime;
    public BigDecimal amount;
  }
}
