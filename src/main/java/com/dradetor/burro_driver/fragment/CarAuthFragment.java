/*
 * Shows a driver's vehicle verification screen and lets the driver fill in a plate number and
 * upload a licence photo and a vehicle photo. On creation it loads the current verification data,
 * keeps it in mRsp and the two status codes, and redraws the status banner from those codes. Each
 * photo goes through AuthActivity's picker, comes back as a sticky String event, is uploaded by
 * UploadImageModel, and then only its image name is submitted through CompleteInfoModel. All
 * server replies return through onMessageResponse, which uses the two uploading flags to tell a
 * per-photo submit from a full submit.
 */
package com.dradetor.burro_driver.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dradetor.burro_driver.R;
import com.dradetor.burro_driver.action.enums.MeAction;
import com.dradetor.burro_driver.activity.AuthActivity;
import com.dradetor.burro_driver.activity.ModifyCarInfoActivity;
import com.dradetor.burro_driver.bean.AuthCarRsp;
import com.dradetor.burro_driver.http.MobileApi;
import com.dradetor.burro_driver.http.Urls;
import com.dradetor.burro_driver.model.CompleteInfoModel;
import com.dradetor.framework.activity.ImageViewActivity;
import com.dradetor.framework.bean.ImageUploadRsp;
import com.dradetor.framework.fragment.BaseFragment;
import com.dradetor.framework.http.JsonHttpResponseHandler;
import com.dradetor.framework.model.ResponseListener;
import com.dradetor.framework.model.UploadImageModel;
import com.dradetor.framework.picture.ImageTools;
import com.dradetor.framework.statistic.ActionExtrasUtil;
import com.dradetor.framework.utils.DisplayUtil;
import com.dradetor.framework.utils.ImageLoadHelper;
import com.dradetor.framework.utils.LogUtil;
import com.dradetor.framework.utils.TimeUtil;

import de.greenrobot.event.EventBus;

public class CarAuthFragment extends BaseFragment implements View.OnClickListener, ResponseListener {

    /**
     * Request code for the plate-number editor; onActivityResult acts only on a successful result
     * carrying this code.
     */
    private static final int REQUEST_CODE_MODIFY_CAR_NUM = 9111;

    private View mMainView;
    /**
     * Error tip parts; only the image and text are toggled, while the container is shown or hidden
     * on load success.
     */
    private View mLoadingErrorView, mLoadingErrorImage, mLoadingErrorTip;

    private RelativeLayout mAuthState;
    private TextView mAuthStateTv, mAuthTv;
    private View mAuthStateBottomLine;

    /**
     * Status codes as changeAuthState reads them: 1 means verified, 2 failed, 4 under review; any
     * other mix counts as not yet submitted.
     */
    private int mLicenseAuth, mCarAuth;

    private View mCredentialsVerifyTip, mCredentialsVerifyGoingTip;

    private String mCarNum;
    private View mCarNumItem, mTravelLicenseItem, mCarPicItem;
    private TextView mCarNumTv;
    private View mArrowCarNum;

    private Button mSubmitBtn;

    private ImageView mTravelLicensePic, mCarPic;

    private UploadImageModel mUploadImageModel;
    private String mTraLicensePicPath, mCarHeadPicPath;
    /**
     * Resource id of the photo slot whose upload is in progress; onMessageResponse uses it to
     * decide which preview and which mRsp fields to update.
     */
    private int mCurrentImageId;
    /**
     * True from the start of an upload until its submit reply or a failure code; while either is
     * set, new picks are refused.
     */
    private boolean mIsTravelLicPicUploading, mIsCarPicUploading;
    /**
     * Latest verification data from the server, updated in place after each photo upload; click
     * handlers read it, so it must be loaded before the photo or submit views are used.
     */
    private AuthCarRsp.Data mRsp;
    /**
     * Result of the most recent upload, kept so the later submit reply can copy its full and small
     * image paths into mRsp.
     */
    private ImageUploadRsp.Data mImageUploadRsp;
    private CompleteInfoModel mCompleteInfoModel;

    /**
     * Set only while the load request runs, so a tap on the error view cannot start a second load.
     */
    private boolean mIsLoading;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The layout is inflated without a parent, so the container's layout params are not
        // applied to its root.
        View view = inflater.inflate(R.layout.fragment_car_auth, null);
        // 主内容
        mMainView = view.findViewById(R.id.layout_main);

