/*
 * Lists Baidu map search results (PoiInfo) with their name, address and distance from a reference
 * point, and hides the picture view on every row. setDataSource replaces both the list and the
 * reference point at once but triggers no redraw itself.
 */
package com.dradetor.burro_driver.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.utils.DistanceUtil;
import com.dradetor.burro_driver.R;
import com.dradetor.framework.adapter.BurroBaseAdapter;

import java.text.DecimalFormat;
import java.util.List;

public class PoiListAdapter extends BurroBaseAdapter {

	/**
	 * The reference point for distances. When it is null, bindData leaves the distance view
	 * untouched.
	 */
	private LatLng mLatLng;
	private static DecimalFormat numFormat = new DecimalFormat("####0.##");
	public PoiListAdapter(Context c, List dataList,LatLng latLng) {
		super(c, dataList);
		this.mLatLng = latLng;
	}
	public void setDataSource(List dataList,LatLng latLng){
		this.dataList = dataList;
		this.mLatLng = latLng;
	}

	@Override
	protected BurroCellHolder createCellHolder(View cellView, int itemViewType) {
		PoiItemHolder cellHolder = new PoiItemHolder();
		cellHolder.poiIv = (ImageView) cellView
				.findViewById(R.id.iv_poi_image);
		cellHolder.poiNameTv = (TextView) cellView
				.findViewById(R.id.tv_poi_name);
		cellHolder.distanceTv = (TextView) cellView
				.findViewById(R.id.tv_poi_distance);
		cellHolder.addressTv = (TextView) cellView
				.findViewById(R.id.tv_poi_address);
		return cellHolder;
	}

	@Override
	protected View bindData(int position, View cellView, ViewGroup parent,
			BurroCellHolder cellHolder) {
		PoiItemHolder holder = (PoiItemHolder) cellHolder;
		PoiInfo poiInfo = (PoiInfo) getItem(position);
		holder.poiIv.setVisibility(View.GONE);
		holder.poiNameTv.setText(poiInfo.name);
		holder.addressTv.setText(poiInfo.address);
		if (mLatLng != null){
			// The distance is truncated to whole metres. Under 1000 it shows as e.g. "850m";
			// otherwise it shows kilometres with at most two decimals, so 1500 becomes "1.5km".
			int distance=(int)DistanceUtil.getDistance(mLatLng, poiInfo.location);
			if(distance < 1000) {
				holder.distanceTv.setText(distance + "m");
			}else{
				holder.distanceTv.setText(numFormat.format(distance/1000d)+"km");
			}
		}
		return cellView;
	}

	@Override
	public View createCellView(int itemViewType, ViewGroup parent) {
		return mInflater
				.inflate(R.layout.item_chest_poi, parent, false);
	}

	public class PoiItemHolder extends BurroCellHolder {
		public ImageView poiIv;
		public TextView poiNameTv;
		public TextView distanceTv;
		public TextView addressTv;
	}
}
