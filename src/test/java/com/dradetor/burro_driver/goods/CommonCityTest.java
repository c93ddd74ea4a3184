package com.dradetor.burro_driver.goods;

import android.app.Activity;
import android.view.ViewGroup;

import com.dradetor.burro_driver.AppDriver;
import com.dradetor.burro_driver.R;
import com.dradetor.burro_driver.activity.CommonCityActivity;
import com.external.yh.picker.CityPickerWindow;
import com.google.gson.JsonArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Common work cities from the Me tab: at most five, one deleted, one added with the city picker. */
@RunWith(RobolectricTestRunner.class)
public class CommonCityTest {

    @Test
    public void fiveCitiesAtMostAndDelete() throws Exception {
        Activity main = AppDriver.logIn("13800000013", "abc123");
        long uid = AppDriver.server().usersByPhone.get("13800000013").get("userId").getAsLong();
        JsonArray mine = AppDriver.server().list("commonCities", uid);
        for (String c : new String[]{"北京", "上海", "广州", "深圳", "杭州"}) mine.add(c);
        AppDriver.idle(3000);
        AppDriver.click(main, R.id.tab_me_five);
        AppDriver.idle(500);
        int before = AppDriver.count("carrier/api/driver/myCommonCity");
        AppDriver.click(main, R.id.layout_common_toute);
        Activity cities = AppDriver.followAll(main);
        assertTrue(cities instanceof CommonCityActivity);
        AppDriver.waitForRequest("carrier/api/driver/myCommonCity", before);
        String shown = AppDriver.screen(cities);
        assertTrue(shown, shown.contains("北京") && shown.contains("杭州"));

        AppDriver.click(cities, R.id.add_city_item); // a sixth city: refused
        assertEquals("最多只能添加5个常跑城市", ShadowToast.getTextOfLatestToast());

        ViewGroup grid = (ViewGroup) cities.findViewById(R.id.cities);
        int dels = AppDriver.count("carrier/api/driver/delCommonCity");
        grid.getChildAt(0).findViewById(R.id.del_city).performClick();
        AppDriver.waitForRequest("carrier/api/driver/delCommonCity", dels);
        assertEquals(4, mine.size());
        assertTrue(AppDriver.screen(cities), !AppDriver.screen(cities).contains("北京"));

        // the picker given its own provinces and one city list: a province other than the first can be taken
        AppDriver.click(cities, R.id.add_city_item);
        CityPickerWindow picker = (CityPickerWindow) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        picker.setData(new String[]{"广东", "浙江"}, new String[]{"全境"}, null);
        picker.setDefault("浙江", "全境", null);
        int adds = AppDriver.count("carrier/api/driver/addCommonCity");
        picker.getContentView().findViewById(R.id.button_ok).performClick();
        AppDriver.waitForRequest("carrier/api/driver/addCommonCity", adds);
        assertTrue(mine.toString(), mine.toString().contains("浙江"));
    }
}
