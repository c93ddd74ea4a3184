/*
 * Orders PoiInfo entries by distance from the point given to the constructor, nearest first.
 */
package com.dradetor.burro_driver.util;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.Comparator;

public class PoiInfoComparator implements Comparator<PoiInfo> {

	private LatLng mLatLng;

	public PoiInfoComparator(LatLng latLng) {
		mLatLng = latLng;
	}

	@Override
	public int compare(PoiInfo lhs, PoiInfo rhs) {
		double disToLhs = DistanceUtil.getDistance(mLatLng, lhs.location);
		double disToRhs = DistanceUtil.getDistance(mLatLng, rhs.location);
		// The difference is cut to an int, so distances 10.4 and 10.9 compare as equal.
		return (int) (disToLhs - disToRhs);
	}

}
