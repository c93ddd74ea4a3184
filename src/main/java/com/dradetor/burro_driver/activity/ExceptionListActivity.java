/*
 * Loads the exception reports for the order whose id arrives in the "orderId" extra and lists them
 * in a ListView. The request runs once, from onCreate, and only when that id is non-empty. A
 * successful reply with entries fills the list, while a successful reply with none shows the
 * empty-view text instead.
 */
package com.dradetor.burro_driver.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dradetor.burro_driver.R;
import com.dradetor.burro_driver.adapter.ReportExceptionListItemAdapter;
import com.dradetor.burro_driver.bean.ExceptionListBean;
import com.dradetor.burro_driver.http.MobileApi;
import com.dradetor.framework.activity.BaseActivity;
import com.dradetor.framework.http.JsonHttpResponseHandler;

public class ExceptionListActivity extends BaseActivity {
	private String orderId;
	ReportExceptionListItemAdapter mListAdapter;
	private ListView mExceptionList;
	private TextView mEmptyView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exception_list);
		mExceptionList = (ListView) findViewById(R.id.exception_list);
		mEmptyView = (TextView) findViewById(R.id.empty_view_exception);
		orderId = getIntent().getStringExtra("orderId");
		// With no order id no request is made, and the empty view keeps whatever visibility the
		// layout gives it.
		if (!TextUtils.isEmpty(orderId)) {
			getExceptionList(orderId);
		}
	}

	private void getExceptionList(String orderId) {
		MobileApi.getReportExceptionList(mContext, orderId,
				new JsonHttpResponseHandler<ExceptionListBean>(mContext, true) {

					@Override
					protected void onSuccess(String json, ExceptionListBean bean) {
						super.onSuccess(json, bean);
						// Only code 0 updates the screen; any other code leaves the list and the
						// empty view unchanged.
						if (bean.code == 0) {
							if (bean.data.data.size() > 0) {
								mEmptyView.setVisibility(View.GONE);
								// The adapter is built on the first non-empty result and reused
								// after that by swapping its data source.
								if (mListAdapter == null) {
									mListAdapter = new ReportExceptionListItemAdapter(
											mContext, bean.data.data, null);
									mExceptionList.setAdapter(mListAdapter);
								} else {
									mListAdapter.setDataSource(bean.data.data);
									mListAdapter.notifyDataSetChanged();
								}
							} else {
								mEmptyView.setVisibility(View.VISIBLE);
							}
						}
					}

					@Override
					public void onFailure(String error) {
						super.onFailure(error);
					}

					@Override
					public void onFinish() {
						super.onFinish();
					}
				});
	}
}
