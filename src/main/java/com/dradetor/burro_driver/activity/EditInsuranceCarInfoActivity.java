/*
 * Collects the car part of an insurance application, checks it, and passes it on to
 * EditInsuranceHolderActivity. Most fields are typed in. Usage and ownership type come from
 * SelectedDialog choices, kept as indexes in SELECT_CAR_PER and SELECT_CAR_BELONG. Tonnage comes
 * from a GridPickerDialog, and the two dates come from an AlertDialog holding a DatePicker. On
 * confirm, checkInputCarInfo must pass before goToNextStep copies every field, plus the
 * insuranceId from the launching Intent, into an InsuranceApplyInfoBean. The next screen is
 * started for a result, and a RESULT_OK coming back is passed up so the chain of screens closes.
 */
package com.dradetor.burro_driver.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.dradetor.burro_driver.BurroApplication;
import com.dradetor.burro_driver.R;
import com.dradetor.burro_driver.action.enums.InsuranceAction;
import com.dradetor.burro_driver.bean.InsuranceApplyInfoBean;
import com.dradetor.burro_driver.widget.SelectedDialog;
import com.dradetor.framework.activity.BaseActivity;
import com.dradetor.framework.data.CarInfoData;
import com.dradetor.framework.utils.FormatValidater;
import com.dradetor.framework.utils.LogUtil;
import com.dradetor.framework.utils.TimeUtil;
import com.dradetor.framework.utils.Tool;
import com.dradetor.framework.view.GridPickerDialog;

import java.util.Calendar;
import java.util.TimeZone;

public class EditInsuranceCarInfoActivity extends BaseActivity implements View.OnClickListener {
    private EditText mCarOwnerName;
    private EditText mDriverNumber;
    private TextView mUsedPer;
    private TextView mCarBelong;
    private EditText mCarNumber;
    private EditText mEngineNumber;
    private TextView mCarStartDate;
    private TextView mCarSignedDate;
    private TextView mCarWei;
    private ScrollView mScrollView;

    /**
     * START_DATE and SIGNED_DATE are the dateType codes that tell showDataTimePicker's OK handler
     * which TextView gets the picked date.
     */
    private int START_DATE = 0;
    private int SIGNED_DATE = 1;
    /**
     * Selected indexes from the two SelectedDialogs, starting at 0. Each index is passed back in
     * as the dialog's initial selection and is sent unchanged as belongType and bizType.
     */
    private int SELECT_CAR_BELONG = 0;
    private int SELECT_CAR_PER = 0;
    /**
     * Created lazily in makeGridPicker and reused on later opens, with its data and title reset
     * each time.
     */
    private GridPickerDialog mGridPicker;

