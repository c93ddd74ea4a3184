package com.dradetor.framework.activity;

/**
 * 在地图上选中路线后，底部列表翻到该路线
 */
class RouteOverlaySelectTask implements Runnable {

    private final RoutePlanActivity activity;
    private final int index;

    RouteOverlaySelectTask(RoutePlanActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public void run() {
        // Nothing happens before the adapter is set. Skipping the page already shown avoids a page
        // change that would select the route on the map again.
        if (activity.routeViewPager != null && activity.routeViewPager.getAdapter() != null
                && activity.routeViewPager.getCurrentItem() != index) {
            activity.routeViewPager.setCurrentItem(index);
        }
    }
}
