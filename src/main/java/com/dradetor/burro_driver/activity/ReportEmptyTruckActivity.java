/*
 * Lets a driver report an empty truck on up to four routes that share one start and end date, then
 * submits them to the server. onCreate binds the views and registers the click targets, and
 * initDate seeds the two date labels. After that, onClick sends each tap to the date dialog, the
 * cascading province/city picker, the add-route action or the submit action. The dialogs write
 * their results into shared state: the dates go into the date labels' text and millisecond tags,
 * and the route choices go into the per-route name and code fields. On submit, the four route
 * builders read that state into a JSON array, which MobileApi.reportEmptyTruck posts; a result
 * that passes isResultOK stores an upload flag and closes the screen.
 */
package com.dradetor.burro_driver.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.dradetor.burro_driver.R;
import com.dradetor.burro_driver.db.CityHelper;
import com.dradetor.burro_driver.http.MobileApi;
import com.dradetor.burro_driver.util.UserDataHelper;
import com.dradetor.framework.activity.BaseActivity;
import com.dradetor.framework.bean.BaseResponse;
import com.dradetor.framework.data.AddressData;
import com.dradetor.framework.http.JsonHttpResponseHandler;
import com.dradetor.framework.utils.LogUtil;
import com.dradetor.framework.utils.TimeUtil;
import com.dradetor.framework.view.CascadeListPickerDialog;
import com.dradetor.framework.view.OnItemsCheckListener;
import com.dradetor.framework.view.ToastView;

import java.util.Calendar;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 车辆上报
 */
public class ReportEmptyTruckActivity extends BaseActivity {

    /**
     * Route state grouped by suffix: no suffix is route 1, and 2, 3 and 4 are the extra rows. Only
     * the picker callback in showAddressSelectWindow writes these fields, so each stays null until
     * its address is chosen. When the city chosen is "全境", the city code is a copy of the province
     * code.
     */
    private String StartProvinceCode, EndProvinceCode, StartCityCode, EndCityCode,
            StartProvinceName, EndProvinceName, StartCityName, EndCityName,
            StartProvinceCode2, EndProvinceCode2, StartCityCode2, EndCityCode2,
            StartProvinceName2, EndProvinceName2, StartCityName2, EndCityName2,
            StartProvinceCode3, EndProvinceCode3, StartCityCode3, EndCityCode3,
            StartProvinceName3, EndProvinceName3, StartCityName3, EndCityName3,
            StartProvinceCode4, EndProvinceCode4, StartCityCode4, EndCityCode4,
            StartProvinceName4, EndProvinceName4, StartCityName4, EndCityName4;

