package com.dradetor.burro_driver.activity;

import android.content.Context;

import com.dradetor.framework.http.AbstractResponseHandler;
import com.dradetor.protobuf.DriverResponse;
import com.google.protobuf.InvalidProtocolBufferException;

/**
 * 推荐货源分页加载：刷新时替换列表，加载更多时追加，并记录总页数
 */
class RecommendGoodsCallback extends AbstractResponseHandler {

    private final RecommendCargoActivity activity;
    private final boolean refresh;

    RecommendGoodsCallback(RecommendCargoActivity activity, Context context, boolean refresh) {
        super(context);
        this.activity = activity;
        this.refresh = refresh;
    }

    /**
     * The page counters change only after a successful parse. On failure pageNo stays the same, so
     * the next request asks for the same page again. maxPage is taken from every response.
     */
    @Override
    protected void onSuccess(int statusCode, byte[] response) {
        try {
            DriverResponse.GoodsListRsp rsp = DriverResponse.GoodsListRsp.parseFrom(response);
            if (refresh) {
                activity.goodsList.clear();
            }
            activity.maxPage = rsp.getMaxPage();
            activity.pageNo++;
            RecommendCargoActivity.showGoods(activity, rsp.getItemsList());
        } catch (InvalidProtocolBufferException e) {
            onFailure("parse error");
        }
    }

    /**
     * The error view is shown only when nothing is listed. Goods already shown stay visible.
     */
    @Override
    public void onFailure(String error) {
        super.onFailure(error);
        if (activity.goodsList.isEmpty()) {
            activity.showLoadingError();
        }
    }

    /**
     * Runs when the request ends, so refresh or load more always stops.
     */
    @Override
    public void onFinish() {
        super.onFinish();
        activity.finishLoad(refresh);
    }
}
