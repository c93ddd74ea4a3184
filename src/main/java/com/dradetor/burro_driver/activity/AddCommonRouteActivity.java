/*
 * Adds a common route by collecting a departure and a destination, each at province level or
 * province-plus-city level. Each choice is stored as a display name plus province and city code
 * strings. The departure is prefilled from the current location. Both ends are chosen through one
 * shared cascading picker. addRoute checks that all four codes exist and sends them through
 * MobileApi. On success it returns the created route, with its codes parsed to long, in the
 * "CommonRouteActivity_result_add_route" result extra.
 */
package com.dradetor.burro_driver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;
import android.widget.Toast;

import com.dradetor.burro_driver.R;
import com.dradetor.burro_driver.action.enums.CommonRouteAction;
import com.dradetor.burro_driver.bean.CommonRoute;
import com.dradetor.burro_driver.db.CityHelper;
import com.dradetor.burro_driver.http.MobileApi;
import com.dradetor.framework.activity.BaseActivity;
import com.dradetor.framework.http.JsonHttpResponseHandler;
import com.dradetor.framework.utils.LocationHelper;
import com.dradetor.framework.utils.StringUtil;
import com.dradetor.framework.view.CascadeListPickerDialog;
import com.dradetor.framework.view.OnFirstListItemCheckListener;
import com.dradetor.framework.view.OnItemsCheckListener;
import com.dradetor.framework.view.TitleBarView;

/**
 * 添加线路
 */
