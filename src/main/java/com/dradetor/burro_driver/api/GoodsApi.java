package com.dradetor.burro_driver.api;

import android.content.Context;

import com.dradetor.framework.http.AbstractResponseHandler;
import com.dradetor.framework.http.HttpRequestHelper;
import com.dradetor.protobuf.DriverRequest;

/**
 * 货源相关的protobuf接口
 */
public final class GoodsApi {

    private GoodsApi() {
    }

    /**
     * 按常跑路线（出发地、目的地）分页获取推荐货源
     */
    public static void getRecommendGoods(Context context, String departure, String destination, int pageNo,
                                         AbstractResponseHandler handler) {
        // Only null leaves departure or destination unset. An empty string is sent as is, unlike
        // DriverApi, which skips empty values.
        DriverRequest.RecommendGoodsReq.Builder builder = DriverRequest.RecommendGoodsReq.newBuilder();
        if (departure != null) {
            builder.setDeparture(departure);
        }
        if (destination != null) {
            builder.setDestination(destination);
        }
        // pageNo is sent as given, with no range check.
        builder.setPageNo(pageNo);
        HttpRequestHelper.request(context, ApiPath.buildUrl(ApiPath.RECOMMEND_GOODS_LIST),
                builder.build().toByteArray(), handler);
    }
}
