/*
 * Shows a points history, one DriverResponse.PointItem per row with its title, formatted time and
 * signed point change. createCellHolder finds the three text views and bindData fills them.
 */
package com.dradetor.burro_driver.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradetor.burro_driver.R;
import com.dradetor.framework.utils.TimeUtil;
import com.dradetor.protobuf.DriverResponse;
import com.dradetor.framework.adapter.BurroBaseAdapter;

import java.util.List;

public class PointsListAdapter extends BurroBaseAdapter {

	public PointsListAdapter(Context c, List dataList) {
		super(c, dataList);
	}

	@Override
	protected BurroCellHolder createCellHolder(View cellView, int itemViewType) {
		PointsCellHolder cellHolder = new PointsCellHolder();
		cellHolder.titleTV = (TextView) cellView.findViewById(R.id.title);
		cellHolder.timeTV = (TextView) cellView.findViewById(R.id.time);
		cellHolder.pointsTV = (TextView) cellView.findViewById(R.id.points);
		return cellHolder;
	}

	@Override
	protected View bindData(int position, View cellView, ViewGroup parent,
			BurroCellHolder cellHolder) {
		Object item = getItem(position);
		// Rows that are not PointItems, null included, are returned without being filled.
		if (item instanceof DriverResponse.PointItem) {
			DriverResponse.PointItem point = (DriverResponse.PointItem) item;
			PointsCellHolder holder = (PointsCellHolder) cellHolder;
			holder.titleTV.setText(point.getTitle());
			holder.timeTV.setText(TimeUtil.getDateTime(point.getTime()));
			// Positive values get an explicit plus sign, so 5 shows "+5", while zero and negatives
			// keep their own form, "0" or "-3".
			holder.pointsTV.setText(point.getPoints() > 0 ? "+" + point.getPoints() : String.valueOf(point.getPoints()));
		}
		return cellView;
	}

	@Override
	public View createCellView(int itemViewType, ViewGroup parent) {
		return mInflater.inflate(R.layout.points_item, parent, false);
	}

	public class PointsCellHolder extends BurroCellHolder {
		public TextView timeTV;
		public TextView titleTV;
		public TextView pointsTV;

	}
}