    /**
     * Read from the "id" extra, defaulting to 0 when absent, and only used to fill
     * bean.insuranceId.
     */
    private int insuranceId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Window window = getWindow();
        // ADJUST_PAN pans the window so the focused field stays visible above the keyboard instead
        // of resizing the ScrollView layout.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_edit_car_insurance_info);
        findViewById(R.id.tv_confirm).setOnClickListener(this);
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.car_weight).setOnClickListener(this);
        findViewById(R.id.car_belong).setOnClickListener(this);
        findViewById(R.id.car_used_per).setOnClickListener(this);
        findViewById(R.id.car_start_date).setOnClickListener(this);
        findViewById(R.id.car_signed_date).setOnClickListener(this);

        mCarOwnerName = (EditText) findViewById(R.id.car_owner_name);
        mDriverNumber = (EditText) findViewById(R.id.car_driver_license);
        mUsedPer = (TextView) findViewById(R.id.car_used_per);
        mCarBelong = (TextView) findViewById(R.id.car_belong);
        mCarNumber = (EditText) findViewById(R.id.car_number);
        mEngineNumber = (EditText) findViewById(R.id.car_engine_number);
        mCarStartDate = (TextView) findViewById(R.id.car_start_date);
        mCarSignedDate = (TextView) findViewById(R.id.car_signed_date);
        mCarWei = (TextView) findViewById(R.id.car_weight);
        mScrollView = (ScrollView) findViewById(R.id.sv_layout);

        insuranceId = getIntent().getIntExtra("id",0);
    }

    /**
     * Checks fields top to bottom and stops at the first failure, so at most one message shows.
     * For example, an empty owner name gives its prompt and returns false without looking at later
     * fields.
     */
    private boolean checkInputCarInfo() {
        boolean flag = false;
        String str = "";
        if (TextUtils.isEmpty(mCarOwnerName.getText().toString())) {
            str = "请输入车主姓名!";
        } else if (TextUtils.isEmpty(mDriverNumber.getText().toString())) {
            str = "请输入车主驾驶证号!";
        } else if (TextUtils.isEmpty(mUsedPer.getText().toString())) {
            str = "请选择车辆使用性质!";
        } else if (TextUtils.isEmpty(mCarBelong.getText().toString())) {
            str = "请选择车辆所属性质!";
        } else if (TextUtils.isEmpty(mCarNumber.getText().toString())) {
            str = "请输入车牌号!";
        } else if (!FormatValidater.isCarNum(mCarNumber.getText().toString().toUpperCase())) {
            Toast.makeText(this, R.string.car_number_format_error, Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(mEngineNumber.getText().toString())) {
            str = "请输入发动机号!";
        } else if (TextUtils.isEmpty(mCarWei.getText().toString())) {
            str = "请选择车辆吨位!";
        } else if (TextUtils.isEmpty(mCarStartDate.getText().toString())) {
            str = "请选择初登日期!";
        } else if (TextUtils.isEmpty(mCarSignedDate.getText().toString())) {
            str = "请选择发证日期!";
        } else {
            flag = true;
        }
        // An empty str means either success or the plate-format branch, which has already shown
        // its own toast.
        if (!TextUtils.isEmpty(str)) {
            Toast.makeText(mContext, str, Toast.LENGTH_SHORT).show();
        }
        return flag;
    }

    /**
     * Must only run after checkInputCarInfo returns true, because every field is read without
     * further checks.
     */
    private void goToNextStep() {
        Intent intent = new Intent(this, EditInsuranceHolderActivity.class);
        InsuranceApplyInfoBean bean = new InsuranceApplyInfoBean();
        bean.insuranceId = insuranceId;
        bean.name = mCarOwnerName.getText().toString();
        bean.license = mDriverNumber.getText().toString();
        bean.bizType = SELECT_CAR_PER;
        bean.belongType = SELECT_CAR_BELONG;
        bean.number = mCarNumber.getText().toString();
        bean.engineNumber = mEngineNumber.getText().toString();
        // Tonnage text is turned into an int by stripping the "吨" suffix. For example, "5吨"
        // becomes "5" and then 5, so the picked text must be an integer with at most that suffix.
        bean.capacity = Integer.valueOf(mCarWei.getText().toString()
                .replace("吨", ""));
        bean.licenseRegDay = mCarStartDate.getText().toString();
        bean.licenseGrantDay = mCarSignedDate.getText().toString();
        intent.putExtra("insurance", bean);
        // The request code is not checked in onActivityResult, so any RESULT_OK returned here
        // closes this screen.
        startActivityForResult(intent, 1);
        // Logged only after validation passed and the next screen was launched.
        BurroApplication.getInstance().actionUtil.addAction(InsuranceAction.GOTO_EDIT_PERSON_INFO, "click");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.car_used_per:// 使用性质
                // Hiding the keyboard first keeps it from covering the dialog opened by this tap.
                Tool.hideKeyboard(this);
                SelectedDialog use_per = new SelectedDialog(mContext, 1,
                        SELECT_CAR_PER);
                use_per.setOnButtonClickListener(new SelectedDialog.OnButtonClickListener() {
                    // Cancelling still stores the dialog's index but leaves the label as it was.
                    @Override
                    public void onNegativeButtonClick(int selectItem) {
                        SELECT_CAR_PER = selectItem;
                    }

                    @Override
                    public void onPositiveButtonClick(int selectItem) {
                        SELECT_CAR_PER = selectItem;
                        // Indexes 0 and 1 both get the same label, 2 gets the other, and any other
                        // index leaves the text unchanged.
                        if (SELECT_CAR_PER == 1 || SELECT_CAR_PER == 0) {
                            mUsedPer.setText("营运");
                        } else if (SELECT_CAR_PER == 2) {
                            mUsedPer.setText("非营运");
                        }
                    }
                });
                use_per.show();
                break;
            case R.id.car_belong:// 车辆所属
                Tool.hideKeyboard(this);
                SelectedDialog car_belong = new SelectedDialog(mContext, 2,
                        SELECT_CAR_BELONG);
                car_belong.setOnButtonClickListener(new SelectedDialog.OnButtonClickListener() {
                    @Override
                    public void onNegativeButtonClick(int selectItem) {
                        // As with usage type, cancelling stores the index without touching the
                        // label.
                        SELECT_CAR_BELONG = selectItem;
                        LogUtil.i("");
                    }

                    @Override
                    public void onPositiveButtonClick(int selectItem) {
                        SELECT_CAR_BELONG = selectItem;
                        // Same mapping as usage type: 0 and 1 give one label, 2 the other.
                        if (SELECT_CAR_BELONG == 1
                                || SELECT_CAR_BELONG == 0) {
                            mCarBelong.setText("个人");
                        } else if (SELECT_CAR_BELONG == 2) {
                            mCarBelong.setText("企业");
                        }
                    }
                });
                car_belong.show();
                break;
            case R.id.car_weight:
                makeGridPicker(CarInfoData.CAR_INSURANCE_WEI, "选择吨位", mCarWei);
                break;
            case R.id.car_start_date:
                showDataTimePicker(START_DATE);
                break;
            case R.id.car_signed_date:
                showDataTimePicker(SIGNED_DATE);
                break;
            case R.id.tv_confirm:
                // goToNextStep runs only if every field passes validation.
                if (checkInputCarInfo()) {
                    goToNextStep();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK from the holder screen means the application went through, so the result is
        // copied upward and this screen closes too.
        if (resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    /**
     * Builds a date-only picker each time it is called. dateType must be START_DATE or
     * SIGNED_DATE, or the OK handler sets no field.
     */
    public void showDataTimePicker(final int dateType) {
        View view = View.inflate(this, R.layout.date_time_picker, null);
        final DatePicker datePicker = (DatePicker) view
                .findViewById(R.id.new_act_date_picker);
        final TimePicker timePicker = (TimePicker) view.findViewById(R.id.new_act_time_picker);
        // Only the date half of the shared date_time_picker layout is used.
        timePicker.setVisibility(View.GONE);
        // All calendars here use a fixed GMT+08:00 zone, not the device zone, so "today" and the
        // stored date follow that offset.
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT+08:00"));
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DATE);
        //设置当前时间之后的日期不可选
        setMaxDate(datePicker, c.getTimeInMillis());

        c = Calendar.getInstance(TimeZone.getTimeZone("GMT+08:00"));
        c.add(Calendar.DATE, 1); // 获取明天
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DATE);
        //初始化默认日期为明天
        datePicker.init(year, month, day, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(view);
        builder.setTitle("选择时间");
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                int year = datePicker.getYear();
                int month = datePicker.getMonth();
                int day = datePicker.getDayOfMonth();
                Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT+08:00"));
                // Calendar.set keeps the current time-of-day fields. DatePicker and Calendar both
                // count months from 0, so month passes straight through.
                c.set(year, month, day);
                // The picked day is turned into display text by TimeUtil.parseDate, and that text
                // is what goToNextStep later sends.
                String date = TimeUtil.parseDate(mContext, c.getTimeInMillis());
                if (dateType == START_DATE) {
                    mCarStartDate.setText(date);
                } else if (dateType == SIGNED_DATE) {
                    mCarSignedDate.setText(date);
                }
            }
        });
        builder.show();
    }

    @TargetApi(11)
    private void setMinDate(DatePicker datePicker, long timeStamp) {
        if (Build.VERSION.SDK_INT >= 11) {
            datePicker.setMinDate(timeStamp);
        }
    }

    @TargetApi(11)
    private void setMaxDate(DatePicker datePicker, long timeStamp) {
        if (Build.VERSION.SDK_INT >= 11) {
            datePicker.setMaxDate(timeStamp);
        }
    }

    /**
     * 创建网格列表类型的选择器
     *
     * @param data  数据
     * @param title 标题
     */
    public void makeGridPicker(String[] data, String title, final TextView tv) {
        Tool.hideKeyboard(this);
        // One dialog instance is kept across calls.
        if (mGridPicker == null) {
            mGridPicker = new GridPickerDialog(mContext, false);
        }
        mGridPicker.setData(data);
        mGridPicker.setTitle(title);
        // A SparseArray stored as the TextView's tag is handed back as the checked items, so an
        // earlier choice can show as selected again.
        if (tv.getTag() != null && tv.getTag() instanceof SparseArray) {
            mGridPicker.setChecked((SparseArray<String>) tv.getTag());
        }
        mGridPicker.setOnResultistener(new GridPickerDialog.OnResultistener() {
            @Override
            public void onResult(SparseArray<String> map) {

            }
        });
        mGridPicker
                .setOnGridItemCheckListener(new GridPickerDialog.OnGridItemCheckListener() {
                    @Override
                    public void onCheck(String str, int pos) {
                        // The checked item's text is written into mCarWei, which goToNextStep
                        // later parses as tonnage.
                        mCarWei.setText(str + "");
                    }
                });
        mGridPicker.show();
    }
}
