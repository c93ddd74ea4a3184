/*
 * Shows the traffic violation query result for one vehicle, whose plate, type, city, frame and
 * engine numbers arrive as intent extras. onCreate binds the views, shows the plate and starts the
 * first query, and the refresh icon runs the same query again. queryViolation sends the extras
 * through MobileApi, and its response handler switches between the filled list with totals and a
 * message view. The isQuerying flag and the spinning refresh icon are both set in the handler's
 * onStart and cleared in its onFinish.
 */
package com.dradetor.burro_driver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dradetor.burro_driver.R;
import com.dradetor.burro_driver.adapter.ViolationListAdapter;
import com.dradetor.burro_driver.bean.ViolationQueryRsp;
import com.dradetor.burro_driver.http.MobileApi;
import com.dradetor.framework.activity.BaseActivity;
import com.dradetor.framework.http.JsonHttpResponseHandler;
import com.dradetor.framework.utils.TimeUtil;

public class ViolationListActivity extends BaseActivity {

	private TextView numPrefixTv;// 车牌号前缀
	private TextView numSuffixTv;// 车牌号后缀
	private TextView totalViolationNumsTv;// 总违法数
	private TextView totalPriceTv;// 总罚金
	private TextView totalScoreTv;// 总扣分
	private TextView updateDateTv;// 最近更新日期
	private TextView updateTimeTv;// 最近更新时间
	private ImageView updateIv;// 重新查询

	private ListView listView;
	private TextView noViolationTv;// 当前没有违章记录

	private ViolationListAdapter mAdapter;
	private Animation rotateAnim;

	/**
	 * True from the handler's onStart until its onFinish; queryViolation does nothing while it is
	 * set.
	 */
	private boolean isQuerying;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_violation_list);

		numPrefixTv = (TextView) findViewById(R.id.num_prefix);
		numSuffixTv = (TextView) findViewById(R.id.num_suffix);
		totalViolationNumsTv = (TextView) findViewById(R.id.total_violation_nums);
		totalPriceTv = (TextView) findViewById(R.id.total_price);
		totalScoreTv = (TextView) findViewById(R.id.total_score);
		updateDateTv = (TextView) findViewById(R.id.update_date);
		updateTimeTv = (TextView) findViewById(R.id.update_time);
		updateIv = (ImageView) findViewById(R.id.update);

		listView = (ListView) findViewById(R.id.list);
		// The adapter is attached once here; later results only replace its data source and notify
		// it.
		mAdapter = new ViolationListAdapter(mContext);
		listView.setAdapter(mAdapter);

		noViolationTv = (TextView) findViewById(R.id.no_violation);

		addViewClick(R.id.btn_back, R.id.update);

		// Shown straight from the extras; queryViolation reads the same keys again for each
		// request.
		numPrefixTv.setText(getIntent().getStringExtra("licensePrefix"));
		numSuffixTv.setText(getIntent().getStringExtra("licensePlateNum"));

		rotateAnim = AnimationUtils.loadAnimation(mContext, R.anim.rotate);

		queryViolation();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.update:// 重新查询
			queryViolation();
			break;

		default:
			break;
		}
	}

	/** 查询违章信息 */
	private void queryViolation() {
		if (!isQuerying) {

			Intent intent = getIntent();
			String licensePrefix = intent.getStringExtra("licensePrefix");
			String licensePlateNum = intent.getStringExtra("licensePlateNum");
			String licenseType = intent.getStringExtra("licenseType");
			String queryCity = intent.getStringExtra("queryCity");
			String frameNo = intent.getStringExtra("frameNo");
			String engineNo = intent.getStringExtra("engineNo");
			MobileApi.queryTrafficViolation(mContext, queryCity, licensePrefix, licensePlateNum, licenseType, frameNo, engineNo,
					new JsonHttpResponseHandler<ViolationQueryRsp>(mContext, false) {

						@Override
						public void onStart() {
							super.onStart();
							// Switches back to the list view at each start, so the message from an
							// earlier empty result does not stay on screen.
							isQuerying = true;
							listView.setVisibility(View.VISIBLE);
							noViolationTv.setVisibility(View.GONE);
							updateIv.startAnimation(rotateAnim);
						}

						@Override
						protected void onSuccess(String json, ViolationQueryRsp bean) {
							// Only a code of 0 with at least one record fills the list; a null
							// bean, any other code, a null data or list, or an empty list all go
							// to the else branch.
							if (bean != null && bean.code == 0 && bean.data != null && bean.data.list != null && bean.data.list.size() > 0) {
								mAdapter.setDataSource(bean.data.list);
								mAdapter.notifyDataSetChanged();

								setTotalInfo(bean.data);

							} else {
								setUpdateTime();
								// A non-empty message from the response is shown as is; otherwise,
								// including when bean is null, the no_violation string is used.
								String str = bean != null && !TextUtils.isEmpty(bean.message) ? bean.message : getString(R.string.no_violation);
								noViolationTv.setText(str);
								noViolationTv.setVisibility(View.VISIBLE);
								listView.setVisibility(View.GONE);
							}
						}

						@Override
						public void onFinish() {
							super.onFinish();
							// Clears the lock set in onStart and stops the spin, so the refresh
							// icon starts a new query again.
							isQuerying = false;
							updateIv.clearAnimation();
						}
					});
		}
	}

	/** 设置查询结果统计的信息 */
	private void setTotalInfo(ViolationQueryRsp.Data data) {
		// The three totals are put on screen as the response gives them, with no formatting or
		// summing here.
		totalPriceTv.setText(data.illegalPriceCount);
		totalScoreTv.setText(data.illegalScoreCount);
		totalViolationNumsTv.setText(data.illegalCount);

		setUpdateTime();
	}

	/** 设置最后更新时间 */
	private void setUpdateTime() {
		// The shown time is the device clock when the result arrived, not a time taken from the
		// response.
		long timestamp = System.currentTimeMillis();
		try {
			updateTimeTv.setText(TimeUtil.getTime(timestamp));
			updateDateTv.setText("(" + TimeUtil.getDate(timestamp) + ")");
		} catch (Exception e) {
			// A formatting error is only logged, leaving the previous time and date text in place.
			e.printStackTrace();
		}
	}
}
