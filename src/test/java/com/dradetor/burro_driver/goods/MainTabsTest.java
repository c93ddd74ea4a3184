package com.dradetor.burro_driver.goods;

import android.app.Activity;

import com.dradetor.burro_driver.AppDriver;
import com.dradetor.burro_driver.R;
import com.dradetor.burro_driver.db.CommonDataHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** After log-in MainActivity loads the settings, shows the home tab, switches tabs, and exits on the second back. */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {

    @Test
    public void startShowsTabsAndExitNeedsTwoBacks() throws Exception {
        Activity main = AppDriver.logIn("13800000011", "abc123");
        // Any setting request will do, hence 0.
        AppDriver.waitForRequest("setting", 0);
        AppDriver.idle(3000);
        assertTrue(AppDriver.count("carrier/api/driver/userInfo") > 0);
        assertTrue(AppDriver.count("carrier/api/driver/myCommonCity") > 0);
        // The settings answer fills the local car types.
        assertTrue(CommonDataHelper.getDataList(CommonDataHelper.TYPE_CAR_TYPE).length > 0);
        assertTrue(AppDriver.screen(main), AppDriver.screen(main).contains("发货找车")); // home tab 6

        AppDriver.click(main, R.id.tab_find_goods_three);
        AppDriver.idle(500);
        assertTrue(AppDriver.screen(main), AppDriver.screen(main).contains("违章查询"));

        main.onBackPressed(); // first back only warns
        android.view.View toast = ShadowToast.getLatestToast().getView(); // the app's ToastView with an icon
        // The text sits in the custom view's toast_text, so it is read from there.
        assertEquals("再按一次退出程序",
                ((android.widget.TextView) toast.findViewById(com.dradetor.framework.R.id.toast_text)).getText().toString());
        // Still running after the first back.
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
