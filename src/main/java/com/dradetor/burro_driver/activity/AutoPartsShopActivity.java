/*
 * Shows the parts mall: a paged goods list from the GOODS_LIST endpoint with pull-to-refresh and
 * pull-to-load-more. It also has a switch between two adapters, an empty view that retries and a
 * scroll-to-top button. page and refreshing record what the pending request is for, and loadGoods
 * sends them through PartsListCallback. updateListView ends the matching list gesture and points
 * the active adapter at the shared goods list. Tapping an item opens AutoPartsDetailActivity with
 * request code 10001, and an OK result for that code shows a payment-success dialog.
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

import com.dradetor.burro_driver.R;
import com.dradetor.burro_driver.adapter.AutoPartsBigGoodsListAdapter;
import com.dradetor.burro_driver.adapter.AutoPartsGoodsListAdapter;
import com.dradetor.burro_driver.bean.Goods;
import com.dradetor.burro_driver.net.ApiPaths;
import com.dradetor.burro_driver.widget.XListViewDriver;
import com.dradetor.burro_driver.widget.XListViewDriver.PullLoadListener;
import com.dradetor.burro_driver.widget.XListViewDriver.PullRefreshListener;
import com.dradetor.framework.activity.BaseActivity;
import com.dradetor.framework.http.HttpClient;
import com.dradetor.framework.http.RequestParams;
import com.dradetor.framework.listener.OnFastScrollStateChangeListener;
import com.dradetor.framework.utils.LogUtil;
import com.dradetor.framework.view.CommonDialog;

import java.util.ArrayList;
import java.util.List;

public class AutoPartsShopActivity extends BaseActivity implements
		OnClickListener, OnItemClickListener, PullLoadListener,
		PullRefreshListener, OnFastScrollStateChangeListener {
	XListViewDriver listView;
	View emptyView;
	AutoPartsGoodsListAdapter listAdapter;
	AutoPartsBigGoodsListAdapter gridAdapter;
	/**
	 * Items asked for per request. page counts from 1 and grows by one with each load-more.
	 */
	final private int pageSize = 10;
	private int page = 1;
	/**
	 * True for the first load and for pull-to-refresh, false after load-more. updateListView uses
	 * it to decide which gesture to end.
	 */
	boolean refreshing = true;
	/**
	 * A single list shared by both adapters, so switching modes needs no reload.
	 */
	List<Goods> goods = new ArrayList<Goods>();
	private View topButton;
	private TextView titleView;
	/**
	 * When true the grid adapter is attached; when false the list adapter is.
	 */
	boolean listMode = false;

	@Override
	public final void onStatusChanged(String status, int code, Object... args) {
	}

	/**
	 * Each call asks for the current page; for example, after two load-more pulls it requests page
	 * 3 with size 10.
	 */
	private void loadGoods(boolean showMsg) {
		RequestParams params = new RequestParams();
		params.put("page", page);
		params.put("size", pageSize);
		HttpClient.request(
				this.context,
				ApiPaths.getUrl(ApiPaths.GOODS_LIST),
				params,
				new PartsListCallback(this,
						this.context, showMsg));
	}

	// 请求返回后结束刷新或加载更多，并更新当前适配器
	void updateListView() {
		if (goods.size() == 0) {
			emptyView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		} else {
			// Only the gesture that started the request is stopped, and refresh also updates the
			// shown refresh time.
			if (refreshing) {
				listView.stopRefresh();
				listView.updateRefreshTime();
			} else {
				listView.stopLoadMore();
			}
			emptyView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			// Only the attached adapter is notified. The other one receives dataList again when
			// onClick switches to it.
			if (listMode) {
				gridAdapter.dataList = goods;
				gridAdapter.notifyDataSetChanged();
			} else {
				listAdapter.dataList = goods;
				listAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public final void onLoadMore() {
		// The flag and the page are set before sending, so the request and the later list update
		// agree on which gesture this is.
		refreshing = false;
		page++;
		loadGoods(false);
	}

	@Override
	public final void onRefresh() {
		refreshing = true;
		// Refresh starts again at page 1 and ends the refresh gesture, not load-more.
		page = 1;
		loadGoods(false);
	}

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
		// Both checks are needed. 10001 is the code onItemClick uses for the detail screen, and OK
		// is what the detail screen passes on from the order screen.
		if (requestCode == 10001 && resultCode == RESULT_OK) {
			new CommonDialog(this.context).setDisplay(null,
					getString(R.string.tip_pay_success), null, getString(R.string.queding)).show();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.mall_switch_list:
			// Assigning dataList before setAdapter makes the newly attached adapter show the
			// current goods.
			if (!listMode) {
				listMode = true;
				gridAdapter.dataList = goods;
				listView.setAdapter(gridAdapter);
			} else {
				listMode = false;
				listAdapter.dataList = goods;
				listView.setAdapter(listAdapter);
			}
			break;
		case R.id.empty_view_mall:
			loadGoods(true);
			break;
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
		findViewById(R.id.mall_switch_list).setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.tv_list_title);
		titleView.setText("汽配商城");
		topButton = findViewById(R.id.click_toTop);
		topButton.setOnClickListener(this);
		listView = (XListViewDriver) findViewById(R.id.list_view_mall);
		emptyView = findViewById(R.id.empty_view_mall);
		emptyView.setOnClickListener(this);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.updateRefreshTime();
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(this);
		listView.setDivider(new ColorDrawable(getResources().getColor(
				R.color.divider)));
		listView.setDividerHeight(1);
		listView.setOnFastScrollStateChangeListener(this);
		// Both adapters are built up front over the same goods list. The list adapter is attached
		// first, matching listMode being false.
		listAdapter = new AutoPartsGoodsListAdapter(this.context, goods, this);
		gridAdapter = new AutoPartsBigGoodsListAdapter(this.context, goods, this);
		listView.setAdapter(listAdapter);
		loadGoods(true);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position 1 maps to goods index 0, and the item's id goes to the detail screen.
		Goods good = goods.get(position - 1);
		LogUtil.debug("id=" + good.id);
		startActivityForResult(new Intent(this, AutoPartsDetailActivity.class)
				.putExtra("id", good.id), 10001);
	}

}
