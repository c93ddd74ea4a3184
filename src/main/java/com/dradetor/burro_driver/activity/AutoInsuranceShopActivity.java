/*
 * Shows a pull-to-refresh list of insurance products from the INSURANCE_LIST endpoint. It also has
 * an empty view that retries when tapped and a button that scrolls back to the top. onCreate wires
 * the list and calls loadInsurances, which hands this activity to InsuranceListCallback.
 * updateListView switches between the empty view and the list depending on the shared insurances
 * list. Tapping an item opens CarInsuranceDeatailActivity with that item and logs a tracking
 * event, and an OK result from there closes this screen with OK as well.
 */
package com.dradetor.burro_driver.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.TextView;

import com.dradetor.burro_driver.BurroApplication;
import com.dradetor.burro_driver.R;
import com.dradetor.burro_driver.adapter.AutoInsuranceListAdapter;
import com.dradetor.burro_driver.analytics.event.TrackingEvents;
import com.dradetor.burro_driver.bean.Insurances;
import com.dradetor.burro_driver.net.ApiPaths;
import com.dradetor.burro_driver.widget.XListViewDriver;
import com.dradetor.burro_driver.widget.XListViewDriver.PullLoadListener;
import com.dradetor.burro_driver.widget.XListViewDriver.PullRefreshListener;
import com.dradetor.framework.activity.BaseActivity;
import com.dradetor.framework.http.HttpClient;
import com.dradetor.framework.http.RequestParams;
import com.dradetor.framework.listener.OnFastScrollStateChangeListener;

import java.util.ArrayList;
import java.util.List;

public class AutoInsuranceShopActivity extends BaseActivity implements OnClickListener, OnItemClickListener, PullLoadListener, PullRefreshListener,
		OnFastScrollStateChangeListener {
	XListViewDriver listView;
	View emptyView;
	AutoInsuranceListAdapter adapter;
	/**
	 * Read by updateListView and onItemClick. It starts empty, so an update before anything is
	 * added shows the empty view.
	 */
	List<Insurances> insurances = new ArrayList<Insurances>();
	private View topButton;
	private TextView titleView;

	@Override
	public final void onStatusChanged(String status, int code, Object... args) {
	}

	/**
	 * Sends the request with no parameters. showMsg fills both callback flags: true for the first
	 * load and the empty-view retry, false for pull-to-refresh.
	 */
	private void loadInsurances(boolean showMsg) {
		HttpClient.request(this.context, ApiPaths.getUrl(ApiPaths.INSURANCE_LIST), (RequestParams) null,
				new InsuranceListCallback(this, this.context, showMsg, showMsg));
	}

	/**
	 * When firstLoad is true, stopRefresh is skipped, because the request from onCreate involves
	 * no pull gesture. Each non-empty update builds a new adapter over insurances and attaches it.
	 * An empty list only toggles visibility.
	 */
	void updateListView(boolean firstLoad) {
		if (insurances.size() == 0) {
			emptyView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		} else {
			// 非首次加载时结束下拉刷新
			if (!firstLoad) {
				listView.stopRefresh();
				listView.updateRefreshTime();
			}
			emptyView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			adapter = new AutoInsuranceListAdapter(this.context, insurances, this);
			listView.setAdapter(adapter);
		}
	}

	/**
	 * Pull-to-load is turned off in onCreate, so there is nothing to page here.
	 */
	@Override
	public final void onLoadMore() {

	}

	@Override
	public final void onRefresh() {
		loadInsurances(false);
	}

	/**
	 * The framework's loading hooks show or hide the scroll-to-top button.
	 */
	@Override
	public final void showLoading() {
		topButton.setVisibility(View.VISIBLE);

	}

	@Override
	public final void hideLoading() {
		topButton.setVisibility(View.GONE);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any OK result from the detail screen is passed up and this screen closes, so a completed
		// purchase unwinds the chain back to this screen's caller.
		if (resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();

		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.empty_view_mall:
			loadInsurances(true);
			break;
		// Hides the button itself and scrolls smoothly to the first row.
		case R.id.click_toTop: {
			v.setVisibility(View.GONE);
			listView.smoothScrollToPosition(0);
			break;
		}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_car_surround_mall);
		findViewById(R.id.btn_back).setOnClickListener(this);
		// This screen offers one list style, so the shared layout's switch button is hidden.
		findViewById(R.id.mall_switch_list).setVisibility(View.GONE);
		titleView = (TextView) findViewById(R.id.tv_list_title);
		titleView.setText("保险团购");
		topButton = findViewById(R.id.click_toTop);
		topButton.setOnClickListener(this);
		listView = (XListViewDriver) findViewById(R.id.list_view_mall);
		emptyView = findViewById(R.id.empty_view_mall);
		emptyView.setOnClickListener(this);
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(true);
		listView.updateRefreshTime();
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(this);
		listView.setDivider(new ColorDrawable(getResources().getColor(
				R.color.divider)));
		listView.setDividerHeight(1);
		listView.setOnFastScrollStateChangeListener(this);
		loadInsurances(true);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 每条产品点击响应
		if (insurances.size() > 0) {
			// The position is shifted down by one before indexing, so position 1 selects the first
			// insurance.
			Insurances insurance = insurances.get(position - 1);
			Intent intent = new Intent(this,
					CarInsuranceDeatailActivity.class);
			if (insurance != null) {
				intent.putExtra("insurances", insurance);
				startActivityForResult(intent, 1);
				// The event name is the item constant, a dot and the id; for example, id 7 gives
				// INSURANCE_ITEM followed by ".7".
				String event = TrackingEvents.INSURANCE_ITEM + "." + insurance.id;
				BurroApplication.getInstance().actionUtil
						.addAction(event, "click");

			}
		}
	}
}
