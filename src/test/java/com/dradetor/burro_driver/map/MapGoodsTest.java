package com.dradetor.burro_driver.map;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.dradetor.burro_driver.AppDriver;
import com.dradetor.burro_driver.R;
import com.dradetor.burro_driver.activity.CarFriendsInMapModeActivity;
import com.dradetor.burro_driver.activity.GoodsDetailActivity;
import com.dradetor.burro_driver.activity.PoiDetailActivity;
import com.dradetor.burro_driver.activity.PoiRoutePlanActivity;
import com.dradetor.burro_driver.http.Urls;
import com.dradetor.framework.activity.RouteDetailActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Goods on the map (Find tab → 附近), the goods list switch, nearby service stations with routes, nearby trucks. */
@RunWith(RobolectricTestRunner.class)
public class MapGoodsTest {

    @After
    public void noFix() {
        // The mock fix is static and would carry into later tests unless it is cleared.
        LocationClient.setMockLocation(null);
    }

    @Test
    public void goodsAndServicesAroundTheDriver() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        // the driver stands 40 m from where the seed goods G1001 (钢材, 北京→上海) are loaded
        LocationClient.setMockLocation(39.8125, 116.4465, "北京市大兴区旧宫镇", "北京市", "北京市", "131");
        Activity main = AppDriver.logIn("13800002222", "123456");
        // The location service must run before the map opens, or the map has no fix to centre on.
        runStartedServices();
        AppDriver.click(main, R.id.tab_find_goods_three);
        AppDriver.idle(500);
        int before = AppDriver.count(Urls.GOODS_IN_MAP);
        AppDriver.click(main, R.id.layout_find_around);
        Activity map = AppDriver.followAll(main);
        // The map's goods request is made when the map opens, so the count is taken before the
        // click.
        AppDriver.waitForRequest(Urls.GOODS_IN_MAP, before);
        AppDriver.idle(500);
        assertTrue(AppDriver.screen(map), AppDriver.screen(map).contains("当前位置：北京市大兴区旧宫镇"));

        // the goods in view are a marker; its info window shows the goods' summary and opens the goods detail
        BaiduMap baiduMap = ((MapView) map.findViewById(R.id.map)).getMap();
        List<Marker> markers = markers(baiduMap);
        // Only G1001 lies within view of this fix.
        assertEquals(1, markers.size());
        assertEquals("G1001", markers.get(0).getExtraInfo().getString("orderId"));
        before = AppDriver.count(Urls.GOODS_SUMMARY);
        baiduMap.performMarkerClick(markers.get(0));
        AppDriver.waitForRequest(Urls.GOODS_SUMMARY, before);
        View info = baiduMap.getInfoWindow().getView();
        assertEquals("北京", ((TextView) info.findViewById(R.id.title)).getText().toString());
        assertEquals("钢材 30吨", ((TextView) info.findViewById(R.id.info)).getText().toString());
        info.findViewById(R.id.content_layout).performClick();
        // The detail is read from the application's started-activity queue, not followed, so the
        // map stays in use.
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("G1001", detail.getStringExtra("orderId"));

        // 找货 switches to the goods list, back returns to the map
        before = AppDriver.count(Urls.SEARCH_GOODS);
        AppDriver.click(map, R.id.btn_find_goods);
        AppDriver.waitForRequest(Urls.SEARCH_GOODS, before);
        // In list mode the map's tab bar is hidden; back must bring it back rather than finish the
        // map.
        assertEquals(View.GONE, map.findViewById(R.id.ll_tab).getVisibility());
        assertTrue(AppDriver.screen(map), AppDriver.screen(map).contains("需带篷布"));
        map.onBackPressed();
        AppDriver.idle(500);
        assertEquals(View.VISIBLE, map.findViewById(R.id.ll_tab).getVisibility());

