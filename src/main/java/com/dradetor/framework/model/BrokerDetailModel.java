package com.dradetor.framework.model;

import com.dradetor.framework.bean.BrokerInfoEvaluateMoreRsp;
import com.dradetor.framework.bean.BrokerInfoRsp;
import com.dradetor.framework.http.CommonRequest;
import com.dradetor.framework.http.JsonHttpResponseHandler;
import com.dradetor.framework.http.JsonHttpResponseHandler4RLParent;
import com.external.maxwin.view.XListView;

import java.util.ArrayList;

/**
 * 经纪人详情：详情（含第一页评价）和更多评价的分页加载，结果通过 ResponseListener 回调
 */
public class BrokerDetailModel extends BaseModel {

    public static final String METHOD_DETAIL = "broker/detail";
    public static final String METHOD_EVALUATE_LIST = "broker/evaluation/list";

    private final long brokerId;
    private final long robOrderId;
    private final XListView listView;
    private int page = 1;

    public BrokerDetailModel(long brokerId, long robOrderId, XListView listView) {
        super(listView.getContext());
        this.brokerId = brokerId;
        this.robOrderId = robOrderId;
        this.listView = listView;
    }

    public void getDetail() {
        CommonRequest.getBrokerDetail(mContext, brokerId, robOrderId,
                new JsonHttpResponseHandler4RLParent<BrokerInfoRsp>(mContext, true, listView) {
                    @Override
                    protected void onSuccess(String json, BrokerInfoRsp bean) {
                        super.onSuccess(json, bean);
                        if (isResultOK(bean) && bean.data != null && bean.data.data != null) {
                            page = 1;
                            if (bean.data.data.evaluates == null) {
                                bean.data.data.evaluates = new ArrayList<BrokerInfoRsp.BrokerInfo>();
                            }
                            onResponseOkWithData(METHOD_DETAIL, bean.data.data);
                        } else {
                            onResponseWithCode(METHOD_DETAIL, bean == null ? -1 : (bean.code == 0 ? -1 : bean.code));
                        }
                    }

                    @Override
                    public void onFailure(String error) {
                        super.onFailure(error);
                        onResponseWithCode(METHOD_DETAIL, -1);
                    }

                    @Override
                    protected void onClickRetry() {
                        getDetail();
                    }
                });
    }

    public void getEvaluateList() {
        final int nextPage = page + 1;
        CommonRequest.getBrokerEvaluationList(mContext, brokerId, nextPage,
                new JsonHttpResponseHandler<BrokerInfoEvaluateMoreRsp>(mContext, false) {
                    @Override
                    protected void onSuccess(String json, BrokerInfoEvaluateMoreRsp bean) {
                        super.onSuccess(json, bean);
                        if (isResultOK(bean)) {
                            ArrayList<BrokerInfoRsp.BrokerInfo> evaluates = bean.data != null && bean.data.evaluates != null
                                    ? bean.data.evaluates : new ArrayList<BrokerInfoRsp.BrokerInfo>();
                            if (!evaluates.isEmpty()) {
                                page = nextPage;
                            }
                            onResponseOkWithData(METHOD_EVALUATE_LIST, evaluates);
                        } else {
                            onResponseWithCode(METHOD_EVALUATE_LIST, bean == null ? -1 : (bean.code == 0 ? -1 : bean.code));
                        }
                    }

                    @Override
                    public void onFailure(String error) {
                        super.onFailure(error);
                        onResponseWithCode(METHOD_EVALUATE_LIST, -1);
                    }
                });
    }
}
