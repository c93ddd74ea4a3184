package com.dradetor.burro_driver.map;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;
import com.baidu.trace.LBSTraceClient;
import com.baidu.trace.OnTrackListener;
import com.dradetor.burro_driver.AppDriver;
import com.dradetor.burro_driver.R;
import com.dradetor.burro_driver.activity.TrackQueryActivity;
import com.dradetor.burro_driver.http.Urls;
import com.dradetor.burro_driver.service.LocationService;
import com.dradetor.burro_driver.service.MonitorService;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Background location upload (Mission → LocationService → SEND_DRIVER_LOC) and the driving trace. */
@RunWith(RobolectricTestRunner.class)
public class LocationTraceTest {

    private final Map<String, ServiceController<? extends Service>> services = new HashMap<String, ServiceController<? extends Service>>();

    @After
    public void noFix() {
        LocationClient.setMockLocation(null);
    }

    @Test
    public void locationIsUploadedAndTraceShownAsHistoryTrack() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        LocationClient.setMockLocation(39.9087, 116.3975, "北京市东城区东长安街", "北京市", "北京市", "131");
        Activity main = AppDriver.logIn("13800004444", "123456");
        AppDriver.idle(500);

        // MainActivity starts the location service (Mission) and, for a logged-in driver, the trace and its monitor
        int before = AppDriver.count(Urls.SEND_DRIVER_LOC);
        runStartedServices();
        assertTrue("location service started", services.containsKey(LocationService.class.getName()));
        assertTrue("monitor service started", services.containsKey(MonitorService.class.getName()));
        AppDriver.waitForRequest(Urls.SEND_DRIVER_LOC, before);

        JsonObject user = AppDriver.server().usersByPhone.get("13800004444");
        JsonArray sent = AppDriver.server().list("locations", user.get("userId").getAsLong());
        JsonObject loc = JsonParser.parseString(sent.get(sent.size() - 1).getAsString()).getAsJsonArray().get(0).getAsJsonObject();
        assertEquals(39.9087, Double.parseDouble(loc.get("latitude").getAsString()), 1e-3);
        assertEquals(116.3975, Double.parseDouble(loc.get("longitude").getAsString()), 1e-3);
        assertEquals("北京市东城区东长安街", loc.get("address").getAsString());

        // the driver moves: the trace gathers a second point; the history track shows both ends and the line between
        LocationClient.setMockLocation(39.9950, 116.4700, "北京市朝阳区望京", "北京市", "北京市", "131");
        AppDriver.idle(500);
        Activity track = AppDriver.launch(new Intent(main, TrackQueryActivity.class));
        AppDriver.click(track, R.id.btn_trace);
        final MapView mapView = (MapView) track.findViewById(R.id.map);
        AppDriver.waitFor(() -> mapView.getMap().getOverlays().size() == 3);
        List<Overlay> overlays = mapView.getMap().getOverlays();
        List<Marker> markers = new ArrayList<Marker>();
        Polyline line = null;
        for (Overlay o : overlays) {
            if (o instanceof Marker) markers.add((Marker) o);
            if (o instanceof Polyline) line = (Polyline) o;
        }
        assertEquals(2, markers.size());
        assertNotNull(line);
        assertEquals(39.9087, markers.get(0).getPosition().latitude, 1e-6);   // start: the first point
        assertEquals(39.9950, markers.get(1).getPosition().latitude, 1e-6);   // end: where the driver is now
        assertEquals(39.9950, line.getPoints().get(0).latitude, 1e-6);
        AppDriver.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("当前轨迹里程为 : "));
        AppDriver.waitFor(() -> !queryRunning());
        track.finish();

        // logging out (我的 → 设置 → 退出登录) stops the trace monitor
        AppDriver.click(main, R.id.tab_me_five);
        AppDriver.idle(500);
        AppDriver.click(main, R.id.btn_setting);
        Activity set = AppDriver.followAll(main);
        before = AppDriver.count(Urls.LOGOUT);
        AppDriver.click(set, R.id.logout);
        AppDriver.waitForRequest(Urls.LOGOUT, before);
        Intent stopped = shadowOf(app).getNextStoppedService();
        assertNotNull(stopped);
        assertEquals(MonitorService.class.getName(), stopped.getComponent().getClassName());

        // another driver logs in on the same phone: the trace now gathers under that driver
        AppDriver.logIn("13800004446", "123456");
        AppDriver.idle(500);
        long second = AppDriver.server().usersByPhone.get("13800004446").get("userId").getAsLong();
        final String[] history = new String[1];
        int now = (int) (System.currentTimeMillis() / 1000);
        new LBSTraceClient(app).queryHistoryTrack(109460, second + "", 0, now - 3600, now + 60, 100, 1, new OnTrackListener() {
            @Override
            public void onRequestFailedCallback(String message) {
                history[0] = message;
            }

            @Override
            public void onQueryHistoryTrackCallback(String json) {
                history[0] = json;
            }
        });
        AppDriver.waitFor(() -> history[0] != null);
        assertTrue(history[0], JsonParser.parseString(history[0]).getAsJsonObject().get("size").getAsInt() > 0);
    }

    /** A driver with no fix yet has no track: the screen says so, and the query's thread ends. */
    @Test
    public void emptyHistoryTrackIsToldAndItsQueryEnds() throws Exception {
        Activity main = AppDriver.logIn("13800004447", "123456");
        Activity track = AppDriver.launch(new Intent(main, TrackQueryActivity.class));
        AppDriver.click(track, R.id.btn_trace);
        AppDriver.waitFor(() -> "当前查询无轨迹点".equals(ShadowToast.getTextOfLatestToast()));
        AppDriver.waitFor(() -> !queryRunning());
    }

    private static boolean queryRunning() {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getName().equals("LBSTraceClient-query") && t.isAlive()) return true;
        }
        return false;
    }

    /** What Android does with the services the app started: create each once and hand it every start command. */
    @SuppressWarnings("unchecked")
    private void runStartedServices() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent i;
        while ((i = shadowOf(app).getNextStartedService()) != null) {
            String name = i.getComponent().getClassName();
            ServiceController<? extends Service> c = services.get(name);
            if (c == null) {
                c = Robolectric.buildService((Class<? extends Service>) Class.forName(name), i).create();
                services.put(name, c);
            }
            c.withIntent(i).startCommand(0, services.size());
            AppDriver.idle(100);
        }
    }
}
