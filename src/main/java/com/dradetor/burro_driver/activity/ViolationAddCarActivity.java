/*
 * Collects the vehicle details for a violation lookup and opens ViolationListActivity with them:
 * plate prefix, plate number, query city and its code, frame number and engine number. Every field
 * is restored from PreferenceHelper on start and written back as it changes. Text watchers save
 * the edits, the prefix picker saves the chosen prefix, and onActivityResult saves the city chosen
 * in ViolationSelectCityActivity. The query button first needs the login check to pass, then a
 * plate number, a city code and at least one of frame or engine number. The frame and engine hint
 * views show a driving-licence hint panel, and tapping the panel or its close button hides it.
 */
package com.dradetor.burro_driver.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.dradetor.burro_driver.BurroApplication;
import com.dradetor.burro_driver.R;
import com.dradetor.burro_driver.util.PreferenceHelper;
import com.dradetor.framework.activity.BaseActivity;
import com.dradetor.framework.data.CarInfoData;
import com.dradetor.framework.utils.Tool;
import com.dradetor.framework.utils.TransferUpcaseMethodUtil;
import com.dradetor.framework.view.DeletableEditText;
import com.dradetor.framework.view.GridPickerDialog;
import com.dradetor.framework.view.ToastView;

import java.util.Locale;

/**
 * 违章车辆添加
 */
public class ViolationAddCarActivity extends BaseActivity {
    /**
     * Request code matched in onActivityResult to pick out the city selection; results with other
     * codes are ignored there.
     */
    private static final int REQUEST_CODE_SELECT_CITY = 9234;

