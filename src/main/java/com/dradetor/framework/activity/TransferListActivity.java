/*
 * Shows a paged list of deal records fetched from the server, with pull-to-refresh and load-more.
 * page selects which page is requested: refresh resets it to 1 and clears the list, and load-more
 * increments it. Each response is appended to the activity's list, which is then copied into the
 * adapter. An empty view replaces the list when nothing has been loaded, and tapping a row opens
 * that record's detail screen.
 */
package com.dradetor.framework.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dradetor.framework.R;
import com.dradetor.framework.bean.DealDetail;
import com.dradetor.framework.bean.DealListBean;
import com.dradetor.framework.http.CommonRequest;
import com.dradetor.framework.http.JsonHttpResponseHandler4RLParent;
import com.dradetor.framework.utils.TimeUtil;
import com.dradetor.framework.view.TitleBarView;
import com.external.maxwin.view.XListView;

import java.util.ArrayList;
import java.util.List;

public class TransferListActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, XListView.IXListViewListener {

	private XListView listView;
	private MyListAdapter myListAdapter;
	private List<DealDetail> list = new ArrayList<DealDetail>();
	/**
	 * 1-based page number sent with the next request.
	 */
	private int page = 1;
	private boolean isRefreshing;
	private View emptyView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_transfer_list);
		TitleBarView titleBarView = (TitleBarView) findViewById(R.id.common_titlebar);
		titleBarView.setTitle(getString(R.string.transfer_list_title));
		titleBarView
				.setOnBackClickListener(this);
		init();
	}

	/**
	 * Registered as the title bar's back listener, so it closes the screen after the base
	 * handling.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		finish();
	}

	private void init() {
		emptyView = findViewById(R.id.empty_view);
		listView = (XListView) findViewById(R.id.listView);
		myListAdapter = new MyListAdapter();
		myListAdapter.setList(TransferListActivity.this, list);
		listView.setAdapter(myListAdapter);
		listView.setOnItemClickListener(this);

		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(true);
		listView.setRefreshTime();
		// Registers this activity for onRefresh and onLoadMore; the 1 comes back to those
		// callbacks as id.
		listView.setXListViewListener(this,1);
		listView.setOnItemClickListener(this);

		// Loads page 1 straight away.
		getList();
	}

	private void getList() {
		// Only a first-page load shows the footer again, since the no-more-data branch may have
		// hidden it.
		if (page <= 1) {
			isRefreshing = true;
			listView.setFooterViewVisible(true);
		}
		CommonRequest
				.getDealList(
						mContext,
						page,
						new JsonHttpResponseHandler4RLParent<DealListBean>(
								mContext, false, listView) {
							@Override
							protected void onClickRetry() {
								// Retry asks for the same page again, since page is not changed
								// here.
								getList();
							}

							@Override
							protected void onSuccess(String json,
									DealListBean result) {
								super.onSuccess(json, result);
								if (isResultOK(result)) {
									// Taken when the response has records or when earlier pages
									// already added some; an empty first page goes to the else
									// branch and shows the empty view.
									if ((result.data != null && result.data.payseqList != null && !result.data.payseqList
											.isEmpty()) || !list.isEmpty()) {
										emptyView.setVisibility(View.GONE);
										if (result.data == null || result.data.payseqList == null
												|| result.data.payseqList.isEmpty()) {
											// An empty page after earlier data means the end: a
											// toast is shown and the load-more footer is hidden.
											Toast.makeText(mContext,
													R.string.no_more_deal_list,
													Toast.LENGTH_LONG).show();
											listView.setFooterViewVisible(false);
										} else {
											list.addAll(result.data.payseqList);
											if (list.isEmpty()) {
												listView.setVisibility(View.GONE);
												emptyView
														.setVisibility(View.VISIBLE);
											} else {
												listView.setVisibility(View.VISIBLE);
												emptyView
														.setVisibility(View.GONE);
											}
											// The adapter keeps its own copy, so appended records
											// become visible only through this setList call.
											myListAdapter.setList(
													TransferListActivity.this,
													list);
											myListAdapter
													.notifyDataSetChanged();
											isRefreshing = false;
										}
									} else {
										emptyView.setVisibility(View.VISIBLE);
										listView.stopRefresh();
										listView.stopLoadMore();
									}
								} else {
									// Concatenating with "" turns a null message into the text
									// "null" instead of passing null.
									Toast.makeText(mContext,
											""+result.message, Toast.LENGTH_SHORT)
											.show();
								}
							}

							@Override
							public void onFinish() {
								super.onFinish();
								// Runs when the request ends, whether it succeeded or not, to stop
								// any refresh or load-more animation.
								listView.stopRefresh();
								listView.stopLoadMore();
							}
						});
	}

	/**
	 * Copies the records into its own list; setList must run before getView, because the colours
	 * are read through the stored context.
	 */
	private static class MyListAdapter extends BaseAdapter {
		private List<DealDetail> list = new ArrayList<DealDetail>();
		private Context context;

		MyListAdapter() {
		}

		public MyListAdapter setList(Context context,List<DealDetail> list) {
			this.list.clear();
			this.list.addAll(list);
			this.context=context;
			return this;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = View.inflate(parent.getContext(),
						R.layout.transfer_list_item, null);
				viewHolder.tv_time = (TextView) convertView
						.findViewById(R.id.tv_time);
				viewHolder.tv_cash = (TextView) convertView
						.findViewById(R.id.tv_cash);
				viewHolder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				viewHolder.iv_avator = (ImageView) convertView
						.findViewById(R.id.iv_avator);
				viewHolder.tv_order_number = (TextView) convertView
						.findViewById(R.id.tv_order_number);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// The record is kept in the holder so onItemClick can read it from the row's tag.
			final DealDetail transferDetail = list.get(position);
			viewHolder.transferDetail = transferDetail;
			
			// The remark is used as the title when present; otherwise the order type description
			// is shown.
			if(!TextUtils.isEmpty(transferDetail.remark)){
				viewHolder.tv_name.setText(transferDetail.remark);
			}else{
				viewHolder.tv_name.setText(transferDetail.orderTypeDesc);
			}
			viewHolder.tv_time.setText(TimeUtil
					.getDateTimeDetail(transferDetail.createTime));
			viewHolder.tv_order_number.setText(transferDetail.orderId);
			// Amounts starting with "-" are coloured green; all others, including an empty amount,
			// are coloured red.
			if(!TextUtils.isEmpty(transferDetail.cashStr)&&transferDetail.cashStr.startsWith("-")){
				viewHolder.tv_cash.setTextColor(context.getResources().getColor(R.color.green_05b));
			}else{
				viewHolder.tv_cash.setTextColor(context.getResources().getColor(R.color.red_f75b47));
			}
			viewHolder.tv_cash.setText(transferDetail.cashStr);
			
			return convertView;
		}

		class ViewHolder {

			DealDetail transferDetail;
			TextView tv_time;
			TextView tv_cash;
			TextView tv_name;
			ImageView iv_avator;
			TextView tv_order_number;

		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Reads the record from the tagged holder rather than from the position; 111 is the
		// request code.
		TransferSuccessActivity.startDetailActivityForResultToClose(this,((MyListAdapter.ViewHolder)view.getTag()).transferDetail,111);
	}

	@Override
	public void onRefresh(int id) {
		// The adapter's own copy is replaced only on the next successful setList.
		list.clear();
		myListAdapter.notifyDataSetChanged();
		page = 1;
		getList();
	}

	@Override
	public void onLoadMore(int id) {
		// Increments before the request, so the page asked for is the one after the last one
		// loaded.
		page++;
		getList();
	}

}