public class AddCommonRouteActivity extends BaseActivity implements OnClickListener {
	private TextView mTvDeparture, mTvDestination;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_route);
		TitleBarView titleBar = (TitleBarView) findViewById(R.id.common_titlebar);
		titleBar.setOnBackClickListener(this);
		titleBar.setTitle(getString(R.string.add_route));

		mTvDeparture = (TextView) findViewById(R.id.tv_departure);
		mTvDestination = (TextView) findViewById(R.id.tv_destination);
		findViewById(R.id.layout_departure).setOnClickListener(this);
		findViewById(R.id.layout_destination).setOnClickListener(this);
		findViewById(R.id.btn_save).setOnClickListener(this);
		// 获取位置信息
		addDeparture();
	}

	/**
	 * Prefills the departure only when both the province and city names are non-empty. Otherwise
	 * the field stays unset and the user must pick it.
	 */
	private void addDeparture() {
		String provinceName = LocationHelper.getProvince(this);
		String cityName = LocationHelper.getCity(this);
		if (!TextUtils.isEmpty(provinceName) && !TextUtils.isEmpty(cityName)) {
			provinceName = StringUtil.getPureProvinceOrCity(provinceName);
			cityName = StringUtil.getPureProvinceOrCity(cityName);
			
			// When both names reduce to the same value, the departure is province level: the name
			// is shown once and the province code fills both code fields. Otherwise the name is
			// "province city".
			if (provinceName.equals(cityName)) {
				mDeparture = provinceName;
				mStartProviceCode = mStartCityCode = CityHelper.getProvinceCode(provinceName);
			} else {
				mStartProviceCode = CityHelper.getProvinceCode(provinceName);
				mStartCityCode = CityHelper.getCityCode(cityName);
				mDeparture = provinceName + " " + cityName;
			}

			// Switches the text to black_33 once a real value is shown.
			mTvDeparture.setTextColor(getResources().getColor(R.color.black_33));
			mTvDeparture.setText(mDeparture);
		}
	}

	/**
	 * An empty display name means that end has not been chosen; addRoute checks the names first
	 * and then the codes.
	 */
	private String mDeparture;
	private String mDestination;
	private String mStartProviceCode;
	private String mEndProviceCode;
	private String mStartCityCode;
	private String mEndCityCode;
	/**
	 * Created on first use and then shared by both fields, so the last selection stays in the
	 * picker.
	 */
	private CascadeListPickerDialog mListPicker;
	private String[] mProvinceData;

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.layout_departure:
			selectCity(R.id.layout_departure);
			break;
		case R.id.layout_destination:
			selectCity(R.id.layout_destination);
			break;
		case R.id.btn_save:
			addRoute();
			break;
		case R.id.iv_commmon_titlebar_back:
			finish();
			break;
		default:
			break;
		}
	}

	private void selectCity(final int id) {
		// The picker and the province list are built on the first call only. The second list
		// starts with the cities of the first province.
		if (mListPicker == null) {
			mListPicker = new CascadeListPickerDialog(this);
			mProvinceData = CityHelper.getAllProvince();
			if (mProvinceData == null) {
				Toast.makeText(this, R.string.address_data_error, Toast.LENGTH_SHORT).show();
				return;
			}
			mListPicker.setData(mProvinceData, dealCityData(mProvinceData[0]));
		}
		// The listener is replaced on each call so that the captured id sends the choice to the
		// field that was tapped.
		mListPicker.setOnItemsCheckListener(new OnItemsCheckListener() {
			@Override
			public void onCheck(String name1, String name2) {
				if (TextUtils.isEmpty(name1) || TextUtils.isEmpty(name2)) {
					Toast.makeText(AddCommonRouteActivity.this, R.string.address_data_error, Toast.LENGTH_SHORT).show();
					return;
				}
				// The whole-country entry cannot be a route end.
				if ("全国".equals(name1)) {// 不能添加全国
					Toast.makeText(mContext, R.string.canot_add_county_to_common_city, Toast.LENGTH_SHORT).show();
					return;
				}
				String name;
				String code1;
				String code2;
				// The "全境" entry that dealCityData adds, or a city named the same as its province,
				// means province level. For example, picking "全境" under a province stores just the
				// province name, with its code in both fields.
				if ("全境".equals(name2) || name1.equals(name2)) {// 省一级
					name = name1;
					code1 = code2 = CityHelper.getProvinceCode(name1);
				} else {// 市一级
					name = name1 + " " + name2;
					code1 = CityHelper.getProvinceCode(name1);
					code2 = CityHelper.getCityCode(name2);
				}
				if (id == R.id.layout_departure) {
					// The colour changes only on the first selection, while the field is still
					// empty.
					if (TextUtils.isEmpty(mDeparture)) {
						mTvDeparture.setTextColor(getResources().getColor(R.color.black_33));
					}
					mTvDeparture.setText(name);
					mDeparture = name;
					mStartProviceCode = code1;
					mStartCityCode = code2;
				} else {
					if (TextUtils.isEmpty(mDestination)) {
						mTvDestination.setTextColor(getResources().getColor(R.color.black_33));
					}
					mTvDestination.setText(name);
					mDestination = name;
					mEndProviceCode = code1;
					mEndCityCode = code2;
				}
			}
		});
		mListPicker.setOnFirstListItemCheckListener(new OnFirstListItemCheckListener() {
			@Override
			public String[] onGetSecondListData(int position) {
				// Rebuilds the second list each time a province is tapped, using the same
				// "全境"-first layout.
				return dealCityData(mProvinceData[position]);
			}
		});
		mListPicker.show();
	}

	/**
	 * Puts "全境" at index 0, ahead of the province's cities. For example, a province with 3 cities
	 * gives an array of 4, with the cities at indexes 1–3.
	 */
	public String[] dealCityData(String provinceName) {
		String[] cityNames = CityHelper.getCitiesInProvince(provinceName);
		String[] extra = { "全境" };
		String[] dest = new String[cityNames.length + 1];
		System.arraycopy(extra, 0, dest, 0, extra.length);
		System.arraycopy(cityNames, 0, dest, extra.length, cityNames.length);
		return dest;
	}

	private void addRoute() {
		if (TextUtils.isEmpty(mDeparture)) {
			Toast.makeText(this, R.string.input_departure, Toast.LENGTH_SHORT).show();
			return;
		}
		if (TextUtils.isEmpty(mDestination)) {
			Toast.makeText(this, R.string.input_destination, Toast.LENGTH_SHORT).show();
			return;
		}
		// A missing code means the name lookup failed. The departure is cleared so the user has to
		// pick it again before saving.
		if (TextUtils.isEmpty(mStartProviceCode) || TextUtils.isEmpty(mStartCityCode)) {
			mDeparture = null;
			mTvDeparture.setText(null);
			Toast.makeText(this, R.string.address_data_error, Toast.LENGTH_SHORT).show();
			return;
		}
		if (TextUtils.isEmpty(mEndProviceCode) || TextUtils.isEmpty(mEndCityCode)) {
			mDestination = null;
			mTvDestination.setText(null);
			Toast.makeText(this, R.string.address_data_error, Toast.LENGTH_SHORT).show();
			return;
		}

		MobileApi.addCommonRoute(this, mStartProviceCode, mStartCityCode, mEndProviceCode, mEndCityCode, new JsonHttpResponseHandler<CommonRoute>(this, true) {
			@Override
			protected void onSuccess(String json, CommonRoute bean) {
				super.onSuccess(json, bean);
				// The response can arrive after the user has left, so a finishing activity skips
				// the toast and the result.
				if(isFinishing())
					return;
				if (isResultOK(bean)) {
					// Records the tracking key built from CommonRouteAction.mPageSource.
					addAction(CommonRouteAction.mPageSource+"CommonLine.AddLine.goto_CommonLine");
					Toast.makeText(AddCommonRouteActivity.this, R.string.add_route_success, Toast.LENGTH_SHORT).show();
					// The server result is filled in with the chosen codes. Long.parseLong throws
					// NumberFormatException on a non-numeric code, so each code must be decimal
					// digits.
					bean.data.startProvince = Long.parseLong(mStartProviceCode);
					bean.data.startCity = Long.parseLong(mStartCityCode);
					bean.data.endProvince = Long.parseLong(mEndProviceCode);
					bean.data.endCity = Long.parseLong(mEndCityCode);
					Intent intent = new Intent();
					// The caller reads the new route from this result key once it gets RESULT_OK.
					intent.putExtra("CommonRouteActivity_result_add_route", bean.data);
					setResult(RESULT_OK, intent);
					finish();
				}
			}
		});
	}

}
