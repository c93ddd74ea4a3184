/*
 * Implements a cascading province, city and county picker over three ScrollerNumberPicker columns
 * inflated from a layout. The arrays are parallel: cities[p] lists the cities of province p, and
 * counties[p][c] lists the counties of city c in that province. When a column stops scrolling, its
 * listener updates the cached text fields, may reload the columns to its right, and records the
 * index. It then posts a message whose handler reports the three names to the listener. setData
 * and setDefault change no column until onFinishInflate has created the pickers.
 */
package com.external.yh.picker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.dradetor.framework.R;
import com.dradetor.framework.data.AddressData;

import java.util.Arrays;

public class CityPicker extends LinearLayout {
	private String[] provinces;
	private String[][] cities;
	private String[][][] counties;
	private ScrollerNumberPicker provincePicker;
	private ScrollerNumberPicker cityPicker;
	private ScrollerNumberPicker countyPicker;
	/**
	 * Last index each column reported, where -1 means none yet; endSelect compares it with the new
	 * id to decide whether the selection really changed.
	 */
	private int tempProvinceIndex = -1;
	private int tempCityIndex = -1;
	private int tempCounyIndex = -1;
	/**
	 * These are the values reported before any scrolling; setDefault falls back to them when a
	 * name is not found.
	 */
	private String province = "全国";
	private String city = "全境";
	private String county = "全境";
	/**
	 * level decides which columns cascade in the listeners and which ones setLevel hides.
	 */
	private int level = 3;// 默认3级
	private boolean isCascade = true;// 级联变化

