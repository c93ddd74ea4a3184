/*
 * Shows a paged, pull-to-refresh list of fleets the driver can join, fetched through
 * MobileApi.getAddTruckList, and lets the driver call a fleet or ask to join it. getMyCredit
 * drives all loading: a refresh resets pageIndex to 1 and empties listBeen, while a load-more asks
 * for the next page. setListView appends each non-empty page into the same list the adapter holds.
 * A confirmed join request goes through addBrokerTruck, which reloads from the first page on
 * success.
 */
package com.dradetor.burro_driver.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dradetor.burro_driver.R;
import com.dradetor.burro_driver.adapter.AddTrucksAdapter;
import com.dradetor.burro_driver.bean.TruckListBean;
import com.dradetor.burro_driver.http.MobileApi;
import com.dradetor.framework.activity.BaseActivity;
import com.dradetor.framework.bean.BaseResponse;
import com.dradetor.framework.http.JsonHttpResponseHandler;
import com.dradetor.framework.utils.LogUtil;
import com.dradetor.framework.utils.Tool;
import com.dradetor.framework.view.CommonDialog;
import com.external.maxwin.view.XListView;

import java.util.ArrayList;

public class AddIntoTrucksActivity extends BaseActivity implements XListView.IXListViewListener, View.OnClickListener {
	// 加入车队
	AddTrucksAdapter mAdapter;
	/**
	 * Shared with AddTrucksAdapter from onCreate on, so it is cleared and appended in place rather
	 * than replaced.
	 */
	ArrayList<TruckListBean.TruckItem> listBeen = new ArrayList<TruckListBean.TruckItem>();
	/**
	 * Next page to request. It only advances after a page comes back non-empty: after a first page
	 * of 20 items it becomes 2, and the next load-more asks for page 2.
	 */
	public int pageIndex = 1;
	public int pageSize = 20;
	XListView mListView;
	/**
	 * True from a request's onStart to its onFinish. onRefresh checks it so a pull-to-refresh does
	 * not start while a request is in flight; onLoadMore does not check it.
	 */
	private boolean mIsRefreshing = false;

	private TextView mEmptyView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_into_trucks);
		((TextView) findViewById(R.id.tv_common_titlebar_title)).setText(R.string.add_into_trucks);
		findViewById(R.id.iv_commmon_titlebar_back).setOnClickListener(this);

		mEmptyView = (TextView) findViewById(R.id.trucks_no_data);
		mEmptyView.setVisibility(View.GONE);

		mListView = (XListView) findViewById(R.id.listView_add_into_trucks);
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
		mListView.setRefreshTime();
		mListView.setXListViewListener(this, 333);

		mAdapter = new AddTrucksAdapter(mContext, listBeen, this);
		mListView.setAdapter(mAdapter);

		// The initial load runs as a refresh, so it starts at page 1 with an empty list.
		getMyCredit(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_commmon_titlebar_back:
			finish();
			break;
		case R.id.iv_call_trucks:
			if (v.getTag() != null) {
				Tool.dial(mContext, (String) v.getTag());
			}
			break;
		case R.id.tv_agree_or_not:
			// The tag is expected as "id,name". Any other number of comma-separated parts shows no
			// dialog, and the id part must parse as a long once the driver confirms.
			final String obj = (String) v.getTag();
			if (obj != null) {
				final String[] name = obj.split(",");
				if (name != null && name.length == 2) {
					CommonDialog dialog = new CommonDialog(mContext);
					dialog.setDisplay(getString(R.string.tip_hint), "确定加入"+name[1]+"的车队？", getString(R.string.cancel),
							getString(R.string.confirm));
					dialog.setOnButtonClickListener(new CommonDialog.OnButtonPositiveClickListener() {

						@Override
						public void onPositiveButtonClick() {
							long id = Long.valueOf(name[0]);
							addBrokerTruck(id);
						}

					}).show();
				}
			}
		default:
			break;
		}
	}

	@Override
	public void onRefresh(int id) {
		if (!mIsRefreshing)
			getMyCredit(true);
	}

	@Override
	public void onLoadMore(int id) {
		getMyCredit(false);
	}

	private void getMyCredit(final boolean refresh) {
		if (refresh) {
			// A refresh hides the footer, restarts at page 1 and clears the list before the
			// request is sent, so the list stays empty until the first page arrives.
			mListView.setFooterViewVisible(false);
			pageIndex = 1;
			listBeen.clear();
			mAdapter.notifyDataSetChanged();
		} else {
			mListView.setFooterViewVisible(true);
		}
		MobileApi.getAddTruckList(mContext, pageIndex, pageSize, new JsonHttpResponseHandler<TruckListBean>(mContext,
				false) {

			@Override
			protected void onSuccess(String json, TruckListBean bean) {
				super.onSuccess(json, bean);
				LogUtil.i("**************** json = " + json);
				if (isResultOK(bean)) {
					// A page with items advances pageIndex and is appended. An empty page on page
					// 1 means there are no fleets at all and shows the empty view; an empty later
					// page means the end of the list.
					if (bean.data != null && bean.data.data != null && bean.data.data.size() > 0) {
						mListView.setFooterViewVisible(true);
						pageIndex++;
						setListView(bean);
					} else {
						if (pageIndex == 1) {
							mEmptyView.setVisibility(View.VISIBLE);
						} else {
							Toast.makeText(mContext, "没有更多数据啦!", Toast.LENGTH_SHORT).show();
							mListView.setFooterViewVisible(false);
						}
					}

				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// Stops whichever indicator this request started, chosen by the same refresh flag
				// that was passed to getMyCredit.
				loadFinish(refresh);
				mIsRefreshing = false;
			}

			@Override
			public void onStart() {
				super.onStart();
				mIsRefreshing = true;
			}

			@Override
			public void onFailure(String error) {
				super.onFailure(error);
				loadFinish(refresh);
			}
		});
	}

	private void addBrokerTruck(long id) {
		MobileApi.AddBrokerTruck(mContext, id, new JsonHttpResponseHandler<BaseResponse>(mContext, true) {

			@Override
			protected void onSuccess(String json, BaseResponse bean) {
				if (isResultOK(bean)) {
					getMyCredit(true);// 刷新列表
				}
			}

		});
	}

	private void setListView(final TruckListBean bean) {
		if (bean != null && bean.data != null && bean.data.data != null) {
			listBeen.addAll(bean.data.data);
			if (null != mAdapter) {
				mAdapter.setDataSource(listBeen);
				mAdapter.notifyDataSetChanged();
			}
			// A page shorter than 10 items hides the load-more footer, so a page of 7 ends paging.
			// A full page leaves the footer visible.
			if (bean.data.data.size() < 10) {
				mListView.setFooterViewVisible(false);
			}
		}

	}

	private void loadFinish(boolean refresh) {
		if (refresh) {
			mListView.stopRefresh();
			mListView.setRefreshTime();
		} else {
			mListView.stopLoadMore();
		}
	}
}
