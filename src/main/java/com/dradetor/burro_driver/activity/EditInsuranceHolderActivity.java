/*
 * Collects the policy holder's details for an application whose car details arrive as an
 * InsuranceApplyInfoBean in the "insurance" extra. On confirm it checks login, then the inputs,
 * then that the bean exists. It then fills the applicant fields into the bean and posts every bean
 * field as form parameters to the upload URL. A response with code 0 opens
 * ApplyInsuranceResultActivity for a result. A RESULT_OK from that screen is passed back to the
 * car-info screen so both close.
 */
package com.dradetor.burro_driver.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import com.dradetor.burro_driver.BurroApplication;
import com.dradetor.burro_driver.R;
import com.dradetor.burro_driver.action.enums.InsuranceAction;
import com.dradetor.burro_driver.bean.InsuranceApplyInfoBean;
import com.dradetor.burro_driver.bean.InsuranceApplyResponseBean;
import com.dradetor.burro_driver.http.Urls;
import com.dradetor.framework.activity.BaseActivity;
import com.dradetor.framework.http.BurroHttp;
import com.dradetor.framework.http.JsonHttpResponseHandler;
import com.dradetor.framework.http.RequestParams;
import com.dradetor.framework.utils.FormatValidater;
import com.dradetor.framework.utils.LogUtil;

public class EditInsuranceHolderActivity extends BaseActivity implements View.OnClickListener {
    private EditText mApplyName;
    private EditText mApplyId;
    private EditText mApplyPhone;
    private EditText mApplyAddress;
    /**
     * Received from the car-info screen and filled with the applicant fields here before upload.
     * It is null if the extra is missing, which blocks confirm.
     */
    private InsuranceApplyInfoBean bean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Window window = getWindow();
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_edit_ower_info);
        findViewById(R.id.tv_confirm).setOnClickListener(this);
        findViewById(R.id.btn_back).setOnClickListener(this);
        mApplyName = (EditText) findViewById(R.id.apply_name);
        mApplyId = (EditText) findViewById(R.id.apply_id_number);
        mApplyPhone = (EditText) findViewById(R.id.apply_phone);
        mApplyAddress = (EditText) findViewById(R.id.apply_address);
        bean = (InsuranceApplyInfoBean) getIntent().getSerializableExtra(
                "insurance");
    }

    //  核对投保人的信息
    private boolean checkInputApplyInfo() {
        boolean flag = false;
        String str = "";
        if (TextUtils.isEmpty(mApplyName.getText().toString())) {
            str = "请输入被投保人姓名!";
        } else if (TextUtils.isEmpty(mApplyId.getText().toString())) {
            str = "请输入被投保人身份证号码!";
        } else if (!FormatValidater.isIdCardNumsWith15(mApplyId.getText().toString())) {
            str = "身份证号码不正确!";
        } else if (TextUtils.isEmpty(mApplyPhone.getText().toString())) {
            str = "请输入被投保人手机号!";
        } else if (!FormatValidater.isMobileNum(mApplyPhone.getText().toString())) {
            str = "手机号码不正确!";
        } else if (TextUtils.isEmpty(mApplyAddress.getText().toString())) {
            str = "请输入被投保人地址!";
        } else {
            flag = true;
        }
        if (!TextUtils.isEmpty(str)) {
            Toast.makeText(mContext, str, Toast.LENGTH_SHORT).show();
        }
        return flag;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.tv_confirm:
                // The && short-circuits in order: a failed login check skips input validation and
                // its toasts, and a null bean is checked last, after any input messages.
                if (BurroApplication.getInstance().accountHelper.loginValidate(mContext) &&
                        checkInputApplyInfo() && bean != null) {
                    bean.applicantName = mApplyName.getText().toString();
                    // Only the ID number is upper-cased, so a lowercase letter such as "x" is sent
                    // as "X".
                    bean.applicantIdCard = mApplyId.getText().toString().toUpperCase();
                    bean.applicantContact = mApplyPhone.getText().toString();
                    bean.applicantAddress = mApplyAddress.getText().toString();
                    upLoadInsuranceInfo(bean);

                }
                // Recorded on every confirm tap, whether or not an upload was started.
                BurroApplication.getInstance().actionUtil.addAction(InsuranceAction.GOTO_APPLY_INSURANCE, "click");
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK from the result screen is copied upward so the car-info screen finishes as
        // well.
        if (resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    /**
     * Sends each field under the same name as its bean field. The upload URL comes from
     * Urls.getAbsHttpsUrl.
     */
    private void upLoadInsuranceInfo(InsuranceApplyInfoBean bean) {
        RequestParams request = new RequestParams();
        request.put("insuranceId",bean.insuranceId);
        request.put("applicantName",bean.applicantName);
        request.put("applicantIdCard",bean.applicantIdCard);
        request.put("applicantContact",bean.applicantContact);
        request.put("applicantAddress",bean.applicantAddress);
        request.put("name",bean.name);
        request.put("license",bean.license);
        request.put("licenseGrantDay",bean.licenseGrantDay);
        request.put("licenseRegDay",bean.licenseRegDay);
        request.put("number",bean.number);
        request.put("engineNumber",bean.engineNumber);
        request.put("capacity",bean.capacity);
        request.put("bizType", bean.bizType);
        request.put("belongType",bean.belongType);
        BurroHttp.postWithParams(mContext, Urls.getAbsHttpsUrl(Urls.UPLOAD_INSURANCE_FORM), request, new JsonHttpResponseHandler<InsuranceApplyResponseBean>(mContext,true) {
            @Override
            protected void onSuccess(String response, InsuranceApplyResponseBean bean) {
                super.onSuccess(response, bean);
                // Only code 0 counts as success. Any other code, or a null parsed response, leaves
                // the user on this screen with just the base handler's behaviour.
                if (bean != null && bean.code == 0){
                    LogUtil.i("insuranceApply success!!!!!");
                    EditInsuranceHolderActivity.this.startActivityForResult(
                            new Intent(EditInsuranceHolderActivity.this,
                                    ApplyInsuranceResultActivity.class), 1);
                }
            }

            @Override
            public void onFailure(String error) {
                // On failure the user stays here, after the base handler's handling and a log
                // line.
                super.onFailure(error);
                LogUtil.i("insuranceApply error!!!!!");
            }

        });
    }
}
