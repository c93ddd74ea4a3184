/*
 * Screen for editing an empty-truck route: a departure and a destination picked from a two-level
 * province/city list, plus a date range picked in SetDateActivity, all held in one EmptyCarDetail.
 * An EXTRA_POSITION of -1, or none at all, means adding a new record with default dates; any other
 * position loads the record passed as EXTRA_EMPTYCARDETAIL. The display strings mDeparture and
 * mDestination are kept in step with the province and city codes stored on the detail, and save
 * checks both. CityHelper converts between names and codes in both directions.
 */
package com.dradetor.burro_driver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dradetor.burro_driver.R;
import com.dradetor.burro_driver.bean.EmptyCarDetail;
import com.dradetor.burro_driver.db.CityHelper;
import com.dradetor.framework.activity.BaseActivity;
import com.dradetor.framework.view.CascadeListPickerDialog;
import com.dradetor.framework.view.OnFirstListItemCheckListener;
import com.dradetor.framework.view.OnItemsCheckListener;
import com.dradetor.framework.view.TitleBarView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class SetAddressActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Date-only pattern, formatted in the device's default time zone.
	 */
	private SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");

	/* UI 对象 */
	private TitleBarView titleBarView;
	private TextView mStartAddressTextView;
	private TextView mEndAddressTextView;
	private TextView mStartTimeTextView;
	private TextView mEndTimeTextView;
	private View mToTextView;

	// 级联类对象
	private CascadeListPickerDialog mListPicker;
	/**
	 * Filled on the first selectCity call and reused by the picker's second-list callback, which
	 * indexes it by the chosen province position.
	 */
	private String[] mProvinceData;

	// 起点城市,终点城市
	private String mDeparture;
	private String mDestination;

	private EmptyCarDetail mEmptyCarDetail;
	public static final String EXTRA_EMPTYCARDETAIL = "emptycardetail";
	public static final String EXTRA_POSITION = "position";
	private int position;
	/**
	 * True when no position was passed.
	 */
	private boolean isAdd = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_address);
		initTitleBar();
		findViewAndSetListener();
		initData();
	}

	private void initTitleBar() {
		titleBarView = (TitleBarView) findViewById(R.id.titlebar);
		titleBarView.setLeftViewBack();
		titleBarView.setTitle(getString(R.string.title_activity_set_address));

		titleBarView
				.setOnBackClickListener(new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		titleBarView.setOKVisiable(false);
	}

	private void findViewAndSetListener() {
		mStartTimeTextView = (TextView) findViewById(R.id.tv_startDate);
		mEndTimeTextView = (TextView) findViewById(R.id.tv_endDate);
		mStartAddressTextView = (TextView) findViewById(R.id.tv_startAddress);
		mEndAddressTextView = (TextView) findViewById(R.id.tv_endAddress);
		mToTextView = findViewById(R.id.to);

		mStartAddressTextView.setOnClickListener(this);
		mEndAddressTextView.setOnClickListener(this);
		findViewById(R.id.save).setOnClickListener(this);
		findViewById(R.id.ll_dateLayout).setOnClickListener(this);
	}

	private void initData() {
		position = getIntent().getIntExtra(EXTRA_POSITION, -1);
		isAdd = (position == -1);
		if (isAdd) {
			mEmptyCarDetail = new EmptyCarDetail();
			// New records default to now through two days later via Calendar.add, which rolls
			// months over, e.g. the 30th of a 31-day month gives the 1st of the next month.
			mEmptyCarDetail.startTime = System.currentTimeMillis();
			Calendar calendar = Calendar.getInstance();
			calendar.add(Calendar.DAY_OF_MONTH, 2);
			mEmptyCarDetail.endTime = calendar.getTimeInMillis();
		} else {
			mEmptyCarDetail = (EmptyCarDetail) getIntent().getSerializableExtra(
					EXTRA_EMPTYCARDETAIL);
		}
		addDeparture();
		addDestination();
		setIfBiggerThan0(mStartTimeTextView, mEmptyCarDetail.startTime);
		setIfBiggerThan0(mEndTimeTextView, mEmptyCarDetail.endTime);
	}

	private void addDeparture() {
		// A code of zero or less means unset, so the field is left blank.
		if (mEmptyCarDetail.startProvince > 0 && mEmptyCarDetail.startCity > 0) {
			// Codes are turned into strings by concatenating with "", because CityHelper looks
			// names up by string code.
			String province = CityHelper.getNameByCode(""
					+ mEmptyCarDetail.startProvince);
			String city = CityHelper.getNameByCode("" + mEmptyCarDetail.startCity);
			if (TextUtils.isEmpty(province)) {
				clearStartAddress();
			}else if (province.equals(city)) {
				mDeparture = province;
				mStartAddressTextView.setText(mDeparture);
			}else {
				mDeparture = province + " " + city;
				mStartAddressTextView.setText(mDeparture);
			}
		} else {
			clearStartAddress();
		}
	}

	private void clearStartAddress() {
		mStartAddressTextView.setText("");
		mDeparture = "";
	}

	private void addDestination() {
		if (mEmptyCarDetail.endProvince > 0 && mEmptyCarDetail.endCity > 0) {
			String province = CityHelper.getNameByCode(""
					+ mEmptyCarDetail.endProvince);
			String city = CityHelper.getNameByCode(""
					+ mEmptyCarDetail.endCity);
			if (TextUtils.isEmpty(province)) {
				clearEndAddress();
			} else if (province.equals(city)) {
				mDestination = province ;
				mEndAddressTextView.setText(mDestination);
			}else {
				mDestination = province + " " + city;
				mEndAddressTextView.setText(mDestination);
			}
		} else {
			clearEndAddress();
		}
	}

	private void clearEndAddress() {
		mEndAddressTextView.setText("");
		mDestination = "";
	}

	/**
	 * A non-positive time puts the not-set label in the start field and hides the separator and
	 * the end field, whichever TextView was passed in.
	 */
	private void setIfBiggerThan0(TextView textview, long time) {
		if (time > 0) {
			textview.setText(formatter.format(new Date(time)));
		} else {
			mStartTimeTextView.setText(R.string.emptyCar_notSet_date);
			mToTextView.setVisibility(View.GONE);
			mEndTimeTextView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_dateLayout:
			Intent intent = new Intent(mContext, SetDateActivity.class);
			Calendar mStartDate = Calendar.getInstance();
			// Both bounds go to SetDateActivity as Calendar extras, and onActivityResult reads
			// them back under the same "start" and "end" keys.
			mStartDate.setTimeInMillis(mEmptyCarDetail.startTime);
			Calendar mEndDate = Calendar.getInstance();
			mEndDate.setTimeInMillis(mEmptyCarDetail.endTime);

			intent.putExtra("start", mStartDate);
			intent.putExtra("end", mEndDate);
			// onActivityResult checks only resultCode, not this request code 123.
			startActivityForResult(intent, 123);
			break;
		case R.id.tv_startAddress:
		case R.id.tv_endAddress:
			// Both address fields share selectCity; the view id decides whether a pick fills the
			// start or the end codes.
			int id = v.getId();
			selectCity(id);
			break;
		case R.id.save:
			save();
			break;
		}
	}

	/**
	 * Checks run in order: departure text, destination text, then all four codes; a code at zero
	 * or below clears both addresses so the user must pick them again.
	 */
	private void save() {
		if (TextUtils.isEmpty(mDeparture)) {
			Toast.makeText(this, R.string.input_departure, Toast.LENGTH_SHORT)
					.show();

		} else if (TextUtils.isEmpty(mDestination)) {
			Toast.makeText(this, R.string.input_destination, Toast.LENGTH_SHORT)
					.show();

		} else if (mEmptyCarDetail.startProvince <= 0
				|| mEmptyCarDetail.startCity <= 0
				|| mEmptyCarDetail.endCity <= 0
				|| mEmptyCarDetail.endProvince <= 0) { // 城市代码错误

			mDeparture = null;
			mDestination = null;
			mStartAddressTextView.setText("");
			mEndAddressTextView.setText(null);
			Toast.makeText(mContext, R.string.address_data_error,
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// On RESULT_OK the millis from both Calendar extras overwrite the detail's times, and
			// the two labels are redrawn.
			Calendar calendar = (Calendar) data.getSerializableExtra("start");
			mEmptyCarDetail.startTime = calendar.getTimeInMillis();
			Calendar calendar1 = (Calendar) data.getSerializableExtra("end");
			mEmptyCarDetail.endTime = calendar1.getTimeInMillis();
			setIfBiggerThan0(mStartTimeTextView, mEmptyCarDetail.startTime);
			setIfBiggerThan0(mEndTimeTextView, mEmptyCarDetail.endTime);
		}
	}

	/**
	 * 选择城市
	 */
	private void selectCity(final int id) {
		// The picker and province list are built only once and kept; later calls just replace the
		// listeners, so onCheck is bound again to the field that was clicked.
		if (mListPicker == null) {
			// data 初始化
			mListPicker = new CascadeListPickerDialog(this);

			mProvinceData = CityHelper.getAllProvince();
			// A null province list shows an error and returns before any listener is set or the
			// picker is shown.
			if (mProvinceData == null) {
				Toast.makeText(this, R.string.address_data_error,
						Toast.LENGTH_SHORT).show();
				return;
			}
			// The second list starts out with the cities of the first province.
			mListPicker.setData(mProvinceData,
					dealCityData(mProvinceData[0]));
		}

		mListPicker.setOnItemsCheckListener(new OnItemsCheckListener() {
			@Override
			public void onCheck(String province, String city) {
				if (TextUtils.isEmpty(province) || TextUtils.isEmpty(city)) {
					Toast.makeText(mContext, R.string.address_data_error,
							Toast.LENGTH_SHORT).show();
				} else {
					if ("全国".equals(province)) { // 不支持全国
						Toast.makeText(mContext,
								R.string.canot_add_county_to_common_city,
								Toast.LENGTH_SHORT).show();
					} else {
						String addressText;
						String provinceCode;
						String cityCode;
						// Picking the whole-province entry, or a city named like its province,
						// stores the province code as both codes, e.g. province code P gives
						// startProvince = startCity = P.
						if ("全境".equals(city) || province.equals(city)) {
							// 全部城市，或者选择了省份本身，将city设成一样
							addressText = province;
							provinceCode = CityHelper.getProvinceCode(province);
							cityCode = provinceCode;
						} else {
							addressText = province + " " + city;
							provinceCode = CityHelper.getProvinceCode(province);
							cityCode = CityHelper.getCityCode(city);
						}

						if (id == R.id.tv_startAddress) { // 起点
							((TextView) findViewById(id)).setText(addressText);
							mDeparture = addressText;
							// Long.parseLong throws NumberFormatException if CityHelper returns a
							// null or non-numeric code.
							mEmptyCarDetail.startProvince = Long
									.parseLong(provinceCode);
							mEmptyCarDetail.startCity = Long
									.parseLong(cityCode);
						} else { // 终点
							((TextView) findViewById(id)).setText(addressText);
							mDestination = addressText;
							mEmptyCarDetail.endProvince = Long
									.parseLong(provinceCode);
							mEmptyCarDetail.endCity = Long.parseLong(cityCode);
						}
					}
				}
			}
		});
		mListPicker
				.setOnFirstListItemCheckListener(new OnFirstListItemCheckListener() {
					@Override
					public String[] onGetSecondListData(int provinceIndex) {
						// Each province change rebuilds the second list through dealCityData,
						// using the same mProvinceData order as the first list.
						return dealCityData(mProvinceData[provinceIndex]);
					}
				});
		mListPicker.show();
	}

	/**
	 * 处理城市数据
	 */
	public String[] dealCityData(String province) {
		// Puts the whole-province entry "全境" in front of the province's cities, e.g. two cities
		// give a three-item array with "全境" at index 0.
		String[] citys = CityHelper.getCitiesInProvince(province);
		String[] common = { "全境" };
		String[] dest = new String[citys.length + common.length];
		System.arraycopy(common, 0, dest, 0, common.length);
		System.arraycopy(citys, 0, dest, common.length, citys.length);
		return dest;
	}
}
