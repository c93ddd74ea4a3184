package com.dradetor.burro_driver.goods;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.widget.ListView;

import com.dradetor.burro_driver.AppDriver;
import com.dradetor.burro_driver.R;
import com.dradetor.burro_driver.activity.ViolationAddCarActivity;
import com.dradetor.burro_driver.activity.ViolationListActivity;
import com.dradetor.burro_driver.activity.ViolationSelectCityActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Traffic violations of a plate from the Find tab: city from the car-org file, a missing frame/engine number refused. */
@RunWith(RobolectricTestRunner.class)
public class ViolationTest {

    @Test
    public void queryViolationsOfAPlate() throws Exception {
        Activity main = AppDriver.logIn("13800000025", "abc123");
        AppDriver.idle(3000);
        AppDriver.click(main, R.id.tab_find_goods_three);
        AppDriver.click(main, R.id.layout_find_weizhang_check);
        Activity add = AppDriver.followAll(main);
        assertTrue(add instanceof ViolationAddCarActivity);

        // the query city: 河北 → 石家庄 from the car-org list, then back to 北京
        AppDriver.click(add, R.id.set_query_city);
        Activity select = AppDriver.followAll(add);
        assertTrue(select instanceof ViolationSelectCityActivity);
        ListView cities = (ListView) select.findViewById(R.id.list);
        // A province with no cities below finishes the picker at once, so no second level is
        // shown.
        cities.performItemClick(null, 0, 0); // 北京 has no cities below: chosen at once
        assertTrue(select.isFinishing());
        Intent result = shadowOf(select).getResultIntent();
        // The result carries the car-org code, not the city's display name.
        assertEquals("beijing", result.getStringExtra("carorg"));
        // Robolectric does not deliver results between activities, so the picker's result is
        // handed back with the intent that started it.
        shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivityForResult().intent, Activity.RESULT_OK, result);
        assertTrue(AppDriver.screen(add).contains("北京"));

        // The plate is typed in lower case; the list below shows it as A12345.
        AppDriver.type(add, R.id.license_plate_num_edit, "a12345");
        AppDriver.click(add, R.id.btn_query); // no frame nor engine number: refused
        assertEquals("请输入车架号或发动机号", ShadowToast.getTextOfLatestToast());
        // The refused query must start no screen; peek leaves the queue unchanged.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());

        AppDriver.type(add, R.id.car_frame_no_edit, "123456");
        AppDriver.click(add, R.id.btn_query);
        Activity list = AppDriver.followAll(add);
        assertTrue(list instanceof ViolationListActivity);
        // With 0 as the baseline, this passes once any query_illegal request has been logged.
        AppDriver.waitForRequest("carrier/api/driver/query_illegal", 0);
        final Activity shownList = list;
        AppDriver.waitFor(() -> AppDriver.screen(shownList).contains("京开高速旧宫桥南"));
        String shown = AppDriver.screen(list);
        // 2 is the number of violations and 300 the total fine in yuan.
        assertTrue(shown, shown.contains("京 | A12345") && shown.contains("违章(次)： | 2") && shown.contains("罚款(元)： | 300")
                && shown.contains("京开高速旧宫桥南") && shown.contains("机动车违反禁令标志指示的"));
    }
}
