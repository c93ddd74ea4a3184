/*
 * Displays one merchant's details from a PoiMerchantInfo passed as a serializable intent extra,
 * and closes at once if none arrives. onCreate fills each view, putting the current_no_data text
 * in place of an empty phone, empty business hours or empty duration, and shows distance in metres
 * or kilometres. A tap on the address row opens route planning to the merchant's coordinates, and
 * a tap on the phone row dials its number. Both start overloads launch the screen for a result,
 * one from an activity and one from a fragment.
 */
package com.dradetor.burro_driver.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradetor.burro_driver.R;
import com.dradetor.burro_driver.bean.PoiMerchantInfo;
import com.dradetor.framework.activity.BaseActivity;
import com.dradetor.framework.utils.ImageLoadHelper;
import com.dradetor.framework.utils.Tool;
import com.dradetor.framework.view.TitleBarView;

import java.text.DecimalFormat;

/**
 * 地点商户详情
 */
public class PoiDetailActivity extends BaseActivity {
    /**
     * Key shared by both start overloads and onCreate.
     */
    public static final String REQUEST_KEY_MERCHANT_INFO = "poi_detail_merchant_info";

    private PoiMerchantInfo mMerchantInfo;
    /**
     * Keeps up to two decimals and drops trailing zeros: 1.5 prints "1.5" and 1.0 prints "1".
     */
    private DecimalFormat mNumFormat = new DecimalFormat("####0.##");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poi_merchant_detail);
        mMerchantInfo = (PoiMerchantInfo) getIntent().getSerializableExtra(
                REQUEST_KEY_MERCHANT_INFO);
        // Without merchant data nothing can be shown; the return stops the rest of onCreate from
        // reading a null object.
        if (mMerchantInfo== null) {
            finish();
            return;
        }

        TitleBarView titleBar = (TitleBarView) findViewById(R.id.common_titlebar);
        titleBar.setOnBackClickListener(this);
        titleBar.setTitle(getString(R.string.merchant_detail_info));

        ImageView merchantImage = (ImageView) findViewById(R.id.iv_merchant_image);
        // With no small image URL the image view is hidden and no load is started; otherwise the
        // image loads with a default drawable passed in.
        if (TextUtils.isEmpty(mMerchantInfo.imageSmall)) {
            merchantImage.setVisibility(View.GONE);
        } else {
            ImageLoadHelper.loadImage(mMerchantInfo.imageSmall, merchantImage,
                    R.drawable.icon_insurance_list_defult);
        }

        TextView merchantName = (TextView) findViewById(R.id.tv_merchant_name);
        merchantName.setText(mMerchantInfo.name);

        TextView poiName = (TextView) findViewById(R.id.tv_poi_name);
        poiName.setText(mMerchantInfo.poiName);
        TextView distance = (TextView) findViewById(R.id.tv_distance);
        // A zero distance leaves the view at its layout text. Below 1000 it shows whole metres,
        // e.g. 850 gives "850m"; otherwise it divides as double, so 2500 gives "2.5km" instead of
        // the integer-truncated 2.
        if (0 != mMerchantInfo.distance) {
            if (mMerchantInfo.distance < 1000) {
                distance.setText(String.valueOf(mMerchantInfo.distance) + "m");
            } else {
                distance.setText(mNumFormat.format((double)mMerchantInfo.distance / 1000)
                        + "km");
            }
        }

        TextView merchantAddress = (TextView) findViewById(R.id.tv_merchant_address);
        merchantAddress.setText(mMerchantInfo.address);
        // The address row is clickable for every merchant, and onClick sends it to route planning.
        findViewById(R.id.layout_address).setOnClickListener(this);

        TextView merchantPhone = (TextView) findViewById(R.id.tv_merchant_phone);
        // The phone row gets its listener only when a number exists, so onClick dials only a
        // non-empty phone.
        if (!TextUtils.isEmpty(mMerchantInfo.phone)) {
            findViewById(R.id.layout_phone).setOnClickListener(this);
            merchantPhone.setText(mMerchantInfo.phone);
        } else {
            merchantPhone.setText(R.string.current_no_data);
        }

        TextView businessTime = (TextView) findViewById(R.id.tv_business_time);
        // A single businessTime string wins; otherwise start and end are joined as "start-end"
        // when either one is non-empty.
        if (!TextUtils.isEmpty(mMerchantInfo.businessTime)) {
            businessTime.setText(mMerchantInfo.businessTime);
        } else if (!TextUtils.isEmpty(mMerchantInfo.businessStartTime)
                || !TextUtils.isEmpty(mMerchantInfo.businessEndTime)) {
            businessTime.setText(mMerchantInfo.businessStartTime + "-"
                    + mMerchantInfo.businessEndTime);
        } else {
            businessTime.setText(R.string.current_no_data);
        }

        TextView merchantDistance = (TextView) findViewById(R.id.tv_merchant_distance);
        // This view, despite its id, shows the duration field.
        if (!TextUtils.isEmpty(mMerchantInfo.duration)) {
            merchantDistance.setText(mMerchantInfo.duration);
        } else {
            merchantDistance.setText(R.string.current_no_data);
        }

        TextView merchantContactPhone = (TextView) findViewById(R.id.tv_merchant_contact_phone);
        // The same phone value is shown again in the contact field, with the placeholder when it
        // is empty.
        if (!TextUtils.isEmpty(mMerchantInfo.phone)) {
            merchantContactPhone.setText(mMerchantInfo.phone);
        } else {
            merchantContactPhone.setText(R.string.current_no_data);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
        case R.id.iv_commmon_titlebar_back:
            finish();
            break;
        case R.id.layout_address:
            if (mMerchantInfo!= null) {
                // Passes latitude, longitude, POI name and merchant name to the route planning
                // screen.
                PoiRoutePlanActivity.start(mContext,mMerchantInfo.latitude,mMerchantInfo.longitude,mMerchantInfo.poiName,mMerchantInfo.name);
            }
            break;
        case R.id.layout_phone:
            if (mMerchantInfo != null) {
                Tool.dial(this, mMerchantInfo.phone);
            }
            break;
        }
    }

    /**
     * 跳转商户详情界面
     * 
     * @param activity
     * @param merchantInfo
     * @param requestCode
     */
    public static void start(Activity activity, PoiMerchantInfo merchantInfo,
            int requestCode) {
        // The caller receives the outcome in its onActivityResult under requestCode.
        Intent starter = new Intent(activity, PoiDetailActivity.class);
        starter.putExtra(REQUEST_KEY_MERCHANT_INFO, merchantInfo);
        activity.startActivityForResult(starter, requestCode);
    }

    /**
     * 跳转商户详情界面
     * 
     * @param fragment
     * @param merchantInfo
     * @param requestCode
     */
    public static void start(Fragment fragment, PoiMerchantInfo merchantInfo,
            int requestCode) {
        // Uses the host activity as Context, so the fragment must be attached; the result goes to
        // the fragment's own onActivityResult.
        Intent starter = new Intent(fragment.getActivity(),
                PoiDetailActivity.class);
        starter.putExtra(REQUEST_KEY_MERCHANT_INFO, merchantInfo);
        fragment.startActivityForResult(starter, requestCode);
    }
}
