/*
 * Lets the user choose a province, then a city, then a county from CityHelper data and returns the
 * choice to the caller. One ListView and one adapter are reused for all three lists. The level
 * field records which list is showing so onItemClick knows what a tapped row means. Tapping a
 * county sets RESULT_OK with an Intent holding the names, a space-joined address and their codes;
 * the back button finishes without setting a result.
 */
package com.dradetor.burro_driver.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dradetor.burro_driver.R;
import com.dradetor.burro_driver.adapter.CityListAdapter;
import com.dradetor.burro_driver.db.CityHelper;
import com.dradetor.framework.activity.BaseActivity;

import java.util.ArrayList;
import java.util.Collections;

public class SelectCity2Activity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Values of the level field; only onItemClick reads them, to decide which name a tap selects.
	 */
	private static final int LEVEL_PROVINCE = 1;
	private static final int LEVEL_CITY = 2;
	private static final int LEVEL_COUNTY = 3;

	private ListView listView;
	private CityListAdapter listAdapter;

	private int level;

	/**
	 * Picks build up as the user goes deeper; choosing a higher level clears the levels below it.
	 */
	private String province, city, county;
	private String address;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_city2);

		findViewById(R.id.btn_back).setOnClickListener(this);
		
		listView = (ListView) findViewById(R.id.list);
		listView.setOnItemClickListener(this);

		listAdapter = new CityListAdapter(mContext);
		showProvinceList();
	}

	private void showProvinceList() {
		level = LEVEL_PROVINCE;
		ArrayList<String> dataList = new ArrayList<String>();
		String[] pros = CityHelper.getAllProvince();
		Collections.addAll(dataList, pros);
		// Province and city rows use the arrow item type because another list follows; county rows
		// use the plain type as the last step.
		listAdapter.setData(dataList, CityListAdapter.ITEM_TYPE_CONTENT_WITH_ARROW);
		// Setting the adapter again after setData makes the ListView show the newly loaded rows.
		listView.setAdapter(listAdapter);
	}

	private void showCityList() {
		level = LEVEL_CITY;
		ArrayList<String> dataList = new ArrayList<String>();
		String[] citys = CityHelper.getCitiesInProvince(province);
		Collections.addAll(dataList, citys);
		listAdapter.setData(dataList, CityListAdapter.ITEM_TYPE_CONTENT_WITH_ARROW);
		listView.setAdapter(listAdapter);
	}

	private void showCountyList() {
		level = LEVEL_COUNTY;
		ArrayList<String> dataList = new ArrayList<String>();
		String[] counties = CityHelper.getCountiesInCity(city);
		Collections.addAll(dataList, counties);
		listAdapter.setData(dataList, CityListAdapter.ITEM_TYPE_CONTENT);
		listView.setAdapter(listAdapter);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
			case R.id.btn_back: {
				finish();
				break;
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (level == LEVEL_PROVINCE) {
			// The position indexes the list just passed to setData, so it matches the row the user
			// tapped.
			province = (String) listAdapter.dataList.get(position);
			city = null;
			county = null;
			showCityList();
		} else if (level == LEVEL_CITY) {
			city = (String) listAdapter.dataList.get(position);
			county = null;
			showCountyList();
		} else if (level == LEVEL_COUNTY) {
			county = (String) listAdapter.dataList.get(position);
			selectFinish();
		}
	}

	private void selectFinish() {
		Intent data = new Intent();
		// The address is the three names joined by spaces, e.g. province P, city C and county X
		// give "P C X".
		String address = province+" "+city+" "+county;
		data.putExtra("address", address);
		data.putExtra("province", province);
		data.putExtra("city", city);
		data.putExtra("county", county);
		data.putExtra("provinceCode", CityHelper.getProvinceCode(province));
		data.putExtra("cityCode", CityHelper.getCityCode(city));
		// The county code is looked up with both city and county names, not the county alone.
		data.putExtra("countyCode", CityHelper.getCountyCode(city, county));
		setResult(RESULT_OK, data);
		finish();
	}

	/**
	 * Starts the picker for a result; the caller reads the extras set in selectFinish when it gets
	 * RESULT_OK.
	 */
	public static void startActivityForResult(Activity activity, int requestCode) {
		Intent intent = new Intent(activity, SelectCity2Activity.class);
		activity.startActivityForResult(intent, requestCode);
	}

}
