/*
 * Lets the user pick a province and then a city for a violation query, and returns the choice to
 * the caller. initData parses the bundled carorg JSON resource into carOrgData and copies the
 * province names, in order, into provinceList. One list view and one adapter serve both levels,
 * and the level field tells onItemClick whether a tap picks a province or a city. selectFinish
 * sends province, city and carorg back with RESULT_OK; the back button only calls finish.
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
import com.dradetor.burro_driver.bean.CarOrg;
import com.dradetor.framework.activity.BaseActivity;
import com.dradetor.framework.utils.GsonHelper;

import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

/** 查询违章 选择省份城市 */
public class ViolationSelectCityActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private static final int LEVEL_PROVINCE = 1;
	private static final int LEVEL_CITY = 2;

	private ListView listView;

	private CityListAdapter listAdapter;

	/**
	 * Built in the same order as carOrgData.data, so a row position in the province list is also
	 * an index into carOrgData.data.
	 */
	private ArrayList<String> provinceList = new ArrayList<String>();
	private List<CarOrg.City> tempCityList;

	private CarOrg carOrgData;
	/**
	 * LEVEL_PROVINCE or LEVEL_CITY, set by whichever list was shown last.
	 */
	private int level;

	private String province;
	private String city;
	private String carorg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_city2);

		findViewById(R.id.btn_back).setOnClickListener(this);

		listView = (ListView) findViewById(R.id.list);
		listView.setOnItemClickListener(this);

		listAdapter = new CityListAdapter(mContext);

		initData();
		showProvinceList();
	}

	/** 初始化数据 */
	private void initData() {
		Reader reader = new InputStreamReader(getResources().openRawResource(R.raw.carorg));
		carOrgData = GsonHelper.getGson().fromJson(reader, CarOrg.class);

		int count = carOrgData.data.size();
		for (int i = 0; i < count; i++) {
			provinceList.add(carOrgData.data.get(i).province);
		}
	}

	private void showProvinceList() {
		level = LEVEL_PROVINCE;

		listAdapter.setData(provinceList, CityListAdapter.ITEM_TYPE_CONTENT_WITH_ARROW);
		listView.setAdapter(listAdapter);
	}

	/** 显示省份下的城市列表，没有城市时返回false */
	private boolean showCityList(int position) {
		level = LEVEL_CITY;
		ArrayList<String> dataList = new ArrayList<String>();
		// position indexes carOrgData.data directly, which matches the tapped row because
		// provinceList was built in that order.
		tempCityList = carOrgData.data.get(position).list;

		boolean flag = false;
		// With a null or empty city list the adapter keeps the province rows and false is
		// returned, although level has already moved to LEVEL_CITY; the caller then finishes at
		// once.
		if (tempCityList != null && tempCityList.size() != 0) {
			flag = true;
			int count = tempCityList.size();
			for (int i = 0; i < count; i++) {
				dataList.add(tempCityList.get(i).city);
			}

			listAdapter.setData(dataList, CityListAdapter.ITEM_TYPE_CONTENT_WITH_ARROW);
			listView.setAdapter(listAdapter);
		}
		return flag;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (level == LEVEL_PROVINCE) {
			province = (String) listAdapter.dataList.get(position);
			// Cleared so that a city from an earlier pick is not carried into this one.
			city = null;
			// carorg always comes from the province entry, even when a city is picked afterwards.
			carorg = carOrgData.data.get(position).carorg;
			boolean flag = showCityList(position);
			if (!flag) {// 没有下级城市时以省份作为城市
				city = province;
				selectFinish();
			}
		} else if (level == LEVEL_CITY) {
			// At this level the adapter rows are the city names of the chosen province, in their
			// list order.
			city = (String) listAdapter.dataList.get(position);
			selectFinish();
		}

	}

	private void selectFinish() {
		Intent intent = new Intent();
		intent.putExtra("province", province);
		intent.putExtra("city", city);
		intent.putExtra("carorg", carorg);
		setResult(RESULT_OK, intent);

		finish();
	}

	/**
	 * The caller gets the picked values back in onActivityResult under the same requestCode.
	 */
	public static void startActivityForResult(Activity activity, int requestCode) {
		Intent intent = new Intent(activity, ViolationSelectCityActivity.class);
		activity.startActivityForResult(intent, requestCode);
	}

}
