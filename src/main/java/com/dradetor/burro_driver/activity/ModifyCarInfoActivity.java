/*
 * Lets the user edit one car property, either the phone number or the plate number, chosen by the
 * "property" extra and pre-filled from "property_value". A phone number is validated and sent
 * through MobileApi.modifyCarInfo, whose success handler returns it. A plate number is validated,
 * uppercased and sent through CompleteInfoModel, whose reply reaches onMessageResponse. In both
 * cases the new value goes back to the caller as "property_value" with RESULT_OK, and a plate
 * result also carries two auth-state integers.
 */
package com.dradetor.burro_driver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dradetor.burro_driver.R;
import com.dradetor.burro_driver.action.enums.MeAction;
import com.dradetor.burro_driver.bean.ModifyCarInfoRsp;
import com.dradetor.burro_driver.http.MobileApi;
import com.dradetor.burro_driver.http.Urls;
import com.dradetor.burro_driver.model.CompleteInfoModel;
import com.dradetor.framework.activity.BaseActivity;
import com.dradetor.framework.data.CarInfoData;
import com.dradetor.framework.http.JsonHttpResponseHandler;
import com.dradetor.framework.model.ResponseListener;
import com.dradetor.framework.utils.FormatValidater;
import com.dradetor.framework.utils.Tool;
import com.dradetor.framework.utils.TransferUpcaseMethodUtil;
import com.dradetor.framework.view.GridPickerDialog;

/**
 * Edit/Update car PHONE or NUMBER （修改车辆手机号码或车牌号码）.
 * 
 */
