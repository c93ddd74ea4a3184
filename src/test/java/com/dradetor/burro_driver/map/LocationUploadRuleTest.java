package com.dradetor.burro_driver.map;

import android.app.Service;
import android.content.Intent;

import com.baidu.location.LocationClient;
import com.dradetor.burro_driver.AppDriver;
import com.dradetor.burro_driver.http.Urls;
import com.dradetor.burro_driver.util.Mission;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The rule the background location uploads rest on (LocationService): a fix is sent again only after a move of 1 km or half an hour. */
@RunWith(RobolectricTestRunner.class)
public class LocationUploadRuleTest {

    @After
    public void noFix() {
        LocationClient.setMockLocation(null);
    }

    @Test
    public void fixNearTheLastUploadIsNotSentAgain() throws Exception {
        // Called only for its side effect before the location service starts; the returned server
        // is unused.
        AppDriver.server();
        LocationClient.setMockLocation(31.2304, 121.4737, "上海市黄浦区人民广场", "上海市", "上海市", "289");
        int before = AppDriver.count(Urls.SEND_DRIVER_LOC);
        // No login is needed; the location service is started directly.
        Mission.startLocation(RuntimeEnvironment.getApplication());
        runStartedServices();
        AppDriver.waitForRequest(Urls.SEND_DRIVER_LOC, before);
        int sent = AppDriver.count(Urls.SEND_DRIVER_LOC);

        // About 350 m is under the 1 km rule, so nothing new may be sent.
        LocationClient.setMockLocation(31.2330, 121.4760, "上海市黄浦区南京东路", "上海市", "上海市", "289"); // ~350 m
        AppDriver.idle(200);
        // A real pause lets work on other threads catch up; a send in this gap would fail the
        // count check.
        Thread.sleep(500);
        AppDriver.idle(200);
        assertEquals(sent, AppDriver.count(Urls.SEND_DRIVER_LOC));

        // About 2.6 km is over 1 km, so a new send is expected.
        LocationClient.setMockLocation(31.2500, 121.4900, "上海市虹口区四川北路", "上海市", "上海市", "289"); // ~2.6 km
        AppDriver.waitForRequest(Urls.SEND_DRIVER_LOC, sent);
    }

    /** What Android does with the services the app started (the location service): create and start each. */
    @SuppressWarnings("unchecked")
    private static void runStartedServices() throws Exception {
        Intent i;
        while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            // Each started intent builds a fresh service, so startId 1 is always its first
            // command.
            Robolectric.buildService((Class<? extends Service>) Class.forName(i.getComponent().getClassName()), i)
                    .create().startCommand(0, 1);
            AppDriver.idle(100);
        }
    }
}
