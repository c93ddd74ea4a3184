package com.dradetor.burro_driver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dradetor.burro_driver.R;
import com.dradetor.burro_driver.db.CommonDataHelper;
import com.dradetor.burro_driver.http.Urls;
import com.dradetor.burro_driver.model.CompleteInfoModel;
import com.dradetor.framework.activity.BaseActivity;
import com.dradetor.framework.data.CarInfoData;
import com.dradetor.framework.model.ResponseListener;
import com.dradetor.framework.utils.FormatValidater;
import com.dradetor.framework.utils.LogUtil;
import com.dradetor.framework.utils.Tool;
import com.dradetor.framework.utils.TransferUpcaseMethodUtil;
import com.dradetor.framework.view.CellLayout;
import com.dradetor.framework.view.GridPickerDialog;
import com.external.yh.picker.CityPickerWindow;
import com.external.yh.picker.OnCitySelectListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 注册成功后完善司机资料（姓名、车牌、QQ、车型、车长、载重、随车手机、常跑城市）
 * 提交走 CompleteInfoModel.addSelfInfo（JSON 接口 completeAllInfo）。
 * extra "phone"：注册手机号，默认作为随车手机。
 */
public class CompleteInfoActivity extends BaseActivity implements View.OnClickListener, ResponseListener {

    /**
     * Cap on common cities. It is checked only when the picker is opened, not when a city is
     * added.
     */
    private static final int MAX_CITY_NUM = 5;

    private EditText nameET;
    private TextView carNumAreaTV;
    private EditText carNumET;
    private EditText qqET;
    private EditText carPhoneET;
    private TextView carTypeTV;
    private TextView carLengthTV;
    private TextView carLoadTV;
    private CellLayout citiesLayout;
    private ViewGroup rootLayout;

    private LayoutInflater inflater;
    private GridPickerDialog gridPicker;
    private GridPickerDialog carNumAreaPicker;
    private CityPickerWindow cityPickerWindow;

    private List<String> mCityList = new ArrayList<String>();