    private String[] mProvinces;
    /**
     * Start date in epoch milliseconds. initDate seeds it with the current time, and confirming
     * the start-date dialog overwrites it. The end-date dialog checks its pick against this value.
     */
    private long mStartTime;
    /**
     * Price inputs for routes 1 to 4, read as raw text with no number parsing; route 1's price is
     * required, and an empty price on routes 2 to 4 drops that route.
     */
    EditText mEtPriceOne, mEtPriceTwo, mEtPriceThree, mEtPriceFour;
    /**
     * Display labels; the two date labels also carry a Long millisecond tag that the JSON builders
     * read instead of parsing the visible text.
     */
    TextView mTvDateStart, mTvDateEnd, mTvAddressStart, mTvAddressEnd, mTvAddressStart2, mTvAddressEnd2,
            mTvAddressStart3, mTvAddressEnd3, mTvAddressStart4, mTvAddressEnd4;
    /**
     * Tap targets for the date and address rows; only their ids matter here, since onClick
     * switches on the id and opens the matching dialog for the paired label.
     */
    LinearLayout mStartDate, mEndDate, mStartAddress, mEndAddress, mStartAddress2, mEndAddress2, mStartAddress3,
            mEndAddress3, mStartAddress4, mEndAddress4;
    /**
     * Containers for routes 2 to 4. addLine reveals them one at a time, in order.
     */
    RelativeLayout mLine2, mLine3, mLine4;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_empty_truck);
        // These ids are the ones onClick switches on; any id added to the switch must also be
        // registered here, or taps on it never arrive.
        addViewClick(R.id.report_empty_truck_confirm, R.id.ll_report_start_date, R.id.ll_report_end_date,
                R.id.line_1_start_address, R.id.line_1_start_address_2, R.id.line_1_start_address_3, R.id.line_1_start_address_4,
                R.id.add_line_btn, R.id.line_1_end_address, R.id.line_1_end_address_2, R.id.line_1_end_address_3, R.id.line_1_end_address_4);
        //时间　
        mStartDate = (LinearLayout) findViewById(R.id.ll_report_start_date);
        mEndDate = (LinearLayout) findViewById(R.id.ll_report_end_date);
        //地址　
        mStartAddress = (LinearLayout) findViewById(R.id.line_1_start_address);
        mEndAddress = (LinearLayout) findViewById(R.id.line_1_end_address);
        mStartAddress2 = (LinearLayout) findViewById(R.id.line_1_start_address_2);
        mEndAddress2 = (LinearLayout) findViewById(R.id.line_1_end_address_2);
        mStartAddress3 = (LinearLayout) findViewById(R.id.line_1_start_address_3);
        mEndAddress3 = (LinearLayout) findViewById(R.id.line_1_end_address_3);
        mStartAddress4 = (LinearLayout) findViewById(R.id.line_1_start_address_4);
        mEndAddress4 = (LinearLayout) findViewById(R.id.line_1_end_address_4);
        //时间
        mTvDateStart = (TextView) findViewById(R.id.tv_report_date_start);
        mTvDateEnd = (TextView) findViewById(R.id.tv_report_date_end);
        //地址
        mTvAddressStart = (TextView) findViewById(R.id.tv_address_start);
        mTvAddressEnd = (TextView) findViewById(R.id.tv_address_end);
        mEtPriceOne = (EditText) findViewById(R.id.tv_input_line_price);
        //地址
        mTvAddressStart2 = (TextView) findViewById(R.id.tv_address_start_2);
        mTvAddressEnd2 = (TextView) findViewById(R.id.tv_address_end_2);
        mEtPriceTwo = (EditText) findViewById(R.id.tv_input_line_price_2);
        //地址
        mTvAddressStart3 = (TextView) findViewById(R.id.tv_address_start_3);
        mTvAddressEnd3 = (TextView) findViewById(R.id.tv_address_end_3);
        mEtPriceThree = (EditText) findViewById(R.id.tv_input_line_price_3);
        //地址
        mTvAddressStart4 = (TextView) findViewById(R.id.tv_address_start_4);
        mTvAddressEnd4 = (TextView) findViewById(R.id.tv_address_end_4);
        mEtPriceFour = (EditText) findViewById(R.id.tv_input_line_price_4);

        mLine2 = (RelativeLayout) findViewById(R.id.rl_add_line_2);
        mLine3 = (RelativeLayout) findViewById(R.id.rl_add_line_3);
        mLine4 = (RelativeLayout) findViewById(R.id.rl_add_line_4);
        // Runs last because it writes to mTvDateStart and mTvDateEnd, which must already be bound
        // by the findViewById calls above.
        initDate();
    }


    /**
     * Sets start to now and end to now plus 86,400,000 ms (24*3600*1000, one day), so both dates
     * are valid before the user touches them. The tags, not the label text, are what the JSON
     * builders later format into startDate and endDate.
     */
    public void initDate() {
        long currTime = System.currentTimeMillis();
        mTvDateStart.setText(TimeUtil.getDateTimeDay(currTime));
        mTvDateStart.setTag(currTime);
        mStartTime = currTime;
        mTvDateEnd.setText(TimeUtil.getDateTimeDay(currTime + 24 * 3600 * 1000));
        mTvDateEnd.setTag(currTime + 24 * 3600 * 1000);
    }


    @Override
    public void onClick(View v) {
        // Each address row opens the same picker but passes its own label, and the picker callback
        // uses that label's id to decide which route fields to fill.
        switch (v.getId()) {
            case R.id.ll_report_start_date:
                showDateSelectWindow(mTvDateStart);
                break;
            case R.id.ll_report_end_date:
                showDateSelectWindow(mTvDateEnd);
                break;
            case R.id.line_1_start_address:
                showAddressSelectWindow(mTvAddressStart);
                break;
            case R.id.line_1_end_address:
                showAddressSelectWindow(mTvAddressEnd);
                break;
            case R.id.line_1_start_address_2:
                showAddressSelectWindow(mTvAddressStart2);
                break;
            case R.id.line_1_end_address_2:
                showAddressSelectWindow(mTvAddressEnd2);
                break;
            case R.id.line_1_start_address_3:
                showAddressSelectWindow(mTvAddressStart3);
                break;
            case R.id.line_1_end_address_3:
                showAddressSelectWindow(mTvAddressEnd3);
                break;
            case R.id.line_1_start_address_4:
                showAddressSelectWindow(mTvAddressStart4);
                break;
            case R.id.line_1_end_address_4:
                showAddressSelectWindow(mTvAddressEnd4);
                break;
            case R.id.add_line_btn://添加线路
                addLine();
                break;
            case R.id.report_empty_truck_confirm:
                reportEmptyTruck();
                break;
        }
    }

    //添加线路
    private void addLine() {
        // Reveals the first hidden row among 2, 3 and 4, one per tap. Each branch checks that the
        // rows before it are visible, so rows always appear in order.
        if (mLine2.getVisibility() == View.GONE) {
            mLine2.setVisibility(View.VISIBLE);
        } else if (mLine2.getVisibility() == View.VISIBLE && mLine3.getVisibility() == View.GONE) {
            mLine3.setVisibility(View.VISIBLE);
        } else if (mLine3.getVisibility() == View.VISIBLE && mLine4.getVisibility() == View.GONE) {
            mLine4.setVisibility(View.VISIBLE);
        }
        // Checked after the reveal, so the limit toast shows on the tap that reveals row 4 as well
        // as on every later tap.
        if (mLine4.getVisibility() == View.VISIBLE && mLine3.getVisibility() == View.VISIBLE && mLine2.getVisibility() == View.VISIBLE) {
            ToastView.makeText(ReportEmptyTruckActivity.this, "线路最多只能添加4条!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens a date-only dialog (the time picker is hidden) whose initial date is today in
     * GMT+08:00; the result is validated and written into the given label's text and tag.
     */
    private void showDateSelectWindow(final TextView mTvDate) {
        View view = View.inflate(this, R.layout.date_time_picker, null);
        final DatePicker datePicker = (DatePicker) view.findViewById(R.id.new_act_date_picker);
        TimePicker timePicker = (TimePicker) view.findViewById(R.id.new_act_time_picker);
        timePicker.setVisibility(View.GONE);
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+08:00"));
        calendar.add(Calendar.MONTH, 3);
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT+08:00"));
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
        // Passing null means no change listener; the picked date is only read when OK is pressed.
        datePicker.init(year, month, day, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(view);
        builder.setTitle("请选择日期");
        builder.setPositiveButton(android.R.string.ok, new DialogInterface
                .OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                int year = datePicker.getYear();
                int month = datePicker.getMonth();
                int day = datePicker.getDayOfMonth();
                // currDay is taken before set(year, month, day), and set keeps the current time of
                // day. So picking today gives picDay equal to currDay and passes the past-date
                // check, while any earlier day comes out at least 86,400,000 ms smaller.
                Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT+08:00"));
                long currDay = c.getTimeInMillis();
                c.set(year, month, day);
                long picDay = c.getTimeInMillis();

                String date = TimeUtil.getDateTimeDay(picDay);
                // The start time is recorded before the checks below, so a start date later
                // rejected as past still updates mStartTime, which later end-date picks are
                // measured against.
                if (mTvDate.getId() == R.id.tv_report_date_start) {
                    mStartTime = c.getTimeInMillis();
                }
                // End-date window: the end must not be before mStartTime, and may be at most
                // 518,400,000 ms (6*24*3600*1000, six days) after it. For example, with both at
                // the same time of day, a start on the 1st allows an end up to the 7th, and the
                // 8th is rejected.
                if (mStartTime != 0 && (mTvDate.getId() == R.id.tv_report_date_end)) {
                    if (c.getTimeInMillis() < mStartTime) {
                        ToastView.makeText(ReportEmptyTruckActivity.this, "结束日期不能小于开始日期!", Toast.LENGTH_SHORT).show();
                        return;
                    } else if ((c.getTimeInMillis() - mStartTime) > (6 * 24 * 3600 * 1000)) {
                        ToastView.makeText(ReportEmptyTruckActivity.this, "结束日期不能超过开始日期5天!", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                // The tag is only updated when the date passes; a rejected pick leaves the
                // previous text and tag in place, which is what the JSON builders read.
                if (picDay < currDay) {
                    ToastView.makeText(ReportEmptyTruckActivity.this, "请选择今天以后的日期!", Toast.LENGTH_SHORT).show();
                } else {
                    mTvDate.setText(date);
                    mTvDate.setTag(c.getTimeInMillis());
                }
            }
        });
        builder.show();
    }

    /**
     * Created once on the first address tap and reused for every label afterward, so the province
     * and city data is set only once.
     */
    private CascadeListPickerDialog mListPicker;

    public void showAddressSelectWindow(final TextView tv) {

        if (mListPicker == null) {
            mListPicker = new CascadeListPickerDialog(this);
            mListPicker.setData(AddressData.PROVINCES_PURE, AddressData.CITIES_NO_DISTRICT_NO_ALL_CHONGQING);
        }
        // The listener is replaced on every call so the callback captures the label just tapped;
        // otherwise a shared picker would keep writing into the first label used.
        mListPicker.setOnItemsCheckListener(new OnItemsCheckListener() {
            @Override
            public void onCheck(String province, String city) {
                // The label shows "province city" separated by one space, while the names and
                // codes are stored separately for the request.
                String Address = province + " " + city;
                tv.setText(Address);
                // Matches the tapped label's id to pick which of the eight start/end route slots
                // receives the province name, province code, city name and city code.
                if (tv.getId() == R.id.tv_address_start) {
                    StartProvinceName = province;                                     //根据省'或者'市，获取code码
                    StartProvinceCode = CityHelper.getProvinceCode(province);         //获取当前选择的 省ID
                    StartCityName = city;
                    // "全境" is a whole-province choice with no city entry of its own, so the
                    // province code is reused as the city code instead of looking the city up.
                    if (city.equals("全境")) {
                        StartCityCode = StartProvinceCode;
                    } else {
                        StartCityCode = CityHelper.getCityCode(city);
                    }
                } else if (tv.getId() == R.id.tv_address_start_2) {
                    StartProvinceName2 = province;                                     //根据省'或者'市，获取code码
                    StartProvinceCode2 = CityHelper.getProvinceCode(province);         //获取当前选择的 省ID
                    StartCityName2 = city;
                    if (city.equals("全境")) {
                        StartCityCode2 = StartProvinceCode2;
                    } else {
                        StartCityCode2 = CityHelper.getCityCode(city);
                    }
                } else if (tv.getId() == R.id.tv_address_start_3) {
                    StartProvinceName3 = province;                                     //根据省'或者'市，获取code码
                    StartProvinceCode3 = CityHelper.getProvinceCode(province);         //获取当前选择的 省ID
                    StartCityName3 = city;
                    if (city.equals("全境")) {
                        StartCityCode3 = StartProvinceCode3;
                    } else {
                        StartCityCode3 = CityHelper.getCityCode(city);
                    }
                } else if (tv.getId() == R.id.tv_address_start_4) {
                    StartProvinceName4 = province;                                     //根据省'或者'市，获取code码
                    StartProvinceCode4 = CityHelper.getProvinceCode(province);         //获取当前选择的 省ID
                    StartCityName4 = city;
                    if (city.equals("全境")) {
                        StartCityCode4 = StartProvinceCode4;
                    } else {
                        StartCityCode4 = CityHelper.getCityCode(city);
                    }
                } else if (tv.getId() == R.id.tv_address_end) {
                    EndProvinceName = province;                                     //根据省'或者'市，获取code码
                    EndProvinceCode = CityHelper.getProvinceCode(province);         //获取当前选择的 省ID
                    EndCityName = city;
                    if (city.equals("全境")) {
                        EndCityCode = EndProvinceCode;
                    } else {
                        EndCityCode = CityHelper.getCityCode(city);
                    }
                } else if (tv.getId() == R.id.tv_address_end_2) {
                    EndProvinceName2 = province;                                     //根据省'或者'市，获取code码
                    EndProvinceCode2 = CityHelper.getProvinceCode(province);         //获取当前选择的 省ID
                    EndCityName2 = city;
                    if (city.equals("全境")) {
                        EndCityCode2 = EndProvinceCode2;
                    } else {
                        EndCityCode2 = CityHelper.getCityCode(city);
                    }
                } else if (tv.getId() == R.id.tv_address_end_3) {
                    EndProvinceName3 = province;                                     //根据省'或者'市，获取code码
                    EndProvinceCode3 = CityHelper.getProvinceCode(province);         //获取当前选择的 省ID
                    EndCityName3 = city;
                    if (city.equals("全境")) {
                        EndCityCode3 = EndProvinceCode3;
                    } else {
                        EndCityCode3 = CityHelper.getCityCode(city);
                    }
                } else if (tv.getId() == R.id.tv_address_end_4) {
                    EndProvinceName4 = province;                                     //根据省'或者'市，获取code码
                    EndProvinceCode4 = CityHelper.getProvinceCode(province);         //获取当前选择的 省ID
                    EndCityName4 = city;
                    if (city.equals("全境")) {
                        EndCityCode4 = EndProvinceCode4;
                    } else {
                        EndCityCode4 = CityHelper.getCityCode(city);
                    }
                }
            }
        });
        mListPicker.show();
    }

    /**
     * 获取需要上报的车辆规则
     */
    private JSONObject getEmptyTruckJsonData() {
        JSONObject emptyJson = new JSONObject();
        try {
            // Only the province code is checked; the city code and names are assumed present
            // because the picker callback always sets all four together.
            if (TextUtils.isEmpty(StartProvinceCode)) {
                ToastView.makeText(ReportEmptyTruckActivity.this, "请选择出发城市!", Toast.LENGTH_SHORT).show();
                return null;
            } else {
                emptyJson.put("startProvince", StartProvinceCode);
                emptyJson.put("startProvinceName", StartProvinceName);
                emptyJson.put("startCity", StartCityCode);
                emptyJson.put("startCityName", StartCityName);
            }
            if (TextUtils.isEmpty(EndProvinceCode)) {
                ToastView.makeText(ReportEmptyTruckActivity.this, "请选择到达城市!", Toast.LENGTH_SHORT).show();
                return null;
            } else {
                emptyJson.put("endProvince", EndProvinceCode);
                emptyJson.put("endProvinceName", EndProvinceName);
                emptyJson.put("endCity", EndCityCode);
                emptyJson.put("endCityName", EndCityName);
            }
            if (mTvDateStart.getTag() == null) {
                ToastView.makeText(ReportEmptyTruckActivity.this, "请选择出发日期!", Toast.LENGTH_SHORT).show();
                return null;
            } else {
                // The tag is the Long stored by initDate or the date dialog; TimeUtil.getDate
                // turns it into the request's date string.
                emptyJson.put("startDate", TimeUtil.getDate((Long) mTvDateStart.getTag()));
            }
            if (mTvDateEnd.getTag() == null) {
                ToastView.makeText(ReportEmptyTruckActivity.this, "请选择结束日期!", Toast.LENGTH_SHORT).show();
                return null;
            } else {
                emptyJson.put("endDate", TimeUtil.getDate((Long) mTvDateEnd.getTag()));
            }
            if (TextUtils.isEmpty(mEtPriceOne.getText().toString())) {
                ToastView.makeText(ReportEmptyTruckActivity.this, "请输入承运价格!", Toast.LENGTH_SHORT).show();
                return null;
            } else {
                emptyJson.put("price", mEtPriceOne.getText().toString());
            }
        } catch (Exception e) {
            LogUtil.i("***************** e = " + e.getMessage());
        }
        return emptyJson;
    }

    /**
     * 获取需要上报的车辆规则 2
     */
    private JSONObject getEmptyTruckJsonData2() {
        JSONObject emptyJson = new JSONObject();
        try {
            if (TextUtils.isEmpty(StartProvinceCode2)) {
                return null;
            } else {
                emptyJson.put("startProvince", StartProvinceCode2);
                emptyJson.put("startProvinceName", StartProvinceName2);
                emptyJson.put("startCity", StartCityCode2);
                emptyJson.put("startCityName", StartCityName2);
            }
            if (TextUtils.isEmpty(EndProvinceCode2)) {
                return null;
            } else {
                emptyJson.put("endProvince", EndProvinceCode2);
                emptyJson.put("endProvinceName", EndProvinceName2);
                emptyJson.put("endCity", EndCityCode2);
                emptyJson.put("endCityName", EndCityName2);
            }
            // All routes share the single start and end date, so these checks repeat route 1's
            // checks on the same tags.
            if (mTvDateStart.getTag() == null) {
                return null;
            } else {
                emptyJson.put("startDate", TimeUtil.getDate((Long) mTvDateStart.getTag()));
            }
            if (mTvDateEnd.getTag() == null) {
                return null;
            } else {
                emptyJson.put("endDate", TimeUtil.getDate((Long) mTvDateEnd.getTag()));
            }
            if (TextUtils.isEmpty(mEtPriceTwo.getText().toString())) {
                return null;
            } else {
                emptyJson.put("price", mEtPriceTwo.getText().toString());
            }
        } catch (Exception e) {
            LogUtil.i("***************** e = " + e.getMessage());
        }
        return emptyJson;
    }

    /**
     * 获取需要上报的车辆规则 3
     */
    private JSONObject getEmptyTruckJsonData3() {
        JSONObject emptyJson = new JSONObject();
        try {
            if (TextUtils.isEmpty(StartProvinceCode3)) {
                return null;
            } else {
                emptyJson.put("startProvince", StartProvinceCode3);
                emptyJson.put("startProvinceName", StartProvinceName3);
                emptyJson.put("startCity", StartCityCode3);
                emptyJson.put("startCityName", StartCityName3);
            }
            if (TextUtils.isEmpty(EndProvinceCode3)) {
                return null;
            } else {
                emptyJson.put("endProvince", EndProvinceCode3);
                emptyJson.put("endProvinceName", EndProvinceName3);
                emptyJson.put("endCity", EndCityCode3);
                emptyJson.put("endCityName", EndCityName3);
            }
            if (mTvDateStart.getTag() == null) {
                return null;
            } else {
                emptyJson.put("startDate", TimeUtil.getDate((Long) mTvDateStart.getTag()));
            }
            if (mTvDateEnd.getTag() == null) {
                return null;
            } else {
                emptyJson.put("endDate", TimeUtil.getDate((Long) mTvDateEnd.getTag()));
            }
            if (TextUtils.isEmpty(mEtPriceThree.getText().toString())) {
                return null;
            } else {
                emptyJson.put("price", mEtPriceThree.getText().toString());
            }
        } catch (Exception e) {
            LogUtil.i("***************** e = " + e.getMessage());
        }
        return emptyJson;
    }

    /**
     * 获取需要上报的车辆规则 4
     */
    private JSONObject getEmptyTruckJsonData4() {
        JSONObject emptyJson = new JSONObject();
        try {
            if (TextUtils.isEmpty(StartProvinceCode4)) {
                return null;
            } else {
                emptyJson.put("startProvince", StartProvinceCode4);
                emptyJson.put("startProvinceName", StartProvinceName4);
                emptyJson.put("startCity", StartCityCode4);
                emptyJson.put("startCityName", StartCityName4);
            }
            if (TextUtils.isEmpty(EndProvinceCode4)) {
                return null;
            } else {
                emptyJson.put("endProvince", EndProvinceCode4);
                emptyJson.put("endProvinceName", EndProvinceName4);
                emptyJson.put("endCity", EndCityCode4);
                emptyJson.put("endCityName", EndCityName4);
            }
            if (mTvDateStart.getTag() == null) {
                return null;
            } else {
                emptyJson.put("startDate", TimeUtil.getDate((Long) mTvDateStart.getTag()));
            }
            if (mTvDateEnd.getTag() == null) {
                return null;
            } else {
                emptyJson.put("endDate", TimeUtil.getDate((Long) mTvDateEnd.getTag()));
            }
            if (TextUtils.isEmpty(mEtPriceFour.getText().toString())) {
                return null;
            } else {
                emptyJson.put("price", mEtPriceFour.getText().toString());
            }
        } catch (Exception e) {
            LogUtil.i("***************** e = " + e.getMessage());
        }
        return emptyJson;
    }


    //获取jsonArray数据
    private JSONArray getJosnArrayData() {
        // All four builders always run, so route 1's toast can appear even when another route is
        // complete. The array keeps route order and skips nulls, so with routes 1 and 3 complete
        // it holds two objects: route 1, then route 3.
        JSONArray mDataJsonArray = new JSONArray();
        JSONObject jsonObject1 = getEmptyTruckJsonData();
        JSONObject jsonObject2 = getEmptyTruckJsonData2();
        JSONObject jsonObject3 = getEmptyTruckJsonData3();
        JSONObject jsonObject4 = getEmptyTruckJsonData4();
        if (jsonObject1 != null) {
            mDataJsonArray.put(jsonObject1);
        }
        if (jsonObject2 != null) {
            mDataJsonArray.put(jsonObject2);
        }
        if (jsonObject3 != null) {
            mDataJsonArray.put(jsonObject3);
        }
        if (jsonObject4 != null) {
            mDataJsonArray.put(jsonObject4);
        }
        return mDataJsonArray;
    }

    private void reportEmptyTruck() {
        JSONArray array = getJosnArrayData();
        // An empty array means no route was complete. If only route 1 is incomplete but a later
        // route is complete, the route 1 toast shows and the later routes are still sent.
        if (array.length() == 0) {
            ToastView.makeText(ReportEmptyTruckActivity.this, "请完善您要上报的内容!", Toast.LENGTH_SHORT).show();
        } else {
            // The routes are sent as one serialized JSON array string rather than as separate
            // fields.
            MobileApi.reportEmptyTruck(mContext, array.toString(), new
                    JsonHttpResponseHandler<BaseResponse>(mContext, true) {

                        @Override
                        protected void onSuccess(String json, BaseResponse bean) {
                            super.onSuccess(json, bean);
                            // Only a result accepted by isResultOK stores the upload flag and
                            // closes the screen; otherwise the activity stays open with its inputs
                            // intact, so the user can submit again.
                            if (isResultOK(bean)) {
                                ToastView.makeText(ReportEmptyTruckActivity.this, "上报成功!", Toast.LENGTH_SHORT).show();
                                UserDataHelper.storeUploadTruckStatus(mContext, true);
                                finish();
                            }
                        }
                    });
        }
    }
}
