/*
 * Response whose data carries the bound card list and the canBindCard value.
 */
package com.dradetor.framework.bean;

import java.util.List;

public class BankCradList extends BaseResponse {

    public Data data;

    public static class Data {
        public int canBindCard;
        public List<BankCardInfo> accountBanks;
    }
}