    private CompleteInfoModel mCompleteInfoModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complete_info);
        inflater = LayoutInflater.from(this);

        rootLayout = (ViewGroup) findViewById(R.id.root);
        nameET = (EditText) findViewById(R.id.et_name);
        carNumAreaTV = (TextView) findViewById(R.id.car_num_area);
        carNumET = (EditText) findViewById(R.id.et_car_num);
        qqET = (EditText) findViewById(R.id.et_qq);
        carPhoneET = (EditText) findViewById(R.id.et_car_phone);
        carTypeTV = (TextView) findViewById(R.id.car_type);
        carLengthTV = (TextView) findViewById(R.id.car_length);
        carLoadTV = (TextView) findViewById(R.id.car_load);
        citiesLayout = (CellLayout) findViewById(R.id.cities);

        addViewClick(R.id.btn_back, R.id.btn_skip, R.id.btn_finish, R.id.set_car_num_area, R.id.car_type,
                R.id.car_length, R.id.car_load, R.id.add_city);

        // Only the part after the area prefix is typed here, so six characters at most. The prefix
        // comes from carNumAreaTV.
        carNumET.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        // Input is only displayed in upper case, because a transformation method does not change
        // the stored text. submit() upper-cases the plate itself.
        carNumET.setTransformationMethod(new TransferUpcaseMethodUtil());

        // The registration phone prefills the on-board phone field. The user can still change or
        // clear it.
        String phone = getIntent().getStringExtra("phone");
        if (!TextUtils.isEmpty(phone)) {
            carPhoneET.setText(phone);
        }

        mCompleteInfoModel = new CompleteInfoModel(this);
        mCompleteInfoModel.addResponseListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
            // Back and skip both go to the main screen without saving.
            case R.id.btn_skip:
                Tool.hideKeyboard(this);
                gotoMain();
                break;
            case R.id.btn_finish:
                Tool.hideKeyboard(this);
                submit();
                break;
            case R.id.set_car_num_area:
                makeCarNumAreaPicker();
                break;
            case R.id.car_type:
                makeCarTypePick();
                break;
            case R.id.car_length:
                makeCarLengthPick();
                break;
            case R.id.car_load:
                makeCarLoadPick();
                break;
            case R.id.add_city:
                if (mCityList.size() >= MAX_CITY_NUM) {
                    Toast.makeText(mContext, R.string.max_5_cities, Toast.LENGTH_SHORT).show();
                } else {
                    selectCity();
                }
                break;
            // Delete buttons carry their city name as a tag, set in setCityViews. They land here
            // because this activity is their click listener.
            case R.id.del_city:
                String city = (String) v.getTag();
                mCityList.remove(city);
                setCityViews();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back never returns to the previous screen; it always goes to the main screen.
        gotoMain();
    }

    private void submit() {
        String name = nameET.getText().toString().trim();
        String numSuffix = carNumET.getText().toString().trim();
        // Plate is the area text plus the suffix, upper-cased. For example, area "X" and suffix
        // "ab123c" give "XAB123C".
        String carNum = (carNumAreaTV.getText().toString() + numSuffix).toUpperCase();
        String qq = qqET.getText().toString().trim();
        String carPhone = carPhoneET.getText().toString().trim();
        String carType = carTypeTV.getText().toString();
        String carLength = carLengthTV.getText().toString();
        String carLoad = carLoadTV.getText().toString();

        if (TextUtils.isEmpty(name)) {
            Toast.makeText(mContext, R.string.please_input_name, Toast.LENGTH_SHORT).show();
            return;
        }
        if (!FormatValidater.isName(name)) {
            Toast.makeText(mContext, R.string.name_format_error, Toast.LENGTH_SHORT).show();
            return;
        }
        // The suffix is checked on its own so an empty plate gets its own message rather than a
        // format error.
        if (TextUtils.isEmpty(numSuffix)) {
            Toast.makeText(mContext, R.string.need_car_number, Toast.LENGTH_SHORT).show();
            return;
        }
        if (!FormatValidater.isCarNum(carNum)) {
            Toast.makeText(mContext, R.string.car_number_format_error, Toast.LENGTH_SHORT).show();
            return;
        }
        // QQ and the on-board phone are optional and are only validated when filled in.
        if (!TextUtils.isEmpty(qq) && !FormatValidater.isQqNum(qq)) {
            Toast.makeText(mContext, R.string.qq_format_error, Toast.LENGTH_SHORT).show();
            return;
        }
        if (!TextUtils.isEmpty(carPhone) && !FormatValidater.isMobileNum(carPhone)) {
            Toast.makeText(mContext, R.string.wrong_phone, Toast.LENGTH_SHORT).show();
            return;
        }

        // Pickers never used are sent as null. Name, plate and QQ are sent as they are, so an
        // empty QQ goes as an empty string. The city list may be empty.
        mCompleteInfoModel.addSelfInfo(name, carNum, qq, emptyToNull(carType), emptyToNull(carPhone),
                emptyToNull(carLength), emptyToNull(carLoad), mCityList);
    }

    private static String emptyToNull(String value) {
        return TextUtils.isEmpty(value) ? null : value;
    }

    @Override
    public void onMessageResponse(String url, int code, Object... datas) {
        // Only a success code for the complete-info URL closes the screen. Failures and other URLs
        // leave the user here to retry.
        if (url != null && code == 0 && url.endsWith(Urls.COMPLETE_INFO)) {
            LogUtil.d("CompleteInfoActivity", "complete info success...");
            Toast.makeText(mContext, R.string.complete_info_success, Toast.LENGTH_SHORT).show();
            gotoMain();
        }
    }

    private void gotoMain() {
        Intent intent = new Intent(mContext, MainActivity.class);
        // CLEAR_TOP drops the screens above an existing MainActivity, and finish() removes this
        // one, so back does not return here.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * 车牌号码的开头选择
     */
    private void makeCarNumAreaPicker() {
        Tool.hideKeyboard(this);
        // Built once and reused, since its data and listener never change.
        if (carNumAreaPicker == null) {
            carNumAreaPicker = new GridPickerDialog(this);
            carNumAreaPicker.setData(CarInfoData.CAR_NUM_AREA);
            carNumAreaPicker.setTitle(getString(R.string.please_select_area));
            carNumAreaPicker.setOnGridItemCheckListener(new GridPickerDialog.OnGridItemCheckListener() {
                @Override
                public void onCheck(String item, int value) {
                    carNumAreaTV.setText(item);
                }
            });
        }
        carNumAreaPicker.show();
    }

    private void makeCarTypePick() {
        // Server-cached lists take priority. The built-in list is used when none is stored.
        String[] carTypes = CommonDataHelper.getDataList("carType");
        if (carTypes == null) {
            carTypes = CarInfoData.CAR_TYPE;
        }
        makeGridPicker(carTypes, getString(R.string.tip_select_car_type), carTypeTV);
    }

    private void makeCarLengthPick() {
        String[] carLengths = CommonDataHelper.getDataList("carLength");
        if (carLengths == null) {
            carLengths = CarInfoData.CAR_LEN;
        }
        makeGridPicker(carLengths, getString(R.string.tip_select_car_length), carLengthTV);
    }

    private void makeCarLoadPick() {
        makeGridPicker(CarInfoData.CAR_WEIGHT, getString(R.string.tip_select_car_load), carLoadTV);
    }

    private void makeGridPicker(String[] data, String title, final TextView target) {
        Tool.hideKeyboard(this);
        // One dialog is shared by the three pickers, so data, title and listener are reset on
        // every show to write into the right field.
        if (gridPicker == null) {
            gridPicker = new GridPickerDialog(this);
        }
        gridPicker.setData(data);
        gridPicker.setTitle(title);
        gridPicker.setOnGridItemCheckListener(new GridPickerDialog.OnGridItemCheckListener() {
            @Override
            public void onCheck(String item, int index) {
                target.setText(item);
            }
        });
        gridPicker.show();
    }

    /**
     * 选择常跑城市：不能选全国，全境取省份，不能重复
     */
    private void selectCity() {
        Tool.hideKeyboard(this);
        if (cityPickerWindow == null) {
            cityPickerWindow = new CityPickerWindow(this);
            cityPickerWindow.setLevel(2);
        }
        cityPickerWindow.setSelectListener(new OnCitySelectListener() {
            @Override
            public void onSelected(String province, String city, String county, String postcode) {
                if ("全国".equals(province)) {
                    Toast.makeText(mContext, R.string.canot_add_county_to_common_city, Toast.LENGTH_SHORT).show();
                    return;
                }
                String selected = "全境".equals(city) ? province : city;
                if (TextUtils.isEmpty(selected)) {
                    return;
                }
                if (mCityList.contains(selected)) {
                    Toast.makeText(mContext, R.string.city_name_exist, Toast.LENGTH_SHORT).show();
                    return;
                }
                // No size check here. The cap is enforced only when the picker opens, and each
                // pick adds at most one city.
                mCityList.add(selected);
                setCityViews();
            }
        });
        cityPickerWindow.show(rootLayout);
    }

    private void setCityViews() {
        // Rebuilt from mCityList after every change so the views and the list stay in step.
        citiesLayout.removeAllViews();
        for (String city : mCityList) {
            View cityView = inflater.inflate(R.layout.city_item, null);
            ((TextView) cityView.findViewById(R.id.city_name)).setText(city);
            View delCityView = cityView.findViewById(R.id.del_city);
            delCityView.setTag(city);
            delCityView.setOnClickListener(this);
            citiesLayout.addView(cityView);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregister so the model does not call back into a destroyed activity.
        if (mCompleteInfoModel != null) {
            mCompleteInfoModel.removeResponseListener(this);
        }
    }
}
