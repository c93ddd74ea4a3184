package com.dradetor.burro_driver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dradetor.burro_driver.R;
import com.dradetor.framework.activity.BaseActivity;

/**
 * 百宝箱：车周边服务入口（违章查询、车险、汽配商城）
 */
public class ChestActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chest);
        // Each id registered here needs a case in onClick. Any other id falls through to
        // BaseActivity's onClick.
        addViewClick(R.id.btn_back, R.id.chest_illegal_check, R.id.chest_car_insurance, R.id.chest_car_mall);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.chest_illegal_check:
                startActivity(new Intent(mContext, IllegalCheckActivity.class));
                break;
            case R.id.chest_car_insurance:
                startActivity(new Intent(mContext, AutoInsuranceShopActivity.class));
                break;
            case R.id.chest_car_mall:
                startActivity(new Intent(mContext, AutoPartsShopActivity.class));
                break;
            default:
                // Clicks not handled above go to the base class.
                super.onClick(v);
                break;
        }
    }
}
