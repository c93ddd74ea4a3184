/*
 * Response whose data holds one BankCardInfo, named card, describing a card.
 */
package com.dradetor.framework.bean;

public class CardTypeInfo extends BaseResponse {

    public Data data;

    public static class Data {
        public BankCardInfo card;
    }
}
