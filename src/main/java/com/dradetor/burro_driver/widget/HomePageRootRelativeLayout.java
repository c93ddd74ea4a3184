/*
 * A RelativeLayout that logs every touch action it dispatches or intercepts. When a
 * GestureDetector has been supplied, it lets that detector decide whether to take events away from
 * its children.
 */
package com.dradetor.burro_driver.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.dradetor.framework.utils.LogUtil;

public class HomePageRootRelativeLayout extends RelativeLayout {
    private static final String TAG = "HomePa";
    private GestureDetector gestureDetector;

    public HomePageRootRelativeLayout(Context context) {
        super(context);
    }

    public HomePageRootRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A fading edge length of 0 stops faded edges from being drawn at the bounds.
        setFadingEdgeLength(0);
    }

    public HomePageRootRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setFadingEdgeLength(0);
    }

    public HomePageRootRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setFadingEdgeLength(0);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        LogUtil.e(TAG, "dispatchTouchEvent: " + ev.getAction());
        return super.dispatchTouchEvent(ev);
    }

    public void setGestureDetector(GestureDetector gestureDetector) {
        this.gestureDetector = gestureDetector;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        LogUtil.e(TAG, "onInterceptTouchEvent" + ev.getAction());
        // When the detector returns true, the layout intercepts the event: its children get
        // ACTION_CANCEL and the rest of the gesture goes to this layout's onTouchEvent. Before
        // setGestureDetector is called, the layout behaves like a plain RelativeLayout.
        return gestureDetector != null ? gestureDetector.onTouchEvent(ev) || super.onInterceptTouchEvent(ev) : super.onInterceptTouchEvent(ev);
    }

}
