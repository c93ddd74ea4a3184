/*
 * Response whose message list sits at data.data as MessageData entries.
 */
package com.dradetor.framework.bean;

import java.util.List;

public class MessageItemRsp extends BaseResponse {


    public Data data;


    public class Data {
        public List<MessageData> data;
    }
}
