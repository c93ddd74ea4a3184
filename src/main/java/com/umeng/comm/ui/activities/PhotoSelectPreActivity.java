/*
 * Previews one local image and lets the user toggle whether it is selected, then hands that choice
 * back to the caller. The launching intent supplies the starting selection state, the running
 * count of selected images and the image's file path. The checkbox keeps that count and the OK
 * button's label and background in step as the user toggles. Both the back and OK buttons finish
 * with result code 201, returning the starting and final state, the updated count and the photo
 * model extra.
 */
package com.umeng.comm.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.comm.core.imageloader.ImgDisplayOption;
import com.umeng.comm.core.sdkmanager.ImageLoaderManager;
import com.umeng.comm.ui.R;

public class PhotoSelectPreActivity extends BaseFragmentActivity implements
        View.OnClickListener {

    private ImageView mImageView;
    private TextView mTitle;
    private String mImageUrl;
    private CheckBox mCheckBox;
    private TextView mBtnOK;

    /**
     * Current checkbox state, while inCheck keeps the state at launch so the caller can tell
     * whether it changed.
     */
    private boolean mIsCheck;
    /**
     * Selected-image total across the whole selection, seeded by the caller and moved by one per
     * toggle; launched with 2 and checked, unchecking gives 1.
     */
    private int mCheckCount;
    private boolean inCheck;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCheckCount = getIntent().getIntExtra("checkCount", 0);
        inCheck = getIntent().getBooleanExtra("inCheck", false);
        // Both start equal, so closing without toggling reports no change.
        mIsCheck = inCheck;
        mImageUrl = getIntent().getStringExtra("image");
        setContentView(R.layout.activity_photo_pre_one);
        mTitle = (TextView) findViewById(R.id.tv_common_titlebar_title);
        mTitle.setText("选择图片");
        findViewById(R.id.iv_commmon_titlebar_back).setOnClickListener(this);
        mBtnOK = (TextView) findViewById(R.id.tv_commmon_titlebar_ok);
        mBtnOK.setOnClickListener(this);
        mBtnOK.setVisibility(View.VISIBLE);
        mImageView = (ImageView) findViewById(R.id.umeng_comm_iv_content_vpp);
        if (!TextUtils.isEmpty(mImageUrl)) {
            ImgDisplayOption option = ImgDisplayOption.getCommonDisplayOption();
            option.requestOrigin = false;
            // The extra holds a plain path, so the file scheme is prefixed for the loader.
            ImageLoaderManager.getInstance().getCurrentSDK()
                    .displayImage("file://" + mImageUrl, mImageView, option);
        }
        mCheckBox = (CheckBox) findViewById(R.id.umeng_comm_cb_photo_lpsi_pre);
        // Set before the listener is attached, so restoring the launch state does not fire the
        // callback and shift the count.
        mCheckBox.setChecked(inCheck);
        mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mIsCheck = isChecked;
                if (mIsCheck) {
                    mCheckCount++;
                } else {
                    mCheckCount--;
                }
                // No selection shows the bare label with one background; otherwise the count is
                // appended in parentheses, e.g. 3 gives the label followed by (3).
                if (mCheckCount == 0) {
                    mBtnOK.setText("确定");
                    mBtnOK.setTextColor(getResources().getColor(R.color.red_f75b47));
                    mBtnOK.setBackgroundResource(R.drawable.select_pic_btn_back_on_check);
                } else {
                    mBtnOK.setText("确定(" + mCheckCount + ")");
                    mBtnOK.setTextColor(getResources().getColor(R.color.red_f75b47));
                    mBtnOK.setBackgroundResource(R.drawable.select_pic_btn_back_check);
                }
            }

        });
        // Applies the same styling for the launch count, since the listener has not run yet.
        if (mCheckCount == 0) {
            mBtnOK.setText("确定");
            mBtnOK.setTextColor(getResources().getColor(R.color.red_f75b47));
            mBtnOK.setBackgroundResource(R.drawable.select_pic_btn_back_on_check);
        } else {
            mBtnOK.setText("确定(" + mCheckCount + ")");
            mBtnOK.setTextColor(getResources().getColor(R.color.red_f75b47));
            mBtnOK.setBackgroundResource(R.drawable.select_pic_btn_back_check);
        }
    }

    @Override
    public void onClick(View v) {
        // The result is built identically for both buttons; clicks on any other view build it but
        // do nothing.
        Intent intent = new Intent();
        intent.putExtra("inCheck", inCheck);
        intent.putExtra("outCheck", mIsCheck);
        intent.putExtra("checkCount", mCheckCount);
        // The photo model is passed back as received, so the caller can match the result to its
        // photo.
        intent.putExtra("photoModel", getIntent().getSerializableExtra("photoModel"));
        if (v.getId() == R.id.iv_commmon_titlebar_back) {
            setResult(201, intent);
            finish();
        } else if (R.id.tv_commmon_titlebar_ok == v.getId()) {
            setResult(201, intent);
            finish();
        }
    }

}