public class ModifyCarInfoActivity extends BaseActivity
        implements View.OnClickListener, TextView.OnEditorActionListener, ResponseListener {

    private TextView labelPropertyTV;

    private EditText propertyET;

    private TextView car_num_area;

    private String label;

    /**
     * Built on first use in makeCarNumAreaPicker and reused after that.
     */
    private GridPickerDialog gridPicker;

    private View set_car_num_area;

    /**
     * Read from the intent in onCreate, and every later branch depends on it; a value that is
     * neither constant matches no branch.
     */
    private ModifyCarProperty property;

    /**
     * Submits plate numbers; this activity is its listener from onCreate until onDestroy.
     */
    private CompleteInfoModel mCompleteInfoModel;

    public enum ModifyCarProperty {
        Phone, Num
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_profile);

        labelPropertyTV = ((TextView) findViewById(R.id.label_property));
        car_num_area = ((TextView) findViewById(R.id.car_num_area));
        propertyET = ((EditText) findViewById(R.id.property));

        set_car_num_area = findViewById(R.id.set_car_num_area);
        set_car_num_area.setOnClickListener(this);

        findViewById(R.id.del).setOnClickListener(this);
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_finish).setOnClickListener(this);

        // 初始化
        Intent iData = getIntent();
        property = (ModifyCarProperty) iData.getSerializableExtra("property");
        String propertyValue = iData.getStringExtra("property_value");

        if (property == ModifyCarProperty.Phone) {
            label = getString(R.string.car_mobile_num);
            carPhone = propertyValue;
            propertyET.setText(propertyValue);
        } else if (property == ModifyCarProperty.Num) {
            label = getString(R.string.car_num);
            set_car_num_area.setVisibility(View.VISIBLE);
            carNum = propertyValue;
            // A plate longer than one character is split: the first character goes to the area
            // selector and the rest to the field, so a 7-character plate leaves 6 in the field. An
            // empty or one-character value goes wholly into the field.
            if (TextUtils.isEmpty(carNum) || carNum.length() <= 1) {
                propertyET.setText(carNum);
            } else {
                car_num_area.setText(String.valueOf(carNum.charAt(0)));
                propertyET.setText(carNum.substring(1));
            }

            // The field takes at most 6 characters. A TransformationMethod changes only how text
            // is displayed, not what getText returns, so alterProperty uppercases the stored text
            // itself.
            propertyET.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });
            propertyET.setTransformationMethod(new TransferUpcaseMethodUtil());
        }

        String text = propertyET.getText().toString();
        // Places the cursor after the pre-filled text.
        propertyET.setSelection(text.length());

        ((TextView) findViewById(R.id.title)).setText(label);
        labelPropertyTV.setText(label);

        mCompleteInfoModel = new CompleteInfoModel(this);
        mCompleteInfoModel.addResponseListener(this);
         
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_back:
            finish();
            break;
        case R.id.btn_finish:
            // For plates the action is recorded before alterProperty runs its checks, so it is
            // logged even when validation then fails.
            if (property == ModifyCarProperty.Num) {
                addAction(MeAction.MyCertification.EnterpriseReview.CarNumber.SAVE_CAR_NUMBER);
            }
            alterProperty();
            break;
        case R.id.set_car_num_area:
            makeCarNumAreaPicker();
            break;
        case R.id.del:
            // Clears only the field, not the area selector.
            propertyET.setText(null);
            break;
        default:
            break;
        }
    }

    /**
     * Hold the pre-filled value, then the submitted value that is returned in the result intent.
     */
    private String carPhone, carNum;

    /**
     * 保存车辆手机号码/车牌号码修改
     */
    private void alterProperty() {
        // Phone path: an invalid number shows a toast and stops; a valid one is trimmed and goes
        // on to modifyCarInfo.
        if (property == ModifyCarProperty.Phone) { // 手机号码
            carPhone = propertyET.getText().toString();
            if (carPhone == null) {
                carPhone = "";
            } else if (!FormatValidater.isMobileNum(carPhone)) {
                Toast.makeText(this, R.string.wrong_phone, Toast.LENGTH_SHORT).show();
                return;
            }
            carPhone = carPhone.trim();
        } else if (property == ModifyCarProperty.Num) { // 车牌号码
            String city = car_num_area.getText().toString();
            String temp = propertyET.getText().toString();
            carNum = city + temp;
            // Plate path: the area text and field are joined, so area plus 6 characters gives 7;
            // an empty field is rejected before the format check, and the check and the submitted
            // value both use the uppercased form.
            if (TextUtils.isEmpty(temp)) {
                Toast.makeText(this, R.string.need_car_number, Toast.LENGTH_SHORT).show();
                return;
            }
            carNum = carNum.toUpperCase();
            if (!FormatValidater.isCarNum(carNum)) {
                Toast.makeText(this, R.string.car_number_format_error, Toast.LENGTH_SHORT).show();
                return;
            }
            // Plates are submitted through the model and the method returns here, with the reply
            // coming to onMessageResponse, so the request below is for the phone path.
            mCompleteInfoModel.submitDriverCarAuthInfo(carNum, null, null);
            return;

        }

        MobileApi.modifyCarInfo(mContext, null, carPhone, null, null, null, carNum, null, null,
                new JsonHttpResponseHandler<ModifyCarInfoRsp>(mContext, true) {

                    @Override
                    public void onSuccess(String msg, ModifyCarInfoRsp bean) {
                        // Both branches go through isResultOK; only an OK bean sends the value
                        // back with RESULT_OK and closes the screen.
                        if (bean == null) {
                            isResultOK(null);
                        } else if (isResultOK(bean)) {
                            Intent iData = new Intent();
                            if (property == ModifyCarProperty.Phone) {
                                iData.putExtra("property_value", carPhone);
                            } else if (property == ModifyCarProperty.Num) {
                                iData.putExtra("property_value", carNum);
                            }
                            setResult(RESULT_OK, iData);
                            finish();
                        }
                    }
                });

    }

    /**
     * Car number prefix selection list （车牌号码的开头选择）.
     */
    public void makeCarNumAreaPicker() {
        // The keyboard is hidden so it does not stay over the dialog; the dialog is loaded with
        // CarInfoData.CAR_NUM_AREA, and a picked item replaces the area text.
        Tool.hideKeyboard(this);
        if (gridPicker == null) {
            gridPicker = new GridPickerDialog(this, false);
            gridPicker.setData(CarInfoData.CAR_NUM_AREA, R.layout.grid_item2, R.id.grid_name);
            gridPicker.setTitle(getString(R.string.please_select_area));

            gridPicker.setOnGridItemCheckListener(new GridPickerDialog.OnGridItemCheckListener() {
                @Override
                public void onCheck(String item, int value) {
                    car_num_area.setText(item);
                }
            });
        }
        gridPicker.show();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // The IME GO action submits the same way as the finish button but without the action
        // record; returning false keeps the default editor handling.
        if (actionId == EditorInfo.IME_ACTION_GO) {
            alterProperty();
        }
        return false;
    }

    @Override
    public void onMessageResponse(String url, int code, Object... datas) {
        // Only a success code for the add-vehicle-auth URL finishes the screen, and only when
        // editing the plate; datas must then hold two Integers, returned as auth_state and
        // auth_state_2.
        if (url == null) {
            return;
        }
        if (code == 0 && url.endsWith(Urls.ADD_DRIVER_AUTH_VEHICLE_INFO)) {
            if (property == ModifyCarProperty.Num) {
                Intent iData = new Intent();
                iData.putExtra("property_value", carNum);
                iData.putExtra("auth_state", (Integer)datas[0]);
                iData.putExtra("auth_state_2", (Integer)datas[1]);
                setResult(RESULT_OK, iData);
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mCompleteInfoModel != null) {
            // Stops model callbacks from reaching this activity after it is destroyed.
            mCompleteInfoModel.removeResponseListener(this);
        }
    }
}
