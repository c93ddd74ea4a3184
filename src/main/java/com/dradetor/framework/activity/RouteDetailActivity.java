/*
 * Displays a route summary: a distance and a duration from the intent, formatted by UnitTool,
 * followed by a vertical timeline. buildRouteSteps inflates one row per point from the same
 * layout: the start address, each step text in order, then the destination. It adjusts the
 * connecting line on the first and last rows.
 */
package com.dradetor.framework.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradetor.framework.R;
import com.dradetor.framework.utils.DisplayUtil;
import com.dradetor.framework.utils.UnitTool;

import java.util.ArrayList;

public class RouteDetailActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout route_steps;
	private TextView route_distance, route_time;
	private LayoutInflater infalter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		infalter = LayoutInflater.from(mContext);
		setContentView(R.layout.activity_route_detail);
		findViewById(R.id.btn_back).setOnClickListener(this);
		route_steps = (LinearLayout) findViewById(R.id.route_steps);
		route_distance = (TextView) findViewById(R.id.route_distance);
		route_time = (TextView) findViewById(R.id.route_time);
		// Missing extras default to 0, which is still formatted and shown.
		int distance = getIntent().getIntExtra("distance", 0);
		route_distance.setText(getString(R.string.about_distance,
				UnitTool.formatDistance(distance, mContext)));
		int duration = getIntent().getIntExtra("duration", 0);
		route_time.setText(UnitTool.formatDuration(duration, mContext));
		buildRouteSteps();
	}

	private void buildRouteSteps() {
		View view = null;
		// 加入起点
		view = infalter.inflate(R.layout.route_step_item, null);
		((TextView) view.findViewById(R.id.text)).setText(getIntent().getStringExtra("startAddress"));
		// The start row keeps the layout's default icon; only its vertical line gets a 48dp top
		// margin, converted to pixels for the screen density.
		View ver_line = view.findViewById(R.id.ver_line);
		RelativeLayout.LayoutParams ver_line_params = (RelativeLayout.LayoutParams) ver_line
				.getLayoutParams();
		ver_line_params.topMargin = DisplayUtil.dip2px(mContext, 48);
		ver_line.setLayoutParams(ver_line_params);
		route_steps.addView(view);

		// Null or empty steps leave just the start and end rows.
		ArrayList<String> steps = getIntent().getStringArrayListExtra("steps");
		if (steps != null && steps.size() > 0) {
			for (int i = 0, length = steps.size(); i < length; i++) {
				// Middle rows replace the icon with the ring drawable and show one step text each,
				// in list order.
				view = infalter.inflate(R.layout.route_step_item, null);
				((ImageView) view.findViewById(R.id.icon)).setImageResource(R.drawable.timeline_ring);
				((TextView) view.findViewById(R.id.text)).setText(steps.get(i));
				route_steps.addView(view);
			}
		}

		view = infalter.inflate(R.layout.route_step_item, null);
		((ImageView) view.findViewById(R.id.icon)).setImageResource(R.drawable.ic_endaddress);
		String destination = getIntent().getStringExtra("destination");
		((TextView) view.findViewById(R.id.text)).setText(destination);
		// The last row hides its line view, caps the vertical line at 35dp and is added with a
		// fixed 65dp height.
		view.findViewById(R.id.line).setVisibility(View.GONE);
		ver_line = view.findViewById(R.id.ver_line);
		RelativeLayout.LayoutParams ver_line_end_params = (RelativeLayout.LayoutParams) ver_line
				.getLayoutParams();
		ver_line_end_params.height = DisplayUtil.dip2px(mContext, 35);
		ver_line.setLayoutParams(ver_line_end_params);
		// Explicit params are passed because rows inflated with a null parent get no layout params
		// from their XML root.
		ViewGroup.LayoutParams viewParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(mContext, 65));
		route_steps.addView(view, viewParams);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_back) {
			finish();
		}
	}
}