        // 加载异常提示
        mLoadingErrorView = view.findViewById(R.id.layout_loading_error);
        mLoadingErrorView.setOnClickListener(this);

        mLoadingErrorImage = view.findViewById(R.id.iv_loading_error);
        mLoadingErrorTip = view.findViewById(R.id.loading_error_tip);

        // 验证状态
        mAuthState = (RelativeLayout) view.findViewById(R.id.auth_state_item);
        mAuthTv = (TextView) view.findViewById(R.id.auth_state);
        mAuthStateTv = (TextView) view.findViewById(R.id.auth_state_content);
        mAuthStateBottomLine = view.findViewById(R.id.auth_state_line);

        // 填写证件信息
        mCarNumItem = view.findViewById(R.id.car_num_item);
        mCarNumItem.setOnClickListener(this);
        mCarNumTv = (TextView) view.findViewById(R.id.car_num);

        mArrowCarNum = view.findViewById(R.id.arrow_car_num);

        mCredentialsVerifyTip = view.findViewById(R.id.credentials_verify_tip);
        mCredentialsVerifyGoingTip = view.findViewById(R.id.credentials_verify_going_tip);

        mTravelLicenseItem = view.findViewById(R.id.travel_license_pic_item);
        mTravelLicenseItem.setOnClickListener(this);

        mTravelLicensePic = (ImageView) view.findViewById(R.id.travel_license_pic);
        mTravelLicensePic.setImageResource(R.drawable.ic_add_pic);
        mTravelLicensePic.setOnClickListener(this);

        mCarPicItem = view.findViewById(R.id.car_pic_item);
        mCarPicItem.setOnClickListener(this);

        mCarPic = (ImageView) view.findViewById(R.id.car_pic);
        mCarPic.setImageResource(R.drawable.ic_add_pic);
        mCarPic.setOnClickListener(this);

        // Sticky registration delivers a picked-photo event posted before this fragment
        // registered; each handler removes the event after use.
        EventBus.getDefault().registerSticky(this);
        mUploadImageModel = new UploadImageModel(mContext);
        mUploadImageModel.addResponseListener(this);

        // 提交
        mSubmitBtn = (Button) view.findViewById(R.id.btn_submit);
        mSubmitBtn.setOnClickListener(this);

        // 请求完善信息
        mCompleteInfoModel = new CompleteInfoModel(mContext);
        mCompleteInfoModel.addResponseListener(this);

        // 请求数据
        getCarAuthInfo();

