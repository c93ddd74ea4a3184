package com.dradetor.burro_driver.fragment;

import android.content.Context;

import com.dradetor.framework.http.AbstractResponseHandler;
import com.dradetor.protobuf.Common;
import com.dradetor.protobuf.DriverResponse;
import com.google.protobuf.InvalidProtocolBufferException;

import java.util.ArrayList;

/**
 * 首页图片：按位置分成顶部大图和轮播图后显示
 */
class HomeSettingCallback extends AbstractResponseHandler {

    private final HomeFragment fragment;

    HomeSettingCallback(HomeFragment fragment, Context context) {
        super(context);
        this.fragment = fragment;
    }

    @Override
    protected void onSuccess(int statusCode, byte[] response) {
        DriverResponse.IndexInfoRsp rsp;
        try {
            rsp = DriverResponse.IndexInfoRsp.parseFrom(response);
        } catch (InvalidProtocolBufferException e) {
            // A body that does not parse is handled like a failed request, which changes nothing
            // on screen.
            onFailure("parse error");
            return;
        }
        // The list is replaced by a copy, and both sublists are cleared and rebuilt, so a repeated
        // response never duplicates items.
        fragment.indexInfoList = new ArrayList<Common.IndexInfo>(rsp.getInfosList());
        fragment.topIndexInfos.clear();
        fragment.sliderIndexInfos.clear();
        for (Common.IndexInfo info : fragment.indexInfoList) {
            // Any position other than Top goes to the sliders.
            if (info.getPosition() == Common.IndexPosition.Top) {
                fragment.topIndexInfos.add(info);
            } else {
                fragment.sliderIndexInfos.add(info);
            }
        }
        // The lists are still updated when the fragment is detached. Only the display is skipped.
        if (fragment.getActivity() != null) {
            HomeFragment.showIndexInfos(fragment);
        }
    }

    @Override
    public void onFailure(String error) {
        // 首页图片加载失败时保留默认的轮播图，不打扰用户
    }
}
