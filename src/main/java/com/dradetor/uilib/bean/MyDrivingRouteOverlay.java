/*
 * Keeps a driving-route overlay's line color in its own field and reacts to polyline taps. On a
 * tap, it reads a list of overlays by reflection from a field of OverlayManager, checks whether
 * the tapped polyline is one of them, and sets the route's focus to match. A registered listener
 * is called only when the tapped line belongs to this route. A caller-supplied tag object rides
 * along so that listeners can tell overlays apart.
 */
package com.dradetor.uilib.bean;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;
import com.dradetor.framework.utils.LogUtil;

import java.lang.reflect.Field;
import java.util.Iterator;
import java.util.List;

public class MyDrivingRouteOverlay extends DrivingRouteOverlay {
    /**
     * Starts as the parent's default color and is changed only through setLineColor.
     */
    private int lineColor;
    private OnPolylinelClickedListener listener;
    private Object tag;

    public MyDrivingRouteOverlay(BaiduMap baiduMap) {
        super(baiduMap);
        // Calls super.getLineColor() explicitly so the parent's value is captured, not this
        // class's override, which would still return the unset field.
        lineColor = super.getLineColor();
    }

    /**
     * Returns the stored color instead of the parent's, so setLineColor changes what callers of
     * getLineColor see.
     */
    @Override
    public int getLineColor() {
        return lineColor;
    }

    public void setLineColor(int color) {
        lineColor = color;
    }

    /**
     * Logs the flag before handing it to the parent.
     */
    @Override
    public void setFocus(boolean flag) {
        LogUtil.e("setFocus" + flag);
        super.setFocus(flag);
    }

    @Override
    public boolean onPolylineClick(Polyline polyline) {
        LogUtil.e("onPolylineClick", "" + polyline);

        try {
            // 通过反射读取 OverlayManager 中保存的覆盖物列表
            Field f = OverlayManager.class.getDeclaredField("c");
            f.setAccessible(true);
            List<Overlay> overlays = (List<Overlay>) f.get(this);
            boolean focus = false;
            // Iterates while holding the list's own monitor.
            synchronized (overlays) {
                Iterator<Overlay> it = overlays.iterator();
                while (it.hasNext()) {
                    Overlay overlay = it.next();
                    if (!(overlay instanceof Polyline)) {
                        continue;
                    }
                    Polyline line = (Polyline) overlay;
                    // Only Polyline entries are compared, and the loop stops at the first match.
                    if (line.equals(polyline)) {
                        focus = true;
                        break;
                    }
                }
            }
            // Focus is set on every tap that gets this far, so a tap on a foreign line clears this
            // route's focus.
            setFocus(focus);
            if (focus == false) {
                return true;
            } else {

                // The listener is optional and is called only after focus has been turned on.
                if (listener!=null){
                    listener.onClick(this);
                }
            }
            return focus;
        } catch (NoSuchFieldException e) {
        } catch (IllegalAccessException e) {
        } catch (IllegalArgumentException e) {
        } catch (Exception e) {
        }
        // Every path, including any caught exception, returns true.
        return true;
    }

    @Override
    public boolean onRouteNodeClick(int i) {
        return super.onRouteNodeClick(i);
    }

    public void setMyOnPolylinelClickedListener(OnPolylinelClickedListener listener) {
        this.listener=listener;
    }

    public interface OnPolylinelClickedListener {
        void onClick(MyDrivingRouteOverlay overlay);
    }


    /**
     * Opaque caller data; the overlay never reads it.
     */
    public void setTag(Object tag) {
        this.tag = tag;
    }
    public Object getTag() {
        return tag;
    }
}
