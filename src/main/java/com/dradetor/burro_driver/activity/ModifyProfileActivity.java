/*
 * Lets the user edit one profile field, chosen by the "property" extra, and hands the new value
 * back to the caller as an activity result. onCreate fills the label and input from the intent
 * extras. The finish button runs alterProperty, which validates the input and then takes one of
 * two paths. Name and driving licence are sent through CompleteInfoModel, whose reply reaches
 * onMessageResponse. Company name and QQ go through MobileApi.modifyProfile, whose reply reaches
 * an inline handler. Both paths set RESULT_OK with a "property_value" extra and finish. The model
 * path also adds an "auth_state" extra.
 */
package com.dradetor.burro_driver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dradetor.burro_driver.R;
import com.dradetor.burro_driver.http.MobileApi;
import com.dradetor.burro_driver.http.Urls;
import com.dradetor.burro_driver.model.CompleteInfoModel;
import com.dradetor.framework.activity.BaseActivity;
import com.dradetor.framework.bean.BaseResponse;
import com.dradetor.framework.http.JsonHttpResponseHandler;
import com.dradetor.framework.model.ResponseListener;
import com.dradetor.framework.utils.FormatValidater;
import com.dradetor.framework.utils.Tool;
import com.dradetor.framework.utils.TransferUpcaseMethodUtil;

/**
 * 个人信息界面
 */
