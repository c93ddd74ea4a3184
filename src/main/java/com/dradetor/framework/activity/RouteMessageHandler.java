package com.dradetor.framework.activity;

import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.mapapi.search.route.DrivingRouteLine;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 路线规划完成后在底部列出各条路线，翻页时在地图上切换到对应路线
 */
class RouteMessageHandler extends Handler {

    /**
     * Held weakly so a queued message does not keep a closed page alive.
     */
    private final WeakReference<RoutePlanActivity> activityRef;

    RouteMessageHandler(RoutePlanActivity activity) {
        this.activityRef = new WeakReference<RoutePlanActivity>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
        final RoutePlanActivity activity = activityRef.get();
        // The page may be gone, finishing, or have no routes by the time the message is handled.
        if (activity == null || activity.isFinishing() || activity.routeLines == null) {
            return;
        }
        // Each message replaces the adapter and the page listener.
        activity.routeViewPager.setAdapter(new RoutePagerAdapter(activity.routeLines,
                activity.startAddress, activity.endAddress));
        activity.routeViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The bounds check covers a page with no matching overlay. Overlays are built in
                // route order, so position i is the overlay for route i.
                if (activity.routeOverlays != null && position < activity.routeOverlays.size()) {
                    activity.onClick(activity.routeOverlays.get(position));
                }
            }
        });
    }

    /** 每页一条路线：起终点、距离和预计用时 */
    private static class RoutePagerAdapter extends PagerAdapter {

        private final List<DrivingRouteLine> lines;
        private final String start;
        private final String end;

        RoutePagerAdapter(List<DrivingRouteLine> lines, String start, String end) {
            this.lines = lines;
            this.start = start;
            this.end = end;
        }

        @Override
        public int getCount() {
            // One page per route line.
            return lines.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The TextView returned by instantiateItem() is itself the page key.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            DrivingRouteLine line = lines.get(position);
            TextView tv = new TextView(container.getContext());
            tv.setGravity(Gravity.CENTER);
            // Distance is divided by 1000 and duration by 60 using integer division. For example,
            // 12345 and 1830 give "12.3公里 约30分钟". A null start or end shows as empty.
            tv.setText("方案" + (position + 1) + "：" + (start == null ? "" : start) + " → " + (end == null ? "" : end)
                    + "\n" + String.format("%.1f公里  约%d分钟", line.getDistance() / 1000f, line.getDuration() / 60));
            container.addView(tv);
            return tv;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
