// Stand-in for the Baidu Map SDK's MapView (a map renderer, not served by any registry): a FrameLayout that holds a
// BaiduMap; the map counts as loaded once the view has been laid out, and info-window views are shown as children.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.baidu.mapapi.SDKInitializer;

public final class MapView extends FrameLayout {
    private final BaiduMap baiduMap;
    private boolean zoomControlsShown = true;
    private Point scaleControlPosition;
    private boolean resumed;
    private boolean destroyed;

    public MapView(Context context) {
        this(context, (AttributeSet) null);
    }

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (!SDKInitializer.isInitialized()) {
            throw new IllegalStateException("you have not supplyed the global app context info from "
                    + "SDKInitializer.initialize(Context) function.");
        }
        baiduMap = new BaiduMap(this);
    }

    public BaiduMap getMap() {
        return baiduMap;
    }

    public void showZoomControls(boolean show) {
        zoomControlsShown = show;
    }

    public boolean isZoomControlsShown() {
        return zoomControlsShown;
    }

    public void setScaleControlPosition(Point point) {
        scaleControlPosition = point;
    }

    public Point getScaleControlPosition() {
        return scaleControlPosition;
    }

    /**
     * Only sets a flag; unlike the SDK's MapView, this view draws no map, so there is no rendering
     * to resume or pause.
     */
    public void onResume() {
        resumed = true;
    }

    public void onPause() {
        resumed = false;
    }

    public void onDestroy() {
        resumed = false;
        destroyed = true;
        baiduMap.destroy();
    }

    public boolean isResumed() {
        return resumed;
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    /** Like the SDK's map surface, the map fills the space it is offered, even as wrap_content. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (!destroyed && right - left > 0 && bottom - top > 0) {
            baiduMap.onViewLaidOut();
        }
    }
}