public class ModifyProfileActivity extends BaseActivity implements View.OnClickListener,
        TextView.OnEditorActionListener, ResponseListener {
    /**
     * Which single field this screen edits. The caller passes it as a Serializable under the
     * "property" extra.
     */
    public enum Property {
        Name, CompanyName, QQ, DrivingLicenseNum
    }

    /**
     * Read once in onCreate. Every later branch, in validation and in building the result,
     * switches on it.
     */
    private Property property;// 标记要修改的属性

    private String name, companyName;// 标记名字或公司名
    private String label;// 属性的名字，如：名字或QQ号
    private String qq;// 标记QQ号码

    private TextView labelPropertyTV;// 显示属性的名称
    private EditText propertyET;// 显示属性
    private CompleteInfoModel mCompleteInfoModel;
    private String mLicense;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_profile);
        labelPropertyTV = (TextView) findViewById(R.id.label_property);
        propertyET = (EditText) findViewById(R.id.property);
        findViewById(R.id.del).setOnClickListener(this);
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_finish).setOnClickListener(this);
        findViewById(R.id.del).setOnClickListener(this);
        // If this extra is missing, property is null and none of the branches below match. label
        // then stays null, and the title and label views are set to null text.
        property = (Property) getIntent().getSerializableExtra("property");
        String propertyValue = getIntent().getStringExtra("property_value");

        if (property == Property.Name) {// 标题为名字
            label = getString(R.string.name);
            name = propertyValue;
        } else if (property == Property.CompanyName) {// 标题为公司名
            label = getString(R.string.company_name);
            companyName = propertyValue;
        } else if (property == Property.QQ) {// 标题为QQ
            label = getString(R.string.qq);
            qq = propertyValue;
        } else if (property == Property.DrivingLicenseNum) {//标题为驾驶证号
            label = getString(R.string.license);
            mLicense = propertyValue;
            // Only licence input gets this transformation method. A transformation method changes
            // what is drawn, not what getText returns, so alterProperty submits the raw typed
            // text.
            propertyET.setTransformationMethod(new TransferUpcaseMethodUtil());
        }

        ((TextView) findViewById(R.id.title)).setText(label);
        labelPropertyTV.setText(label);// 设置属性名称
        propertyET.setText(propertyValue);
        // The guard skips a null value, which would throw on length(). For "abc" the cursor is
        // placed at index 3, after the last character.
        if (!TextUtils.isEmpty(propertyValue)) {
            propertyET.setSelection(propertyValue.length());
        }

        // This listener is removed again in onDestroy. Replies from submitNameAuthInfo arrive in
        // onMessageResponse.
        mCompleteInfoModel = new CompleteInfoModel(this);
        mCompleteInfoModel.addResponseListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:// 返回
                Tool.hideKeyboard(this);
                this.finish();
                break;
            case R.id.btn_finish:// 完成
                alterProperty();
                break;
            case R.id.del:
                propertyET.setText(null);
                break;
            default:
                break;
        }
    }

    /** 修改属性 */
    private void alterProperty() {
        // Name and licence each return straight after submitting. Their outcome comes back through
        // onMessageResponse, not through a callback here.
        if (property == Property.Name) {
            name = propertyET.getText().toString();
            if (TextUtils.isEmpty(name)) {
                Toast.makeText(mContext, R.string.name_cannot_be_empty, Toast.LENGTH_SHORT).show();
                return;
            } else if (!FormatValidater.isName(name)) {
                Toast.makeText(mContext, R.string.name_format_error, Toast.LENGTH_SHORT).show();
                return;
            }
            mCompleteInfoModel.submitNameAuthInfo(name, null, null);
            return;
        } else if (property == Property.DrivingLicenseNum) {
            mLicense = propertyET.getText().toString();
            // An empty licence is accepted and submitted as an empty string. Any other input must
            // pass isIdCardNum; if it does, the empty branch simply falls through to the submit.
            if (TextUtils.isEmpty(mLicense) || FormatValidater.isIdCardNum(mLicense)) {

            } else {
                Toast.makeText(mContext, R.string.driving_license_num_format_error, Toast.LENGTH_LONG).show();
                return;
            }
            mCompleteInfoModel.submitNameAuthInfo(null, mLicense, null);
            return;
        }

        // Company name and QQ fall through to modifyProfile. A null property also reaches it, with
        // nothing validated. Only the field for the current property was assigned, so the other
        // two go to modifyProfile as null.
        if (property == Property.CompanyName) {
            companyName = propertyET.getText().toString();
            if (TextUtils.isEmpty(companyName)) {
                Toast.makeText(mContext, R.string.tip_company_name_can_not_be_empty, Toast.LENGTH_SHORT).show();
                return;
            } else if (!FormatValidater.isCompanyName(companyName)) {
                Toast.makeText(mContext, R.string.company_name_format_error, Toast.LENGTH_SHORT).show();
                return;
            }
        } else if (property == Property.QQ) {
            qq = propertyET.getText().toString();
            if (TextUtils.isEmpty(qq)) {
                Toast.makeText(mContext, R.string.qq_cannot_be_empty, Toast.LENGTH_SHORT).show();
                return;
            } else if (!FormatValidater.isQqNum(qq)) {
                Toast.makeText(mContext, R.string.qq_number_format_error, Toast.LENGTH_LONG).show();
                return;
            }
        }

        // 修改个人信息
        MobileApi.modifyProfile(mContext, name, qq, null, null, companyName,
                new JsonHttpResponseHandler<BaseResponse>(mContext, true) {
                    // A null bean is still passed to isResultOK and the screen stays open. On an
                    // OK result the edited value is returned for name, company name or QQ.
                    @Override
                    public void onSuccess(String content, BaseResponse bean) {
                        if (bean == null) {
                            isResultOK(null);
                        } else if (isResultOK(bean)) {
                            Intent iData = new Intent();
                            if (property == Property.Name) {
                                iData.putExtra("property_value", name);
                            } else if (property == Property.CompanyName) {
                                iData.putExtra("property_value", companyName);
                            } else if (property == Property.QQ) {
                                iData.putExtra("property_value", qq);
                            }
                            setResult(RESULT_OK, iData);
                            finish();
                        }
                    }
                });
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        alterProperty();
        return false;
    }

    @Override
    public void onMessageResponse(String url, int action, Object... datas) {
        // Only action 0 for a URL ending in ADD_DRIVER_AUTH_NAME_INFO closes the screen. That case
        // expects datas[0] to be an Integer auth state.
        if (url == null || action != 0) {
            return;
        }
        Intent mIntent = null;
        if (url.endsWith(Urls.ADD_DRIVER_AUTH_NAME_INFO)) {
            if (property == Property.Name) {
                mIntent = new Intent();
                mIntent.putExtra("property_value", name);
                mIntent.putExtra("auth_state", (Integer) datas[0]);
            } else if (property == Property.DrivingLicenseNum) {
                mIntent = new Intent();
                mIntent.putExtra("property_value", mLicense);
                mIntent.putExtra("auth_state", (Integer) datas[0]);
            }
        }
        if (mIntent != null) {
            setResult(RESULT_OK, mIntent);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The model may be null if onCreate stopped before creating it.
        if (mCompleteInfoModel != null) {
            mCompleteInfoModel.removeResponseListener(this);
        }
    }
}
