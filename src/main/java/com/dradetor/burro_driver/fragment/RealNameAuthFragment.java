/*
 * Shows a driver's real-name verification record and lets the driver fill it in and send it for
 * review: name, driving licence number and a licence photo. onCreateView binds the views,
 * registers for sticky EventBus events, hooks both network models to this fragment and loads the
 * record. Server results set mRsp and mAuth, and the review-state code in mAuth drives all styling
 * through changeAuthState. Name and number edits come back from ModifyProfileActivity in
 * onActivityResult. A photo goes through three steps: the host picks it, UploadImageModel uploads
 * it, then CompleteInfoModel saves it. The mIsImgLoading flag tells onMessageResponse which kind
 * of save just finished.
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
import com.dradetor.burro_driver.activity.ModifyProfileActivity;
import com.dradetor.burro_driver.activity.ModifyProfileActivity.Property;
import com.dradetor.burro_driver.bean.AuthNameRsp;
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
import com.dradetor.framework.utils.DisplayUtil;
import com.dradetor.framework.utils.FormatValidater;
import com.dradetor.framework.utils.ImageLoadHelper;
import com.dradetor.framework.utils.LogUtil;
import com.dradetor.framework.utils.Tool;
import com.dradetor.framework.view.IdCardNumInputDialog;

import de.greenrobot.event.EventBus;

import java.util.Locale;

/**
 * Clicks on every clickable child go to onClick and are told apart by view id; both network models
 * report back through onMessageResponse.
 */
public class RealNameAuthFragment extends BaseFragment implements View.OnClickListener, ResponseListener {

    private View mLoadingErrorView;
    private View mLoadingErrorImage;
    private View mLoadingErrorTip;

    private View mMainView;
    private RelativeLayout mAuthState;
    private TextView mAuthTv;
    private TextView mAuthStateTv;
    private View mAuthStateBottomLine;

    private View mNameItem;
    private TextView mNameTv;
    private View mArrowName;
    private View mDrivingLicenseItem;
    private TextView mDrivingLicenseNumTv;
    private View mArrowDrivingLicense;

    private View mDrivingLicensePicItem;
    private ImageView mDrivingLicensePic;

    private View mCredentialsVerifyTip;
    private View mCredentialsVerifyGoingTip;

    private Button mSubmitBtn;

    /**
     * Request codes passed to startActivityForResult; onActivityResult compares against them to
     * know which property was edited.
     */
    private static final int REQUEST_CODE_MODIFY_NAME = 9101;
    private static final int REQUEST_CODE_MODIFY_DRIVING_LICENSE = 9102;

    // 请求的相关数据
    private String mRealName;
    /**
     * Holds the full, unmasked number; the TextView only ever gets the masked form.
     */
    private String mDrivingLicenseNum;
    /**
     * Review-state code: 4 under review, 1 approved, 2 rejected, anything else not yet uploaded;
     * set from the load, from ModifyProfileActivity results and from save responses.
     */
    private int mAuth;
    /**
     * Set only after a successful load; the submit and picture clicks read it, and a finished
     * photo save writes the new image URLs into it.
     */
    private AuthNameRsp.Data mRsp;
    /**
     * Kept from the upload-success event until the save response, so onMessageResponse can copy
     * the image URLs into mRsp.
     */
    private ImageUploadRsp.Data mImageUploadRsp;
    /**
     * Local file path of the picked photo, reused to draw the preview once the server accepts it.
     */
    private String mPicPath;

    // 网络模型
    private CompleteInfoModel mCompleteInfoModel;
    private UploadImageModel mUploadImageModel;