	private OnCitySelectListener onCitySelectListener;
	private final static int REFRESH_VIEW = 0x001;

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case REFRESH_VIEW:
				if (onCitySelectListener != null) {
					onCitySelectListener.onSelected(province, city, county,
							null);
				}
				break;
			}
		}
	};

	private Context context;

	public CityPicker(Context context) {
		super(context);
		this.context = context;
		setDefaultData();
	}

	public CityPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		setDefaultData();
	}

	/**
	 * counties stays null here, so onFinishInflate leaves the county column empty until setData
	 * supplies districts.
	 */
	private void setDefaultData() {
		provinces = AddressData.PROVINCES;
		cities = AddressData.CITIES_NO_DISTRICT;
	}

	/*
	 * 设置数据，level=1显示省份，level=2显示省份和城市，level=3显示省份和城市县级区域
	 */
	public void setData(String[] province, String[] city, String[] district) {
		if (null != provincePicker && province != null && province.length > 0) {
			provincePicker.setData(province);
			provincePicker.setDefault(0);
			provinces = province;
			this.province = province[0];
		}

		if (null != cityPicker && city != null && city.length > 0) {
			cityPicker.setData(city);
			cityPicker.setDefault(0);
			// Every province shares the one city array; with 3 provinces and 5 cities, cities
			// holds 3 references to the same 5-element array, so cities[id] resolves for any
			// province.
			cities = new String[provinces.length][];
			Arrays.fill(cities, city);
			this.city = city[0];
		}

		if (null != countyPicker && district != null && district.length > 0) {
			countyPicker.setData(district);
			countyPicker.setDefault(0);
			// This uses the sizes of cities to give each (province, city) slot the same district
			// array, so counties[p][c] exists for every pair the listeners can index.
			counties = new String[cities.length][][];
			for (int i = 0; i < cities.length; i++) {
				counties[i] = new String[cities[i].length][];
				Arrays.fill(counties[i], district);
			}
			this.county = district[0];
		}
	}

	/*
	 * 设置默认选中的省份和城市
	 */
	public void setDefault(String province, String city, String district) {
		// The index and name are reset first, so an unmatched province leaves -1, and the city
		// block below is skipped.
		tempProvinceIndex = -1;
		this.province = "全国";

		if (null != provincePicker && !TextUtils.isEmpty(province)) {
			provincePicker.setData(provinces);
			// Row 0 is shown before the search, so an unknown name still leaves a valid row
			// selected while the field reports the default.
			provincePicker.setDefault(0);
			for (int i = 0; i < provinces.length; i++) {
				if (province.equals(provinces[i])) {
					this.province = province;
					provincePicker.setDefault(i);
					tempProvinceIndex = i;
					break;
				}
			}
		}

		tempCityIndex = -1;
		this.city = "全境";

		// The city column is reloaded only when the province name matched.
		if (null != cityPicker && tempProvinceIndex >= 0) {
			cityPicker.setData(cities[tempProvinceIndex]);
			cityPicker.setDefault(0);

			if (!TextUtils.isEmpty(city)) {
				for (int i = 0; i < cities[tempProvinceIndex].length; i++) {
					if (city.equals(cities[tempProvinceIndex][i])) {
						this.city = city;
						cityPicker.setDefault(i);
						tempCityIndex = i;
						break;
					}
				}
			}

		}
	}

	/**
	 * 设置是否联动,默认true
	 */
	public void setIsCascade(boolean isCascade) {
		this.isCascade = isCascade;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		LayoutInflater.from(context).inflate(R.layout.city_picker, this);
		provincePicker = (ScrollerNumberPicker) findViewById(R.id.province);
		cityPicker = (ScrollerNumberPicker) findViewById(R.id.city);
		countyPicker = (ScrollerNumberPicker) findViewById(R.id.county);

		// Index 0 is read here, so the data must hold at least one province and, for counties, at
		// least one city.
		provincePicker.setData(provinces);
		cityPicker.setData(cities[0]);
		if (counties != null) {
			countyPicker.setData(counties[0][0]);
		}
		provincePicker.setDefault(0);
		cityPicker.setDefault(0);
		if (counties != null) {
			countyPicker.setDefault(0);
		}
		provincePicker
				.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {

					@Override
					public void selecting(int id, String text) {

					}

					@Override
					public void endSelect(int id, String text) {

						if (TextUtils.isEmpty(text))
							return;
						// Only a different province reloads the dependent columns; reselecting the
						// same one just re-sends the event.
						if (tempProvinceIndex != id) {
							// The city list is replaced below and starts at row 0, so the cached
							// city index restarts at 0.
							tempCityIndex = 0;// 重头开始-新的省份第一个城市
							if (tempCounyIndex < 0) {
								tempCounyIndex = 0;
							}
							province = text;
							if (isCascade
									&& (level == 2 || level == 3)) {
								cityPicker.setData(cities[id]);
								cityPicker.setDefault(0);
								city = cityPicker.getSelectedText();
							}
							if (isCascade && level == 3) {
								// The county column is reloaded only while it currently shows
								// non-empty text.
								String mCity = countyPicker.getSelectedText();
								if (mCity != null && !mCity.equals("")) {
								if (tempCityIndex < 0) {
									tempCityIndex = 0;
								}
								countyPicker
										.setData(counties[id][0]);
								countyPicker.setDefault(0);
								county = countyPicker.getSelectedText();
								}
							}
						}
						tempProvinceIndex = id;
						handler.obtainMessage(REFRESH_VIEW).sendToTarget();
					}

				});

		cityPicker
				.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {

					@Override
					public void selecting(int id, String text) {

					}

					@Override
					public void endSelect(int id, String text) {
						if (TextUtils.isEmpty(text))
							return;
						if (tempCityIndex != id) {
							String mProvince = provincePicker.getSelectedText();
							if (mProvince == null || mProvince.equals(""))
								return;
							if (tempProvinceIndex < 0) {
								tempProvinceIndex = 0;
							}

							city = text;

							if (isCascade && level == 3) {
								String mCity = countyPicker.getSelectedText();
								if (mCity != null && !mCity.equals("")) {
								if (tempCounyIndex < 0) {
									tempCounyIndex = 0;
								}

								// The province row is read from the picker itself rather than from
								// tempProvinceIndex.
								int pCurrent = provincePicker.getSelected();
								countyPicker.setData(counties[pCurrent][id]);
								countyPicker.setDefault(0);

								county = countyPicker.getSelectedText();
								}

							}

						}
						tempCityIndex = id;
						handler.obtainMessage(REFRESH_VIEW).sendToTarget();
					}

				});

		countyPicker
				.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {

					@Override
					public void selecting(int id, String text) {
					}

					@Override
					public void endSelect(int id, String text) {
						if (TextUtils.isEmpty(text))
							return;
						// A county change only updates the cached text, because there is no column
						// further right to cascade into.
						if (tempCounyIndex != id) {
							String mProvince = provincePicker.getSelectedText();
							if (mProvince == null || mProvince.equals(""))
								return;
							String mCity = cityPicker.getSelectedText();
							if (mCity == null || mCity.equals(""))
								return;
							if (tempCityIndex < 0) {
								tempCityIndex = 0;
							}
							if (tempProvinceIndex < 0) {
								tempProvinceIndex = 0;
							}
							county = text;
						}
						tempCounyIndex = id;
						handler.obtainMessage(REFRESH_VIEW).sendToTarget();
					}
				});

	}

	public void setOnCitySelectListener(
			OnCitySelectListener onCitySelectListener) {
		this.onCitySelectListener = onCitySelectListener;
	}

	/*
	 * 设置级别：1->省 2->省市 3->省市区县
	 */
	public void setLevel(int level) {
		// Columns are only hidden, so calling this with 3 after 1 leaves the city and county
		// columns gone.
		this.level = level;
		if (level == 1) {
			cityPicker.setVisibility(View.GONE);
			countyPicker.setVisibility(View.GONE);
		} else if (level == 2) {
			countyPicker.setVisibility(View.GONE);
		}
	}

	/*
	 * 获取省份
	 */
	public String getProvince() {
		// The getters read the pickers directly, not the cached fields, so their values can differ
		// from what onSelected last reported.
		return provincePicker.getSelectedText();
	}

	/*
	 * 获取城市
	 */
	public String getCity() {
		return cityPicker.getSelectedText();
	}

	/*
	 * 获取区县
	 */
	public String getCounty() {
		return countyPicker.getSelectedText();
	}

	/**
	 * 获取省市区
	 */
	public String getCityString() {
		// The names are joined with single spaces, and hidden columns still add their selected
		// text.
		String result = provincePicker.getSelectedText() + " "
				+ cityPicker.getSelectedText() + " "
				+ countyPicker.getSelectedText();
		return result;
	}
}
