/*
 * Moves a looping radar animation onto one of a row of point views inside a RelativeLayout. The
 * chosen point is hidden and the radar view is laid over its centre, while other hidden points are
 * shown again. Both methods run the same pass once, from a listener that removes itself. The first
 * waits for a global layout of the given view, the second for the next pre-draw of the first
 * point, so positions read from getLeft and getTop are current. The radar is found by R.id.radar
 * or inflated from R.layout.item_radar, and its background must be an AnimationDrawable.
 */
package com.dradetor.framework.utils;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.dradetor.framework.R;

public class RadarUtil {

    /**
     * 将points中的某一个子view设置成为Invisible状态，且在其位置上添加了雷达扫描的动画，其他为invisible的子view将全部变成可见状态
     * 用法：在该方法执行生效前，如果有这个方法在同一个地方的添加会替换掉以前的雷达动画
     * 警告：如果view中有多个view同时调用该方法，会造成显示不正确
     *
     * @param view         监听布局完成的view
     * @param indexInViews 子view在points中的下标
     */
    public static void replacePointToRadarImage(final View view, final View[] points, final int indexInViews) {
        // Only values above the array length are rejected. A negative index, or one equal to the
        // length, hides no point: each hidden point met is shown again and the radar is removed
        // from that point's parent.
        if (indexInViews > points.length) {
            throw new RuntimeException("indexInViews error");
        }
        final ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Unregisters at the start so the pass runs only once; otherwise every later
                // layout would move the radar again.
                points[0].getViewTreeObserver().removeGlobalOnLayoutListener(this);
                View radarView = null;
                for (int i = 0; i < points.length; i++) {
                    View point = points[i];
                    ViewGroup parent = (ViewGroup) point.getParent();
                    if (!(parent instanceof RelativeLayout)) {
                        throw new RuntimeException("this method must be ues in relativeLayout");
                    }
                    // Searches each point's parent until a radar view is found, then keeps it for
                    // the rest of the loop.
                    if (radarView == null) {
                        radarView = ((RelativeLayout) parent).findViewById(R.id.radar);
                    }
                    // A hidden point marks where the radar sits now. If that point is the target,
                    // nothing moves and the loop stops, leaving later points as they are.
                    // Otherwise the point is shown again, and the radar is removed only when the
                    // target has not been reached yet (or there is none), because past the target
                    // it has already been reattached there.
                    if (point.getVisibility() == View.INVISIBLE) {
                        if (indexInViews == i) {
                            break;
                        }
                        point.setVisibility(View.VISIBLE);
                        if (indexInViews < 0 || i < indexInViews) {
                            ((RelativeLayout) parent).removeView(radarView);
                        }
                    } else if (i == indexInViews) {
                        // A found radar is reused after being detached, since a view may have only
                        // one parent; a new one is inflated only when none exists.
                        if (radarView == null) {
                            radarView = View.inflate(point.getContext(), R.layout.item_radar, null);
                        } else {
                            ViewGroup tempParent = (ViewGroup) radarView.getParent();
                            if (tempParent != null) {
                                tempParent.removeView(radarView);
                            }
                        }
                        point.setVisibility(View.INVISIBLE);
                        // width is half of the radar's 27dp side, in pixels. Example: if dip2px
                        // returns 54, width is 27. A point with left 100 and width 40 has cenX
                        // 120, which gives leftMargin 93 and a 54px square centred on the point.
                        int width = DisplayUtil.dip2px(point.getContext(), 27) / 2;
                        int cenX = point.getLeft() + point.getWidth() / 2;
                        int cenY = point.getTop() + point.getHeight() / 2;
                        int left = cenX - width;
                        int top = cenY - width;
                        // Margins place the radar because the point's left and top are measured in
                        // the same RelativeLayout it is added to.
                        RelativeLayout.LayoutParams relativeParam = new RelativeLayout.LayoutParams(width * 2, width * 2);
                        relativeParam.leftMargin = left;
                        relativeParam.topMargin = top;
                        ((RelativeLayout) parent).addView(radarView, relativeParam);
                        parent.postInvalidate();
                        point.setVisibility(View.INVISIBLE);
                    }
                }
                // Runs only when a radar was found or inflated. setOneShot(false) makes the frames
                // repeat, and start is skipped if the animation is already running.
                if (radarView != null) {
                    AnimationDrawable anim = (AnimationDrawable) radarView.getBackground();
                    anim.setOneShot(false);
                    if (!anim.isRunning()) {
                        anim.start();
                    }
                }
            }
        };
        view.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
    }

    public static void replacePointToRadarImage(final View[] points, final int indexInViews) {
        if (indexInViews > points.length) {
            throw new RuntimeException("indexInViews error");
        }
        // Same pass as the layout version, but triggered by the next pre-draw of points[0].
        points[0].getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                points[0].getViewTreeObserver().removeOnPreDrawListener(this);
                View radarView = null;
                for (int i = 0; i < points.length; i++) {
                    View point = points[i];
                    ViewGroup parent = (ViewGroup) point.getParent();
                    if (!(parent instanceof RelativeLayout)) {
                        throw new RuntimeException("this method must be ues in relativeLayout");
                    }
                    if (radarView == null) {
                        radarView = ((RelativeLayout) parent).findViewById(R.id.radar);
                    }
                    if (point.getVisibility() == View.INVISIBLE) {
                        if (indexInViews == i) {
                            break;
                        }
                        point.setVisibility(View.VISIBLE);
                        if (indexInViews < 0 || i < indexInViews) {
                            ((RelativeLayout) parent).removeView(radarView);
                        }
                    } else if (i == indexInViews) {
                        if (radarView == null) {
                            radarView = View.inflate(point.getContext(), R.layout.item_radar, null);
                        } else {
                            ViewGroup tempParent = (ViewGroup) radarView.getParent();
                            if (tempParent != null) {
                                tempParent.removeView(radarView);
                            }
                        }
                        point.setVisibility(View.INVISIBLE);
                        int width = DisplayUtil.dip2px(point.getContext(), 27) / 2;
                        int cenX = point.getLeft() + point.getWidth() / 2;
                        int cenY = point.getTop() + point.getHeight() / 2;
                        int left = cenX - width;
                        int top = cenY - width;
                        RelativeLayout.LayoutParams relativeParam = new RelativeLayout.LayoutParams(width * 2, width * 2);
                        relativeParam.leftMargin = left;
                        relativeParam.topMargin = top;
                        ((RelativeLayout) parent).addView(radarView, relativeParam);
                        parent.postInvalidate();
                        point.setVisibility(View.INVISIBLE);
                    }
                }
                if (radarView != null) {
                    AnimationDrawable anim = (AnimationDrawable) radarView.getBackground();
                    anim.setOneShot(false);
                    if (!anim.isRunning()) {
                        anim.start();
                    }
                }
                // Returning false cancels the current draw pass, so the frame is not drawn with
                // the old state; the view changes above request a new layout and draw.
                return false;
            }
        });
    }
}
