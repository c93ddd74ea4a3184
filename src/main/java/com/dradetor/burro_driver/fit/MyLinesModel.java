/*
 * Keeps the logged-in user's route list and start city in static state that the whole process
 * shares, filled from the server and announced over EventBus. initMyLines and initStartPlace send
 * a request only when the account is logged in. Their callbacks fill the list or mStartCity and
 * then post a plain string event, so screens can read the model again. The loading and loaded
 * flags are public fields set by these callbacks, and clear() empties both lists and resets the
 * four flags.
 */
package com.dradetor.burro_driver.fit;

import android.content.Context;

import com.dradetor.burro_driver.BurroApplication;
import com.dradetor.burro_driver.http.MobileApi;
import com.dradetor.burro_driver.util.PreferenceHelper;
import com.dradetor.framework.http.JsonHttpResponseHandler;
import com.dradetor.framework.model.BaseModel;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的线路
 */
public class MyLinesModel extends BaseModel {

    /**
     * Eager singleton; the lists below are static, so every instance, this one included, sees the
     * same lists.
     */
    private static MyLinesModel model = new MyLinesModel();

    private static List<BrokerLinersListBean.LinesItem> authLineList = new ArrayList<>();
    private static List<BrokerLinersListBean.LinesItem> unAuthLineList = new ArrayList<>();

    public static MyLinesModel getInstance() {
        return model;
    }

    /**
     * Resets both lists and all four flags but leaves mStartCity as it is.
     */
    public static void clear() {
        model.authLineList.clear();
        model.unAuthLineList.clear();
        model.hasLoadMyLines = false;
        model.loadingMyLines = false;
        model.hasLoadUnAuthLines = false;
        model.loadingUnauthLines = false;
    }

    // 起运地
    public StartCityResponse.StartCity mStartCity;

    /**
     * Copies into the existing list instead of replacing it, so a reference taken earlier from
     * getMyAuthLinesList sees the new contents; a null argument throws in addAll.
     */
    public void setMyAuthLinesList(List<BrokerLinersListBean.LinesItem> lineList) {
        authLineList.clear();
        authLineList.addAll(lineList);
    }

    public void setMyUnauthLinesList(List<BrokerLinersListBean.LinesItem> lineList) {
        unAuthLineList.clear();
        unAuthLineList.addAll(lineList);
    }

    /**
     * Returns the live shared list, not a copy, so changes made by a caller change the model.
     */
    public List<BrokerLinersListBean.LinesItem> getMyAuthLinesList() {
        return authLineList;
    }

    /**
     * 加载我的线路
     */
    public boolean hasLoadMyLines;
    public boolean loadingMyLines;

    /**
     * loadingMyLines is set before the request and cleared in onFinish. hasLoadMyLines becomes
     * true on any success callback, even when the result is not OK. A null route list keeps the
     * previous list and posts no event. The method returns true whether or not a request was sent.
     */
    public boolean initMyLines(final Context mContext, boolean isLoadingTaost) {
        if (BurroApplication.getInstance().accountHelper.isLogin(mContext)) {
            loadingMyLines = true;
            MobileApi.getLines(mContext, true, new JsonHttpResponseHandler<BrokerLinersListBean>(mContext, isLoadingTaost) {
                @Override
                protected void onSuccess(String response, BrokerLinersListBean bean) {
                    hasLoadMyLines = true;
                    if (isResultOK(bean)) {
                        if (bean.data.brokerLinersList != null) {
                            setMyAuthLinesList(bean.data.brokerLinersList);
                            EventBus.getDefault().post("my_auth_lines_update");
                        }
                    }
                }

                @Override
                public void onFailure(String error) {
                    super.onFailure(error);
                }

                @Override
                public void onFinish() {
                    loadingMyLines = false;
                    super.onFinish();
                }
            });
        }
        return true;
    }

    public boolean hasLoadUnAuthLines;
    public boolean loadingUnauthLines;

    // 加载起运地
    public void initStartPlace(final Context mContext, boolean isLoadingToast) {
        if (BurroApplication.getInstance().accountHelper.isLogin(mContext)) {
            MobileApi.getStartCity(mContext, new JsonHttpResponseHandler<StartCityResponse>(mContext, isLoadingToast) {

                @Override
                protected void onSuccess(String response, StartCityResponse bean) {
                    hasLoadMyLines = true;
                    if (isResultOK(bean)) {
                        if (bean.data.brokerStartCity != null) {
                            mStartCity = bean.data.brokerStartCity;
                            PreferenceHelper.getInstance(mContext).storePref("line_start_city", mStartCity.startCityName);
                            EventBus.getDefault().post("my_start_address_update");
                        }
                    }
                }

                @Override
                public void onFailure(String error) {
                    super.onFailure(error);
                }

                @Override
                public void onFinish() {
                    loadingMyLines = false;
                    super.onFinish();
                }
            });
        }
    }
}
