/*
 * Describes one bank card as a Serializable bean, and is the card type used by the card list,
 * bind, card type and account beans. bankTypeCode takes CARD_TYPE_DEBIT (1) or CARD_TYPE_CREDIT
 * (2), the two constants declared here.
 */
package com.dradetor.framework.bean;

import java.io.Serializable;

public class BankCardInfo implements Serializable {
    /**
     * 借记卡
     */
    public final static int CARD_TYPE_DEBIT = 1;
    /**
     * 贷记卡
     */
    public final static int CARD_TYPE_CREDIT = 2;

    private static final long serialVersionUID = 6268511009207400125L;

    public long id;
    public String cardNum;
    public String name;//银行卡别名
    public String safeCode;//安全码
    public String validity;
    public String password;
    public String idCard;
    public String bankName;
    public String bankIcon;
    public String bankTail;
    public String bankType;
    public int bankTypeCode;//1:借记卡,2:信用卡
    public String bankMobile;//银行预留手机号
}
