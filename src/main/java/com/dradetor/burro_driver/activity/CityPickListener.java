package com.dradetor.burro_driver.activity;

import android.text.TextUtils;

import com.dradetor.framework.utils.StringUtil;
import com.external.yh.picker.OnCitySelectListener;

/**
 * 完善资料：添加选中的常跑城市
 */
class CityPickListener implements OnCitySelectListener {

    private final CompleteInfo2Activity activity;

    CityPickListener(CompleteInfo2Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onSelected(String province, String city, String county, String country) {
        // An empty or null combined name is skipped, so no blank city is ever added.
        String name = StringUtil.getProvinceAndCity(province, city);
        if (!TextUtils.isEmpty(name)) {
            CompleteInfo2Activity.addCity(activity, name);
        }
    }
}
