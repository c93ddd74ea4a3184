package com.dradetor.burro_driver.activity;

import android.content.Context;

import com.dradetor.framework.http.AbstractResponseHandler;
import com.dradetor.protobuf.DriverResponse;
import com.google.protobuf.InvalidProtocolBufferException;

/**
 * 关注货主的货源：每次返回完整列表，替换已显示的货源并结束刷新状态
 */
class OwnerGoodsListCallback extends AbstractResponseHandler {

    private final OwnerGoodsListActivity activity;

    OwnerGoodsListCallback(OwnerGoodsListActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    /**
     * The list is cleared before appending, so each response replaces the goods instead of adding
     * duplicates.
     */
    @Override
    protected void onSuccess(int statusCode, byte[] response) {
        try {
            DriverResponse.GoodsListRsp rsp = DriverResponse.GoodsListRsp.parseFrom(response);
            activity.goodsList.clear();
            OwnerGoodsListActivity.appendGoods(activity, rsp.getItemsList());
        } catch (InvalidProtocolBufferException e) {
            onFailure("parse error");
        }
    }

    /**
     * Runs when the request ends, so refreshing stops after success or failure.
     */
    @Override
    public void onFinish() {
        super.onFinish();
        OwnerGoodsListActivity.onLoadFinished(activity);
    }
}