        // 附近 → 深圳福田限行: the partner service stations near the driver (server), nearest first
        before = AppDriver.count(Urls.GET_POI_LIST);
        AppDriver.click(map, R.id.btn_near);
        AppDriver.click(map, R.id.futian_only);
        AppDriver.waitForRequest(Urls.GET_POI_LIST, before);
        markers = markers(baiduMap);
        // The stations come nearest first, so marker 0 is the nearest.
        assertEquals(2, markers.size());
        baiduMap.performMarkerClick(markers.get(0));
        AppDriver.idle(200);
        assertEquals("福田汽车北京大兴服务站", ((TextView) map.findViewById(R.id.poi_item_title)).getText().toString());

        // 到这去 hands over to the Baidu Map app, which this phone has not: the user is told so
        AppDriver.click(map, R.id.to_here);
        assertEquals("您还没有安装百度地图，无法导航", ShadowToast.getTextOfLatestToast());
        // With no map app present, no intent may be started at all.
        assertNull(shadowOf(app).getNextStartedActivity());

        // the station's details (server), with the walking time to it
        before = AppDriver.count(Urls.GET_POI_DETAIL);
        AppDriver.click(map, R.id.layout_poi_info);
        AppDriver.waitForRequest(Urls.GET_POI_DETAIL, before);
        AppDriver.idle(500);
        // The detail screen is followed only after its server answer has arrived.
        Activity poi = AppDriver.followAll(map);
        assertTrue(poi instanceof PoiDetailActivity);
        String poiScreen = AppDriver.screen(poi);
        assertTrue(poiScreen, poiScreen.contains("北京市大兴区旧宫镇德茂庄路8号") && poiScreen.contains("010-67960001")
                && poiScreen.contains("08:00-18:00") && poiScreen.contains("步行约"));

        // its address opens the route plan: driving first, then walking, then the route's steps
        AppDriver.click(poi, R.id.layout_address);
        Activity route = AppDriver.followAll(poi);
        AppDriver.idle(500);
        assertTrue(route instanceof PoiRoutePlanActivity);
        String drive = ((TextView) route.findViewById(R.id.route_time)).getText().toString();
        AppDriver.click(route, R.id.tab_walk);
        AppDriver.idle(500);
        String walk = ((TextView) route.findViewById(R.id.route_time)).getText().toString();
        // Driving and walking must both give a time, and the two must differ, or the tab switch
        // did nothing.
        assertTrue(drive + " / " + walk, !drive.isEmpty() && !walk.isEmpty() && !drive.equals(walk));
        AppDriver.click(route, R.id.btn_route_detail);
        Activity steps = AppDriver.followAll(route);
        assertTrue(steps instanceof RouteDetailActivity);
        String stepsScreen = AppDriver.screen(steps);
        // The last step ends at the station.
        assertTrue(stepsScreen, stepsScreen.contains("我的位置") && stepsScreen.contains("步行")
                && stepsScreen.endsWith("福田汽车北京大兴服务站"));

        // back on the map in goods mode: nearby truckers
        map.onBackPressed();
        AppDriver.idle(500);
        AppDriver.click(map, R.id.btn_car_friends);
        Activity friends = AppDriver.followAll(map);
        // The longer idle gives the nearby-trucks request time to be answered before the screen is
        // read.
        AppDriver.idle(1000);
        assertTrue(friends instanceof CarFriendsInMapModeActivity);
        String friendsScreen = AppDriver.screen(friends);
        assertTrue(friendsScreen, friendsScreen.contains("附近有1位车友") && friendsScreen.contains("赵师傅")
                && friendsScreen.contains("京A12345"));
    }

    /**
     * Only markers are kept, in overlay order; lines and other overlays are skipped.
     */
    private static List<Marker> markers(BaiduMap baiduMap) {
        List<Marker> markers = new ArrayList<Marker>();
        for (Overlay o : baiduMap.getOverlays()) if (o instanceof Marker) markers.add((Marker) o);
        return markers;
    }

    /** What Android does with the services the app started (the location service): create and start each. */
    @SuppressWarnings("unchecked")
    private static void runStartedServices() throws Exception {
        Intent i;
        while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            Robolectric.buildService((Class<? extends Service>) Class.forName(i.getComponent().getClassName()), i)
                    .create().startCommand(0, 1);
            // The idle runs the work the service posted before the next start is handled.
            AppDriver.idle(100);
        }
    }
}
