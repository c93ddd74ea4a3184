package com.dradetor.burro_driver.activity;

import android.widget.TextView;

import com.dradetor.framework.utils.StringUtil;
import com.external.yh.picker.OnCitySelectListener;

/**
 * 把选中的省市填入路线的起点或终点
 */
class RouteAddressPickListener implements OnCitySelectListener {

    private final RouteSetActivity activity;
    private final TextView addressView;

    RouteAddressPickListener(RouteSetActivity activity, TextView addressView) {
        this.activity = activity;
        this.addressView = addressView;
    }

    /**
     * Only province and city are used; county and country are ignored.
     */
    @Override
    public void onSelected(String province, String city, String county, String country) {
        addressView.setText(StringUtil.getProvinceAndCity(province, city));
    }
}
