/*
 * Shows a menu of entry tiles that open other screens, plus a slider whose clicks open a URL in a
 * web view. Tile clicks go through one onClick switch by view id, and several of them record a
 * click action first. The find-cargo tile uses a stored flag: it either opens the empty-truck
 * report screen or cancels an existing report on the server.
 */
package com.dradetor.burro_driver.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.dradetor.burro_driver.BurroApplication;
import com.dradetor.burro_driver.R;
import com.dradetor.burro_driver.action.enums.MainAction;
import com.dradetor.burro_driver.activity.AddIntoTrucksActivity;
import com.dradetor.burro_driver.activity.CommTabActivity;
import com.dradetor.burro_driver.activity.MapModeActivity;
import com.dradetor.burro_driver.activity.MessageBoxActivity;
import com.dradetor.burro_driver.activity.ReportEmptyTruckActivity;
import com.dradetor.burro_driver.activity.ViolationAddCarActivity;
import com.dradetor.burro_driver.activity.WebViewActivity;
import com.dradetor.burro_driver.http.MobileApi;
import com.dradetor.burro_driver.util.UserDataHelper;
import com.dradetor.framework.bean.BaseResponse;
import com.dradetor.framework.bean.IndexAdListRsp;
import com.dradetor.framework.fragment.BaseFragment;
import com.dradetor.framework.http.JsonHttpResponseHandler;
import com.dradetor.framework.statistic.ActionExtrasUtil;
import com.dradetor.framework.view.ToastView;
import com.external.daimajia.slider.library.BaseSliderView;
import com.external.daimajia.slider.library.SliderLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 发现
 */
public class FindFragment extends BaseFragment implements View.OnClickListener, BaseSliderView.OnSliderClickListener {
    private List<IndexAdListRsp.AdInfo> adList = new ArrayList<IndexAdListRsp.AdInfo> ();
    private List<IndexAdListRsp.AdInfo> indexInfoList;
    private boolean mIndexSuccess = false;
    private SliderLayout mSlider;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_find_view, null);
        mSlider = (SliderLayout) view.findViewById(R.id.slider);
        addViewClick(view, R.id.layout_find_around, R.id.layout_find_weizhang_check, R.id.layout_find_driver_span,
                R.id.layout_find_news_span, R.id.layout_come_into_trucks);
        return view;
    }
    
    /**
     * Records the key with the fixed value "click" through the application's shared action
     * utility.
     */
    private void log(String key){
        BurroApplication.getInstance().actionUtil.addAction(key, "click");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.layout_find_driver_span:// 找货源
                // The stored flag decides the path: false opens the report screen, and true
                // cancels the current report.
                boolean flag = UserDataHelper.getUploadTruckStatus(mContext);
                if (!flag) {
                    Intent intent = new Intent(getActivity(), ReportEmptyTruckActivity.class);
                    getActivity().startActivity(intent);
                }
                else {
                    cancelUploadTruckStatus();
                }
                break;
            case R.id.layout_find_weizhang_check:// 违章查询
                log("Home.Goto_IllegalQuery");
                startActivity(new Intent(mContext, ViolationAddCarActivity.class));
                break;
            case R.id.layout_find_news_span:// 消息广场
                log("Find.Goto_NewsSpan");
                Intent commIntent = new Intent(getActivity(), CommTabActivity.class);
                getActivity().startActivity(commIntent);
                break;
            case R.id.layout_find_around:// 附近
                log("Find.Goto_Local");
                startActivity(new Intent(mContext, MapModeActivity.class));
                // The transition is applied right after starting the map screen so it animates
                // that activity.
                getActivity().overridePendingTransition(R.anim.activity_in_from_left, R.anim.activity_out_to_right);
                break;
            case R.id.layout_come_into_trucks:   //   入驻车队
                getActivity().startActivity(new Intent(getActivity(), AddIntoTrucksActivity.class));
                break;
            case R.id.home_message:// 消息
                MessageBoxActivity.start(mContext);
                break;
        }
    }


    /**
     * On an OK result the stored flag is cleared, so the next tap on the tile opens the report
     * screen again. A confirmation toast is also shown.
     */
    private void cancelUploadTruckStatus() {
        MobileApi.cancelReportEmptyTruck(getActivity(), new JsonHttpResponseHandler<BaseResponse>(
                getActivity(), true) {
            @Override
            protected void onSuccess(String json, BaseResponse bean) {
                super.onSuccess(json, bean);
                if (isResultOK(bean)) {
                    UserDataHelper.storeUploadTruckStatus(mContext, false);
                    ToastView.makeText(FindFragment.this.getActivity(), "取消上报空车成功!", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onSliderClick(BaseSliderView slider) {
        // The slide's bundle carries its URL under the key "extra". The banner click is logged
        // even when the URL is empty, but only a non-empty URL opens WebViewActivity.
        String url = slider.getBundle().getString("extra");
        addAction(MainAction.BANNER_CLICK, null, ActionExtrasUtil.getMeta("url", url));
        if (!TextUtils.isEmpty(url)) {
            WebViewActivity.startActivity(this, url, true);
        }
    }

}