    /**
     * True between onStart and onFinish of the load; a retry tap during that time only shows a
     * toast.
     */
    private boolean mIsLoading;
    /**
     * True from the start of a photo upload until its save response or an error code arrives.
     */
    private boolean mIsImgLoading;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_real_name_auth, null);

        mMainView = view.findViewById(R.id.layout_main);
        mLoadingErrorView = view.findViewById(R.id.layout_loading_error);
        mLoadingErrorView.setOnClickListener(this);
        mLoadingErrorImage = view.findViewById(R.id.iv_loading_error);
        mLoadingErrorTip = view.findViewById(R.id.loading_error_tip);

        // 认证状态
        mAuthState = (RelativeLayout) view.findViewById(R.id.auth_state_item);
        mAuthTv = (TextView) view.findViewById(R.id.auth_state);
        mAuthStateTv = (TextView) view.findViewById(R.id.auth_state_content);
        mAuthStateBottomLine = view.findViewById(R.id.auth_state_line);

        mNameItem = view.findViewById(R.id.name_item);
        mNameItem.setOnClickListener(this);
        mNameTv = (TextView) view.findViewById(R.id.name);
        mArrowName = view.findViewById(R.id.arrow_name);
        mDrivingLicenseItem = view.findViewById(R.id.driving_license_num_item);
        mDrivingLicenseItem.setOnClickListener(this);
        mDrivingLicenseNumTv = (TextView) view.findViewById(R.id.driving_license_num);
        mArrowDrivingLicense = view.findViewById(R.id.arrow_driving_license);

        mCredentialsVerifyTip = view.findViewById(R.id.credentials_verify_tip);
        mCredentialsVerifyGoingTip = view.findViewById(R.id.credentials_verify_going_tip);

        mDrivingLicensePicItem = view.findViewById(R.id.driving_license_pic_item);
        mDrivingLicensePicItem.setOnClickListener(this);
        mDrivingLicensePic = (ImageView) view.findViewById(R.id.driving_license_pic);
        // Placeholder "add" image until showData loads the server thumbnail or a local preview
        // replaces it.
        mDrivingLicensePic.setImageResource(R.drawable.ic_add_pic);
        mDrivingLicensePic.setOnClickListener(this);

        // Both models report to this fragment; onDestroy removes the listeners again.
        mUploadImageModel = new UploadImageModel(mContext);
        mUploadImageModel.addResponseListener(this);

        // Sticky registration also delivers a sticky event posted before this fragment registered,
        // such as a picked photo path.
        EventBus.getDefault().registerSticky(this);
        // 提交信息
        mSubmitBtn = (Button) view.findViewById(R.id.btn_submit);
        mSubmitBtn.setOnClickListener(this);
        mCompleteInfoModel = new CompleteInfoModel(mContext);
        mCompleteInfoModel.addResponseListener(this);

        // First load at view creation; later loads start only from a tap on the error layout.
        getNameAuthInfo();

        LogUtil.e(this.toString(), "onCreateView ");

        return view;
    }

    private void getNameAuthInfo() {
        // Clears any old error tip so a retry does not show it while the new request runs.
        hideLoadingErrorTip();

        MobileApi.getDriverNameAuthInfo(mContext, new JsonHttpResponseHandler<AuthNameRsp>(mContext, true) {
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
            public void onSuccess(String json, AuthNameRsp bean) {
                // Views and resources are touched only while the fragment is still attached.
                if (isAdded()) {
                    if (isResultOK(bean)) {
                        mMainView.setVisibility(View.VISIBLE);
                        mLoadingErrorView.setVisibility(View.GONE);

                        mRsp = bean.data;
                        // changeAuthState runs before showData, so for state 2 the reason text
                        // that showData sets is the one that stays.
                        mAuth = mRsp.drivingLicenseAuth;
                        changeAuthState(mAuth);
                        showData(mRsp);
                    } else {
                        showLoadingErrorTip();
                    }
                }
            }

            @Override
            public void onFailure(String error) {
                // A detached fragment skips the error tip and the default failure handling in
                // super.
                if (isDetached()) {
                    return;
                }

                showLoadingErrorTip();
                super.onFailure(error);
            }

        });
    }

    /**
     * 显示错误重试图标以及提示
     */
    public void showLoadingErrorTip() {
        mLoadingErrorImage.setVisibility(View.VISIBLE);
        mLoadingErrorTip.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏错误重试图标以及提示
     */
    public void hideLoadingErrorTip() {
        mLoadingErrorImage.setVisibility(View.GONE);
        mLoadingErrorTip.setVisibility(View.GONE);
    }

    /**
     * Maps a review-state code to styling. 4 goes to change2CheckingState. 1 locks the form: it
     * hides the arrows, photo item, submit button and input tip, and disables both edit rows. 2
     * only applies the failure colours. Any other value shows the not-uploaded text and the input
     * tip.
     */
    private void changeAuthState(int auth) {
        LogUtil.i("RealNameAuth " + auth);
        Resources res = getResources();

        if (auth == 4) { // 正在审核
            change2CheckingState();
        } else if (auth == 1) { // 审核通过
            mAuthStateTv.setText(R.string.auth_success_default);
            mAuthTv.setTextColor(res.getColor(R.color.auth_state_success_text));
            mAuthStateTv.setTextColor(res.getColor(R.color.auth_state_success_text));
            mAuthState.setBackgroundResource(R.color.auth_state_success_bg);
            mAuthStateBottomLine.setBackgroundResource(R.color.auth_state_success_text);
            mArrowName.setVisibility(View.GONE);
            mArrowDrivingLicense.setVisibility(View.GONE);
            mCredentialsVerifyTip.setVisibility(View.GONE);
            mDrivingLicensePicItem.setVisibility(View.GONE);
            mSubmitBtn.setVisibility(View.GONE);
            mCredentialsVerifyGoingTip.setVisibility(View.VISIBLE);
            // In the approved state the in-review tip view is reused to show the encryption
            // notice, with its second line hidden.
            TextView credentialsVerifyGoingTip = (TextView) mCredentialsVerifyGoingTip.findViewById(R.id.credentials_verify_going);
            credentialsVerifyGoingTip.setText(R.string.encrypt_tip);
            mCredentialsVerifyGoingTip.findViewById(R.id.verify_going_tip).setVisibility(View.GONE);
            mMainView.findViewById(R.id.tv_input_verify_data_tip).setVisibility(View.GONE);
            // Disabled rows no longer reach onClick, so the name and number editors cannot be
            // opened.
            mDrivingLicenseItem.setEnabled(false);
            mNameItem.setEnabled(false);
        } else if (auth == 2) { // 审核失败
            mAuthTv.setTextColor(res.getColor(R.color.auth_state_fail_text));
            mAuthStateTv.setTextColor(res.getColor(R.color.auth_state_fail_text));
            mAuthState.setBackgroundResource(R.color.auth_state_fail_bg);
            mAuthStateBottomLine.setBackgroundResource(R.color.auth_state_fail_text);
            mMainView.findViewById(R.id.tv_input_verify_data_tip).setVisibility(View.GONE);
        } else { // 未上传
            mAuthStateTv.setText(R.string.no_load_auth_info);
            mMainView.findViewById(R.id.tv_input_verify_data_tip).setVisibility(View.VISIBLE);
        }
    }

    public void showData(AuthNameRsp.Data rsp) {
        // Only the rejected state shows a message here: the server reason if present, otherwise a
        // generic failure text.
        if (rsp.drivingLicenseAuth == 2) {
            String reason = rsp.reason;
            if (!TextUtils.isEmpty(reason)) {
                String rea = getString(R.string.auth_failed_reason, reason);
                mAuthStateTv.setText(rea);
            } else {
                mAuthStateTv.setText(R.string.real_name_auth_failed);
            }
        }

        mRealName = rsp.name;
        // The dark colour is applied only when a value exists; an empty name leaves the layout's
        // own text colour.
        if (!TextUtils.isEmpty(mRealName)) {
            mNameTv.setTextColor(getResources().getColor(R.color.black_33));
            mNameTv.setText(mRealName);
        } else {
            mNameTv.setText("");
        }

        mDrivingLicenseNum = rsp.drivingLicense;
        if (!TextUtils.isEmpty(mDrivingLicenseNum)) {
            mDrivingLicenseNumTv.setTextColor(getResources().getColor(R.color.black_33));
            // Masks all but the first and last characters with a fixed 14 asterisks, whatever the
            // length; "A1234567" shows as "A**************7".
            mDrivingLicenseNumTv.setText(mDrivingLicenseNum.substring(0, 1) + "**************" + mDrivingLicenseNum.substring(mDrivingLicenseNum.length() - 1));
        } else {
            mDrivingLicenseNumTv.setText("");
        }

        String drivingLicensePicPath = rsp.drivingLicenseImgSmall;
        if (!TextUtils.isEmpty(drivingLicensePicPath)) {
            ImageLoadHelper.loadPicRounded(drivingLicensePicPath, mDrivingLicensePic,
                    R.drawable.ic_pic_default, R.drawable.ic_pic_default);
        }

        // With no name or no thumbnail the submit button is disabled; showData itself never
        // enables it, only addAction does when the state becomes 4.
        if (TextUtils.isEmpty(mRealName) || TextUtils.isEmpty(drivingLicensePicPath)) {
            mSubmitBtn.setEnabled(false);
        }
    }

    /**
     * Under-review style: the button reads "re-verify" but is disabled until addAction enables it
     * again.
     */
    public void change2CheckingState() {
        mAuthStateTv.setText(R.string.auth_going);
        mAuthTv.setTextColor(getResources().getColor(R.color.auth_state_no_text));
        mAuthStateTv.setTextColor(getResources().getColor(R.color.auth_state_no_text));
        mAuthState.setBackgroundResource(R.color.auth_state_no_bg);
        mAuthStateBottomLine.setBackgroundResource(R.color.auth_state_no_text);
        mCredentialsVerifyGoingTip.setVisibility(View.VISIBLE);
        TextView credentialsVerifyGoingTip = (TextView) mCredentialsVerifyGoingTip.findViewById(R.id.credentials_verify_going);
        credentialsVerifyGoingTip.setText(R.string.credentials_verify_going);
        mMainView.findViewById(R.id.tv_input_verify_data_tip).setVisibility(View.GONE);
        mSubmitBtn.setText(getString(R.string.re_verify));
        mSubmitBtn.setEnabled(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_loading_error:
                // Prevents a second load while one is still running.
                if (!mIsLoading) {
                    getNameAuthInfo();
                } else {
                    Toast.makeText(mContext, R.string.tip_loading, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.name_item:
                startModifyProperty(Property.Name, mRealName, REQUEST_CODE_MODIFY_NAME);
                break;
            case R.id.btn_submit:
                // A record already under review is not sent again; the toast shows and the
                // in-review styling is reapplied.
                if (mAuth == 4) {
                    Toast.makeText(mContext, R.string.already_submit, Toast.LENGTH_SHORT).show();
                    change2CheckingState();
                } else {
                    // Full submit of name, number and thumbnail URL. mIsImgLoading is false here,
                    // so the response takes the "already submitted" branch in onMessageResponse.
                    mCompleteInfoModel.submitNameAuthInfo(mRealName, mDrivingLicenseNum, mRsp.drivingLicenseImgSmall);
                    addAction(MeAction.MyCertification.RealNameReview.SUBMIT_REAL_NAME_REVIEW);
                }
                break;
            case R.id.driving_license_num_item:
                startModifyProperty(Property.DrivingLicenseNum, mDrivingLicenseNum, REQUEST_CODE_MODIFY_DRIVING_LICENSE);
                break;
            case R.id.driving_license_pic_item:
                setDrivingLicensePic();
                break;
            case R.id.driving_license_pic:
                // With a thumbnail, tapping the image opens the viewer with the small and large
                // URLs; without one, it starts picking a photo.
                if (!TextUtils.isEmpty(mRsp.drivingLicenseImgSmall)) {
                    ImageViewActivity.startActivity(mContext, mRsp.drivingLicenseImgSmall, mRsp.drivingLicenseImg);
                } else {
                    setDrivingLicensePic();
                }
                break;
            default:
                break;
        }
    }

    /**
     * The editor receives the current value and returns "property_value" and "auth_state", which
     * onActivityResult reads.
     */
    private void startModifyProperty(Property property, String propertyValue, int requestCode) {
        Intent intent = new Intent(mContext, ModifyProfileActivity.class);
        intent.putExtra("property", property);
        intent.putExtra("property_value", propertyValue);
        startActivityForResult(intent, requestCode);
    }

    private void showInputDialog() {
        final IdCardNumInputDialog dialog = new IdCardNumInputDialog(mContext);
        dialog.setDisplay(getString(R.string.input_driving_license_num_tip), null);
        dialog.setOnButtonClickListener(new IdCardNumInputDialog.OnButtonClickListener() {
            @Override
            public void onPositiveButtonClick(String text) {
                if (TextUtils.isEmpty(text)) {
                    if (!TextUtils.isEmpty(mDrivingLicenseNum)) {
                        mDrivingLicenseNumTv.setTextColor(getResources().getColor(R.color.grey_99));
                    }
                    mDrivingLicenseNumTv.setText(R.string.input_driving_license_num);
                    mDrivingLicenseNum = "";
                    dialog.dismiss();
                } else if (FormatValidater.isIdCardNum(text)) {
                    String s = text.toUpperCase(Locale.US);
                    mDrivingLicenseNumTv.setText(s.substring(0, 1) + "**************" + s.substring(s.length() - 1));
                    if (TextUtils.isEmpty(mDrivingLicenseNum)) {
                        mDrivingLicenseNumTv.setTextColor(getResources().getColor(R.color.black_33));
                    }
                    mDrivingLicenseNum = s;
                    Tool.hideKeyboard(getActivity(), dialog.getEditText());
                    dialog.dismiss();
                } else {
                    Toast.makeText(mContext, R.string.driving_license_num_format_error, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onNegativeButtonClick() {
                Tool.hideKeyboard(getActivity(), dialog.getEditText());
            }
        });
        dialog.setContent(mDrivingLicenseNum);
        dialog.show();
    }

    /**
     * Unregisters from EventBus and detaches from both models so no callbacks reach this fragment
     * after it is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        LogUtil.e(this.toString(), "onDestroy ");
        if (mUploadImageModel != null) {
            mUploadImageModel.removeResponseListener(this);
        }
        if (mCompleteInfoModel != null) {
            mCompleteInfoModel.removeResponseListener(this);
        }
    }

    /**
     * Picking is refused while an upload is pending. The host activity must be an AuthActivity,
     * which answers with a String event starting with the given tag.
     */
    public void setDrivingLicensePic() {
        if (mIsImgLoading) {
            Toast.makeText(mContext, R.string.uploading_tip, Toast.LENGTH_SHORT).show();
        } else {
            ((AuthActivity) getActivity()).pickePicture("picke_driving_license_pic");
        }
    }

    /**
     * The picked path follows the tag: "picke_driving_license_pic/sdcard/a.jpg" gives mPicPath
     * "/sdcard/a.jpg".
     */
    public void onEventMainThread(String event) {
        LogUtil.d("event: " + event);
        if (event.startsWith("picke_driving_license_pic")) {
            // Removing the sticky event stops a later registerSticky from delivering the same
            // photo again and uploading it twice.
            EventBus.getDefault().removeStickyEvent(event);
            mPicPath = event.substring("picke_driving_license_pic".length());
            mIsImgLoading = true;
            // The row's view id is passed as a tag and comes back in the success event, where it
            // is used to match this upload.
            mUploadImageModel.uploadImage(mPicPath, R.id.driving_license_pic_item);
        }

        LogUtil.e(this.toString(), "onEventMainThread " + event);
    }

    public void onEventMainThread(UploadImageModel.ImageUploadSuccessEvent event) {
        LogUtil.e(this.toString(), "onEventMainThread " + event);
        // Events without image data or from another view's upload are ignored.
        if (event.imageData == null || event.id != R.id.driving_license_pic_item) {
            return;
        }

        if (event.imageData == null) {
            mIsImgLoading = false;
        } else {
            mImageUploadRsp = event.imageData;
            String imagePath = mImageUploadRsp != null ? mImageUploadRsp.imgName : null;
            // The name and number are passed as null, so only the uploaded image name is saved;
            // the response arrives in onMessageResponse while mIsImgLoading is still true.
            mCompleteInfoModel.submitNameAuthInfo(null, null, imagePath);
        }
    }

    @Override
    public void onMessageResponse(String url, int code, Object... datas) {
        // Responses after detaching or without a URL are dropped before any view is touched.
        if (url == null || !isAdded()) {
            return;
        }

        // A non-zero code ends a pending photo upload without a message, so the driver can pick
        // again.
        if (code != 0) {
            if (mIsImgLoading) {
                mIsImgLoading = false;
            }
            return;
        }

        // The photo save and the full submit hit the same endpoint; mIsImgLoading tells them
        // apart.
        if (url.endsWith(Urls.ADD_DRIVER_AUTH_NAME_INFO)) {
            if (mIsImgLoading) {
                Toast.makeText(mContext, R.string.pic_upload_success, Toast.LENGTH_SHORT).show();
                // The preview is decoded from the local file as a 64dp square rather than
                // downloaded again from the server.
                int sideLength = DisplayUtil.dip2px(mContext, 64f);
                Bitmap showPic = ImageTools.getScaledBitmap(mPicPath, sideLength, sideLength);
                ImageLoadHelper.loadLocalRounded(mDrivingLicensePic, showPic);
                mRsp.drivingLicenseImg = mImageUploadRsp.img;
                mRsp.drivingLicenseImgSmall = mImageUploadRsp.imgSmall;
                // The model's first extra value is the new review-state code, passed as an
                // Integer.
                mAuth = (Integer) datas[0];
                addAction();
                mIsImgLoading = false;
            } else {
                Toast.makeText(mContext, R.string.already_submit, Toast.LENGTH_SHORT).show();
                mAuth = (Integer) datas[0];
                changeAuthState(mAuth);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.e(this.toString(), "onActivityResult " + data);
        if (resultCode == Activity.RESULT_OK) {
            mAuth = (Integer) data.getSerializableExtra("auth_state");
            if (requestCode == REQUEST_CODE_MODIFY_NAME) {
                // Switches to the dark colour only when the field was empty before, since an empty
                // field uses the placeholder colour.
                if (TextUtils.isEmpty(mRealName)) {
                    mNameTv.setTextColor(getResources().getColor(R.color.black_33));
                }
                mRealName = data.getStringExtra("property_value");
                mNameTv.setText(mRealName);
                ((AuthActivity) getActivity()).setInfoChanged(true);
            } else if (requestCode == REQUEST_CODE_MODIFY_DRIVING_LICENSE) {
                String licenseNum = data.getStringExtra("property_value");
                // A cleared number goes back to the grey placeholder prompt instead of a masked
                // value.
                if (TextUtils.isEmpty(licenseNum)) {
                    mDrivingLicenseNumTv.setTextColor(getResources().getColor(R.color.grey_99));
                    mDrivingLicenseNumTv.setText(R.string.input_driving_license_num);
                } else {
                    if (TextUtils.isEmpty(mDrivingLicenseNum)) {
                        mDrivingLicenseNumTv.setTextColor(getResources().getColor(R.color.black_33));
                    }
                    mDrivingLicenseNumTv.setText(licenseNum.substring(0, 1) + "**************"
                            + licenseNum.substring(licenseNum.length() - 1));
                }
                // Stored even when empty, so a later submit sends the cleared value.
                mDrivingLicenseNum = licenseNum;
            }
            // Rechecks the submit button and styling against the state the editor returned.
            addAction();
        }
    }

    /**
     * In state 4 the submit button is re-enabled and the inherited addAction overload records the
     * submit-review action key. Any other state is restyled through changeAuthState.
     */
    private void addAction() {
        LogUtil.d("<---------------RealNameAuth---------------> " + mAuth);
        if (mAuth == 4) {
            mSubmitBtn.setEnabled(true);
            addAction(MeAction.MyCertification.RealNameReview.SUBMIT_REAL_NAME_REVIEW);
        } else {
            changeAuthState(mAuth);
        }
    }

}