        return view;
    }

    /**
     * Hides the error tip, then fetches the verification data; on success it fills the screen,
     * otherwise it shows the tip again.
     */
    private void getCarAuthInfo() {
        // 隐藏异常提示
        hideLoadingErrorTip();

        MobileApi.getDriverCarAuthInfo(mContext, new JsonHttpResponseHandler<AuthCarRsp>(mContext,
                true) {
            @Override
            public void onStart() {
                mIsLoading = true;
                super.onStart();
            }

            @Override
            public void onFinish() {
                mIsLoading = false;
                super.onFinish();
            }

            @Override
            public void onSuccess(String json, AuthCarRsp bean) {
                // The reply can arrive after the fragment is removed, and the view and resource
                // calls below need it attached.
                if (!isAdded()) {
                    return;
                }
                if (isResultOK(bean)) {
                    if (bean.data != null) {
                        // 显示主内容
                        mMainView.setVisibility(View.VISIBLE);
                        mLoadingErrorView.setVisibility(View.GONE);

                        mRsp = bean.data;
                        mLicenseAuth = mRsp.licenseAuth;
                        mCarAuth = mRsp.numberAuth;

                        // 更改验证状态
                        changeAuthState(mLicenseAuth, mCarAuth);
                        // 显示信息
                        showData(mRsp);

                    } else {
                        // A successful reply with no data is treated the same as a failed load.
                        showLoadingErrorTip();
                    }
                } else {
                    showLoadingErrorTip();
                }
            }

            @Override
            public void onFailure(String error) {
                if (isDetached()) {
                    return;
                }
                showLoadingErrorTip();
                super.onFailure(error);
            }
        });
    }

    /**
     * 显示异常提示
     */
    public void showLoadingErrorTip() {
        mLoadingErrorImage.setVisibility(View.VISIBLE);
        mLoadingErrorTip.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏异常提示
     */
    public void hideLoadingErrorTip() {
        mLoadingErrorImage.setVisibility(View.GONE);
        mLoadingErrorTip.setVisibility(View.GONE);
    }

    /**
     * 更改验证状态
     */
    public void changeAuthState(int licenseAuth, int carAuth) {
        LogUtil.i("CarAuth :licenseAuth = " + licenseAuth + " carNumAuth = " + carAuth);
        Resources res = getResources();
        // The verified state locks the form by hiding the photo items, the arrow and the submit
        // button, and disabling the plate item.
        if (licenseAuth == 1 && carAuth == 1) {

            mAuthStateTv.setText(R.string.auth_success_default);
            mAuthStateTv.setTextColor(res.getColor(R.color.auth_state_success_text));
            mAuthTv.setTextColor(res.getColor(R.color.auth_state_success_text));
            mAuthState.setBackgroundResource(R.color.auth_state_success_bg);
            mAuthStateBottomLine.setBackgroundResource(R.color.auth_state_success_text);

            // 隐藏路标
            mArrowCarNum.setVisibility(View.GONE);

            // 隐藏选取图片提示
            mCredentialsVerifyTip.setVisibility(View.GONE);
            mTravelLicenseItem.setVisibility(View.GONE);
            mCarPicItem.setVisibility(View.GONE);

            // 隐藏提交按钮
            mSubmitBtn.setVisibility(View.GONE);

            // 车牌号
            mCarNumItem.setEnabled(false);
            // 隐藏输入验证资料提示信息，显示审核成功,并显示加密提示
            mCredentialsVerifyGoingTip.setVisibility(View.VISIBLE);
            ((TextView) (mCredentialsVerifyGoingTip.findViewById(R.id.credentials_verify_going)))
                    .setText(R.string.encrypt_tip);
            mCredentialsVerifyGoingTip.findViewById(R.id.verify_going_tip).setVisibility(View.GONE);

            mMainView.findViewById(R.id.tv_input_verify_data_tip).setVisibility(View.GONE);

        } else if (licenseAuth == 2 || carAuth == 2) {
            // 车辆验证：验证失败
            mAuthStateTv.setTextColor(res.getColor(R.color.auth_state_fail_text));
            mAuthTv.setTextColor(res.getColor(R.color.auth_state_fail_text));
            mAuthState.setBackgroundResource(R.color.auth_state_fail_bg);
            mAuthStateBottomLine.setBackgroundResource(R.color.auth_state_fail_text);
            mMainView.findViewById(R.id.tv_input_verify_data_tip).setVisibility(View.GONE);

        } else if (licenseAuth == 4 && carAuth == 4) {
            change2CheckingState();
        } else {
            // 新状态
            mAuthStateTv.setText(R.string.no_load_auth_info);
            // 显示输入验证资料提示信息
            mMainView.findViewById(R.id.tv_input_verify_data_tip).setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示信息
     */
    public void showData(AuthCarRsp.Data rsp) {
        mCarNum = rsp.number;

        int licenseAuth = rsp.licenseAuth;
        int carNumAuth = rsp.numberAuth;

        // 车辆验证：验证失败，显示失败原因
        if (licenseAuth == 2 || carNumAuth == 2) {
            String reason = rsp.reason;
            if (!TextUtils.isEmpty(reason)) {
                String rea = getString(R.string.auth_failed_reason, reason);
                mAuthStateTv.setText(rea);
            } else {
                mAuthStateTv.setText(R.string.car_auth_failed);
            }
        }

        if (!TextUtils.isEmpty(mCarNum)) {
            mCarNumTv.setTextColor(getResources().getColor(R.color.black_33));
            mCarNumTv.setText(mCarNum);
        } else {
            // An empty plate clears the text and keeps the layout's default colour.
            mCarNumTv.setText("");
        }
        String headPath = rsp.headSmall;
        if (!TextUtils.isEmpty(headPath)) {
            ImageLoadHelper.loadPicRounded(headPath, mCarPic, R.drawable.ic_pic_default,
                    R.drawable.ic_pic_default);
        }
        String licensePicPath = rsp.licenseImgSmall;
        if (!TextUtils.isEmpty(licensePicPath)) {
            ImageLoadHelper.loadPicRounded(licensePicPath, mTravelLicensePic,
                    R.drawable.ic_pic_default, R.drawable.ic_pic_default);
        }
        // 有信息未填写
        if (TextUtils.isEmpty(headPath) || TextUtils.isEmpty(mCarNum)
                || TextUtils.isEmpty(licensePicPath)) {
            mSubmitBtn.setEnabled(false);
        }
    }

    /**
     * Used both on load and after a repeat tap on submit; it relabels the button as re-verify and
     * disables it while review is pending.
     */
    public void change2CheckingState() {
        // 审核中
        mAuthStateTv.setText(R.string.auth_going);
        mAuthTv.setTextColor(getResources().getColor(R.color.auth_state_no_text));
        mAuthStateTv.setTextColor(getResources().getColor(R.color.auth_state_no_text));
        mAuthState.setBackgroundResource(R.color.auth_state_no_bg);
        mAuthStateBottomLine.setBackgroundResource(R.color.auth_state_no_text);
        // 隐藏输入验证资料提示信息，显示审核信息
        mCredentialsVerifyGoingTip.setVisibility(View.VISIBLE);
        ((TextView) (mCredentialsVerifyGoingTip.findViewById(R.id.credentials_verify_going)))
                .setText(R.string.credentials_verify_going);

        mMainView.findViewById(R.id.tv_input_verify_data_tip).setVisibility(View.GONE);

        // 提交按钮
        mSubmitBtn.setText(getString(R.string.re_verify));
        mSubmitBtn.setEnabled(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_loading_error:
                // Retries only when no load is running; otherwise a toast reports that loading is
                // in progress.
                if (!mIsLoading) {
                    getCarAuthInfo();
                } else {
                    Toast.makeText(mContext, R.string.tip_loading, Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.car_pic_item:
                setCarPic();
                break;

            case R.id.car_pic:
                // A photo that already has a small image opens the viewer with the small and full
                // paths; an empty slot starts a new pick instead.
                if (!TextUtils.isEmpty(mRsp.headSmall)) {
                    ImageViewActivity.startActivity(mContext, mRsp.headSmall, mRsp.head);
                } else {
                    setCarPic();
                }
                break;

            case R.id.car_num_item:
                addAction(MeAction.MyCertification.EnterpriseReview.GOTO_CAR_NUMBER);
                startModifyProperty(ModifyCarInfoActivity.ModifyCarProperty.Num, mCarNum,
                        REQUEST_CODE_MODIFY_CAR_NUM);
                break;

            case R.id.btn_submit:
                // Both codes at 4 mean the data is already under review, so no request is sent and
                // the review state is redrawn.
                if (mLicenseAuth == 4 && mCarAuth == 4) {
                    Toast.makeText(mContext, R.string.already_submit, Toast.LENGTH_SHORT).show();
                    change2CheckingState();
                } else {
                    // Sends all three values from mRsp and mCarNum; the reply reaches
                    // onMessageResponse with no upload flag set and is handled as a full submit.
                    mCompleteInfoModel.submitDriverCarAuthInfo(mCarNum, mRsp.headSmall,
                            mRsp.licenseImgSmall);
                    addAction(MeAction.MyCertification.EnterpriseReview.SUBMIT_ENTERPRISE_REVIEW);
                }
                break;

            case R.id.travel_license_pic_item:
                setTravelLicensePic();
                break;

            case R.id.travel_license_pic:
                if (!TextUtils.isEmpty(mRsp.licenseImgSmall)) {
                    ImageViewActivity.startActivity(mContext, mRsp.licenseImgSmall,
                            mRsp.licenseImg);
                } else {
                    setTravelLicensePic();
                }
                break;

            default:
                break;
        }
    }

    /**
     * Opens the car-info editor with the property and its current value under fixed extra keys;
     * the result returns to onActivityResult.
     */
    private void startModifyProperty(ModifyCarInfoActivity.ModifyCarProperty property, String propertyValue,
            int requestCode) {
        Intent intent = new Intent(mContext, ModifyCarInfoActivity.class);
        intent.putExtra("property", property);
        intent.putExtra("property_value", propertyValue);
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_MODIFY_CAR_NUM) {
                // "auth_state" carries the licence code and "auth_state_2" carries the car code;
                // both extras must be present, because casting a missing value to Integer and
                // unboxing it throws.
                mLicenseAuth = (Integer) data.getSerializableExtra("auth_state");
                mCarAuth = (Integer) data.getSerializableExtra("auth_state_2");
                // The darker colour is needed only when the plate was empty before, since showData
                // already set it for a non-empty plate.
                if (TextUtils.isEmpty(mCarNum)) {
                    mCarNumTv.setTextColor(getResources().getColor(R.color.black_33));
                }
                mCarNum = data.getStringExtra("property_value");
                mCarNumTv.setText(mCarNum);
                ((AuthActivity) getActivity()).setInfoChanged(true);

                addAction();
            }
        }
    }

    /**
     * After a change, enables submit when both codes are 4, for example once the editor returns 4
     * and 4; any other pair redraws the banner instead.
     */
    private void addAction() {
        LogUtil.d("<---------------CarAuth, LicenseAuth---------------> " + mCarAuth + ", "
                + mLicenseAuth);
        if (mLicenseAuth == 4 && mCarAuth == 4) {
            mSubmitBtn.setEnabled(true);
            addAction(MeAction.MyCertification.EnterpriseReview.SUBMIT_ENTERPRISE_REVIEW);
        } else {
            changeAuthState(mLicenseAuth, mCarAuth);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters from the bus and detaches both models, so late events and replies no longer
        // reach this destroyed fragment.
        EventBus.getDefault().unregister(this);

        if (mUploadImageModel != null) {
            mUploadImageModel.removeResponseListener(this);
        }
        if (mCompleteInfoModel != null) {
            mCompleteInfoModel.removeResponseListener(this);
        }
    }

    public void setTravelLicensePic() {
        // Only one upload may run at a time, so mCurrentImageId and mImageUploadRsp always refer
        // to a single photo.
        if (mIsTravelLicPicUploading || mIsCarPicUploading) {
            Toast.makeText(mContext, R.string.uploading_tip, Toast.LENGTH_SHORT).show();
        } else {
            // The tag passed to the picker is the same prefix that onEventMainThread(String) later
            // matches to route the chosen path.
            mCurrentImageId = R.id.travel_license_pic_item;
            ((AuthActivity) getActivity()).pickePicture("picke_travel_license_pic");
        }
    }

    public void setCarPic() {
        if (mIsTravelLicPicUploading || mIsCarPicUploading) {
            Toast.makeText(mContext, R.string.uploading_tip, Toast.LENGTH_SHORT).show();
        } else {
            mCurrentImageId = R.id.car_pic_item;
            ((AuthActivity) getActivity()).pickePicture("picke_car_pic");
        }
    }

    /**
     * Events are the picker tag followed directly by the file path; for example "picke_car_pic"
     * plus "/x.jpg" gives the path "/x.jpg". The prefixes differ, so each event matches only one
     * branch.
     */
    public void onEventMainThread(String event) {
        LogUtil.d("event: " + event);
        if (event.startsWith("picke_travel_license_pic")) {
            // Removing the sticky event stops it from being delivered again and uploaded twice
            // when the fragment re-registers.
            EventBus.getDefault().removeStickyEvent(event);

            mTraLicensePicPath = event.substring("picke_travel_license_pic".length());
            mIsTravelLicPicUploading = true;
            // The slot's resource id travels with the upload and returns as event.id in the
            // success event.
            mUploadImageModel.uploadImage(mTraLicensePicPath, R.id.travel_license_pic_item);

        } else if (event.startsWith("picke_car_pic")) {
            EventBus.getDefault().removeStickyEvent(event);
            mCarHeadPicPath = event.substring("picke_car_pic".length());

            mIsCarPicUploading = true;
            mUploadImageModel.uploadImage(mCarHeadPicPath, R.id.car_pic_item);
        }
    }

    /**
     * Records which slot finished and sends only that image's name to the server. The licence name
     * goes in the third argument and the vehicle photo in the second, with the other fields null.
     * The matching uploading flag stays set until the submit reply arrives.
     */
    public void onEventMainThread(UploadImageModel.ImageUploadSuccessEvent event) {
        if (event.imageData != null) {
            mCurrentImageId = event.id;
            switch (mCurrentImageId) {
                case R.id.travel_license_pic_item:
                    if (event.imageData == null) {
                        mIsTravelLicPicUploading = false;
                    } else {
                        mImageUploadRsp = event.imageData;
                        String s = mImageUploadRsp != null ? mImageUploadRsp.imgName : null;
                        mCompleteInfoModel.submitDriverCarAuthInfo(null, null, s);
                    }
                    break;

                case R.id.car_pic_item:
                    if (event.imageData == null) {
                        mIsCarPicUploading = false;
                    } else {
                        mImageUploadRsp = event.imageData;
                        String s = mImageUploadRsp != null ? mImageUploadRsp.imgName : null;
                        mCompleteInfoModel.submitDriverCarAuthInfo(null, s, null);
                    }
                    break;

            }
        }
    }

    @Override
    public void onMessageResponse(String url, int code, Object... datas) {
        // A missing url or a detached fragment ends handling here; after that point, view and
        // resource calls need the fragment attached.
        if (url == null || !isAdded()) {
            return;
        }
        // Any non-zero code clears both uploading flags, whichever request failed, so picking
        // photos works again.
        if (code != 0) {
            if (mIsTravelLicPicUploading) {
                mIsTravelLicPicUploading = false;
            }
            if (mIsCarPicUploading) {
                mIsCarPicUploading = false;
            }
        } else if (url.endsWith(Urls.ADD_DRIVER_AUTH_VEHICLE_INFO)) {
            // With no upload in flight the reply belongs to a full submit. Here datas[0] is the
            // car code and datas[1] the licence code, the reverse of the editor's extras order.
            if (!mIsCarPicUploading && !mIsTravelLicPicUploading) {
                Toast.makeText(mContext, R.string.already_submit, Toast.LENGTH_SHORT).show();
                mCarAuth = (Integer) datas[0];
                mLicenseAuth = (Integer) datas[1];
                changeAuthState(mLicenseAuth, mCarAuth);
            } else {
                Toast.makeText(mContext, R.string.pic_upload_success, Toast.LENGTH_SHORT).show();
                // Previews are decoded from the local file at 64dp square instead of downloaded,
                // and shown rounded.
                int sideLength = DisplayUtil.dip2px(mContext, 64.0F);
                switch (mCurrentImageId) {
                    case R.id.travel_license_pic_item:
                        Bitmap showPic = ImageTools.getScaledBitmap(mTraLicensePicPath,
                                sideLength, sideLength);
                        ImageLoadHelper.loadLocalRounded(mTravelLicensePic, showPic);
                        // Copying the uploaded paths into mRsp makes later submits and the viewer
                        // click use the new image.
                        mRsp.licenseImg = mImageUploadRsp.img;
                        mRsp.licenseImgSmall = mImageUploadRsp.imgSmall;

                        mIsTravelLicPicUploading = false;

                        addAction(MeAction.MyCertification.EnterpriseReview.UPLOAD_DRIVING_LICENSE, null,
                                ActionExtrasUtil.getMeta("time",
                                        TimeUtil.parseDateTime(mContext, System.currentTimeMillis())));
                        break;

                    case R.id.car_pic_item:
                        Bitmap showCarPic = ImageTools.getScaledBitmap(mCarHeadPicPath, sideLength,
                                sideLength);
                        ImageLoadHelper.loadLocalRounded(mCarPic, showCarPic);
                        mRsp.head = mImageUploadRsp.img;
                        mRsp.headSmall = mImageUploadRsp.imgSmall;

                        mIsCarPicUploading = false;

                        addAction(MeAction.MyCertification.EnterpriseReview.UPLOAD_CAR_PIC, null,
                                ActionExtrasUtil.getMeta("time",
                                        TimeUtil.parseDateTime(mContext, System.currentTimeMillis())));
                        break;
                }

                // The server returns updated codes after each photo, and addAction decides whether
                // submit can be enabled.
                mCarAuth = (Integer) datas[0];
                mLicenseAuth = (Integer) datas[1];

                addAction();
            }
        }
    }
}