    private GridPickerDialog carGridPicker;
    private TextView licensePrefixTv;
    private DeletableEditText licensePlateNumEdit;
    private TextView queryCityTv;
    private DeletableEditText carFrameNoEdit;
    private DeletableEditText engineNoEdit;
    private ViewGroup drivingLicenseHintView;
    /**
     * City code sent as "queryCity"; the city name in queryCityTv is only shown. It defaults to
     * "beijing" when nothing is stored.
     */
    private String carorg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_car);

        licensePrefixTv = (TextView) findViewById(R.id.license_prefix);
        licensePlateNumEdit = (DeletableEditText) findViewById(R.id.license_plate_num_edit);
        // Each of the three inputs gets a display transformation, which changes only how the text
        // is shown, not its content; the plate is upper-cased separately when it is stored and
        // sent.
        licensePlateNumEdit.getEdit().setTransformationMethod(new TransferUpcaseMethodUtil());
        queryCityTv = (TextView) findViewById(R.id.query_city);
        carFrameNoEdit = (DeletableEditText) findViewById(R.id.car_frame_no_edit);
        carFrameNoEdit.getEdit().setTransformationMethod(new TransferUpcaseMethodUtil());
        engineNoEdit = (DeletableEditText) findViewById(R.id.engine_no_edit);
        engineNoEdit.getEdit().setTransformationMethod(new TransferUpcaseMethodUtil());
        drivingLicenseHintView = (ViewGroup) findViewById(R.id.driving_license_hint);

        initPropertyValue();

        addViewClick(R.id.btn_back, R.id.set_license_prefix, R.id.set_query_city, R.id.btn_query
                , R.id.driving_license_hint, R.id.btn_close_hint, R.id.car_frame_hint
                , R.id.engine_no_hint);
    }

    private void initPropertyValue() {
        PreferenceHelper prefHelper = PreferenceHelper.getInstance(mContext);
        // Defaults when nothing is stored are the prefix "京", the city name "北京" and the city code
        // "beijing"; the plate, frame and engine numbers have no default.
        licensePrefixTv.setText(prefHelper.getString("violation_number_prefix", "京"));
        licensePlateNumEdit.setText(prefHelper.getString("violation_number_suffix", null));
        queryCityTv.setText(prefHelper.getString("violation_city", "北京"));
        carorg = prefHelper.getString("violation_car_org", "beijing");
        carFrameNoEdit.setText(prefHelper.getString("violation_frame_no", null));
        engineNoEdit.setText(prefHelper.getString("violation_engine_no", null));

        // The watchers are added after the stored values are set, so restoring the text does not
        // trigger a write back.
        licensePlateNumEdit.getEdit().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String ss = "";
                // Each edit stores the plate upper-cased with Locale.US, so "ab123" is saved as
                // "AB123"; a null Editable stores an empty string.
                if (s != null && s.toString() != null)
                    ss = s.toString().toUpperCase(Locale.US);
                PreferenceHelper.getInstance(mContext).storePref("violation_number_suffix", ss);
            }
        });
        carFrameNoEdit.getEdit().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Frame and engine numbers are stored exactly as typed, without upper-casing.
                PreferenceHelper.getInstance(mContext).storePref("violation_frame_no", s != null ? s.toString() : "");
            }
        });
        engineNoEdit.getEdit().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                PreferenceHelper.getInstance(mContext).storePref("violation_engine_no", s != null ? s.toString() : "");
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.set_license_prefix:
                Tool.hideKeyboard(this);
                makeCarNumAreaPicker();
                break;
            case R.id.set_query_city:
                // The chosen city returns through onActivityResult under this request code.
                ViolationSelectCityActivity.startActivityForResult(this, REQUEST_CODE_SELECT_CITY);
                break;

            case R.id.car_frame_hint:
            case R.id.engine_no_hint:
                drivingLicenseHintView.setVisibility(View.VISIBLE);
                break;

            case R.id.btn_query:
                // The query starts only when loginValidate returns true.
                if (BurroApplication.getInstance().accountHelper.loginValidate(mContext)) {
                    queryViolation();
                }
                break;
            case R.id.driving_license_hint:
            case R.id.btn_close_hint:
                drivingLicenseHintView.setVisibility(View.GONE);
                break;
        }
    }

    public void makeCarNumAreaPicker() {
        Tool.hideKeyboard(this);
        // The dialog is built once, on first use; later calls only show it, so its data, title and
        // listener are set a single time.
        if (carGridPicker == null) {
            carGridPicker = new GridPickerDialog(this);
            carGridPicker.setData(CarInfoData.CAR_NUM_AREA, R.layout.grid_item2, R.id.grid_name);
            carGridPicker.setTitle(getString(R.string.please_select_area));
            carGridPicker.setOnGridItemCheckListener(new GridPickerDialog.OnGridItemCheckListener() {
                @Override
                public void onCheck(String item, int index) {
                    // The chosen area is shown and stored straight away, before any query is run.
                    licensePrefixTv.setText(item);
                    PreferenceHelper.getInstance(mContext).storePref("violation_number_prefix", item);
                }
            });
        }
        carGridPicker.show();
    }

    private void queryViolation() {
        String licensePrefix = licensePrefixTv.getText().toString();
        String licensePlateNum = licensePlateNumEdit.getText();
        // Checks run in order (plate, city code, then frame or engine), and the first failure
        // shows its toast and stops; the prefix is never checked.
        if (TextUtils.isEmpty(licensePlateNum)) {
            ToastView.makeText(mContext, R.string.tip_please_input_license_plate_num, Toast.LENGTH_SHORT).show();
            return;
        }

        String licenseType = "01";
        String queryCity = carorg;
        if (TextUtils.isEmpty(queryCity)) {
            ToastView.makeText(mContext, R.string.tip_please_set_query_city, Toast.LENGTH_SHORT).show();
            return;
        }


        String frameNo = carFrameNoEdit.getText();
        String engineNo = engineNoEdit.getText();
        // Either number is enough; only both being empty is refused.
        if (TextUtils.isEmpty(frameNo) && TextUtils.isEmpty(engineNo)) {
            ToastView.makeText(mContext, R.string.tip_please_input_frame_no_or_engine_no, Toast.LENGTH_SHORT).show();
            return;
        }

        Intent intent = new Intent(mContext, ViolationListActivity.class);
        intent.putExtra("licensePrefix", licensePrefix);//车牌前缀
        // The plate number is upper-cased for the request, while the frame and engine numbers are
        // sent as entered.
        intent.putExtra("licensePlateNum", licensePlateNum.toUpperCase(Locale.US));//车牌号
        intent.putExtra("licenseType", licenseType);//车牌类型
        intent.putExtra("queryCity", queryCity);//查询城市
        intent.putExtra("frameNo", frameNo);//车架号
        intent.putExtra("engineNo", engineNo);//发动机号
        startActivity(intent);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results change nothing. On success, the shown city name and the city code are
        // both updated and stored for the next launch.
        if (resultCode == Activity.RESULT_OK) {
            if (REQUEST_CODE_SELECT_CITY == requestCode) {
                String city = data.getStringExtra("city");
                queryCityTv.setText(city);
                carorg = data.getStringExtra("carorg");
                PreferenceHelper.getInstance(mContext).storePref("violation_city", city);
                PreferenceHelper.getInstance(mContext).storePref("violation_car_org", carorg);
            }
        }
    }
}
