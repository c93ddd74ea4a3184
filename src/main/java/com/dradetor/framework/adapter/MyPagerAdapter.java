/*
 * Pages through alternative driving routes, one page per route line, each showing that route's
 * estimated duration and distance. Tapping a page's detail view packs the route's step
 * instructions, distance, duration and both addresses into an Intent and opens
 * RouteDetailActivity. The route object travels from instantiateItem to onClick as the tapped
 * view's tag, so one listener serves every page.
 */
package com.dradetor.framework.adapter;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.dradetor.framework.R;
import com.dradetor.framework.activity.RouteDetailActivity;
import com.dradetor.framework.utils.UnitTool;

import java.util.ArrayList;
import java.util.List;

public class MyPagerAdapter extends PagerAdapter implements View.OnClickListener {
    List<DrivingRouteLine> mDrivingRouteLines;
    private String endAddress;
    private String startAddress;

    public MyPagerAdapter(List<DrivingRouteLine> drivingRouteLines,String startAddress, String endAddress) {
        mDrivingRouteLines = drivingRouteLines;
        this.endAddress = endAddress;
        this.startAddress = startAddress;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // The key returned by instantiateItem is the page view itself, so an identity comparison
        // is enough to match a page to its view.
        return arg0 == arg1;
    }

    @Override
    public int getCount() {
        // The page count follows the route list length; an empty list gives no pages, and the list
        // must not be null.
        return mDrivingRouteLines.size();
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Counterpart of addView in instantiateItem; the key object is the inflated page view, so
        // it can be removed directly.
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(final ViewGroup container, int position) {
        final DrivingRouteLine mDrivingRouteLine = mDrivingRouteLines.get(position);
        View v = View.inflate(container.getContext(), R.layout.item_map_buttom, null);
        TextView routeDistance = (TextView) v.findViewById(R.id.tv_distence);
        TextView routeTime = (TextView) v.findViewById(R.id.route_time);
        TextView routeSummary = (TextView) v.findViewById(R.id.btn_detail);
        // The tag carries the route, so the shared onClick can recover it without any position
        // lookup.
        routeSummary.setTag(mDrivingRouteLine);
        routeSummary.setOnClickListener(this);
        container.addView(v);
        routeTime.setText(UnitTool.formatDuration(mDrivingRouteLine.getDuration(), container.getContext()));
        // The formatted distance is passed as the format argument of the about_distance string.
        routeDistance.setText(container.getContext().getString(R.string.about_distance, UnitTool.formatDistance(mDrivingRouteLine.getDistance(), container.getContext())));
        return v;
    }

    @Override
    public void onClick(View view) {
        DrivingRouteLine mDrivingRouteLine = (DrivingRouteLine) view.getTag();
        // Capacity is the step count; each step's instruction text becomes one entry, kept in
        // route order.
        ArrayList<String> stepList = new ArrayList<String>(mDrivingRouteLine.getAllStep().size());
        for (int i = 0; i < mDrivingRouteLine.getAllStep().size(); i++) {
            stepList.add(mDrivingRouteLine.getAllStep().get(i).getInstructions());
        }
        Intent intent = new Intent();
        intent.setClass(view.getContext(), RouteDetailActivity.class);
        intent.putExtra("distance", mDrivingRouteLine.getDistance());
        intent.putExtra("duration", mDrivingRouteLine.getDuration());
        intent.putStringArrayListExtra("steps", stepList);
        // The extra key names form the contract with the opened screen; note that endAddress is
        // sent under "destination".
        intent.putExtra("destination", endAddress);
        intent.putExtra("startAddress", startAddress);
        view.getContext().startActivity(intent);
    }
}
