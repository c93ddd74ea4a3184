package com.dradetor.burro_driver.sdk;

import android.app.Activity;

import com.dradetor.burro_driver.AppDriver;
import com.dradetor.burro_driver.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProbeSdkTest {

    @Test
    public void probe() throws Exception {
        Activity main = AppDriver.logIn("13800000071", "abc123");
        AppDriver.idle(5000);
        System.out.println("SCREEN0: " + AppDriver.screen(main));
        AppDriver.click(main, R.id.tab_find_goods_three);
        AppDriver.idle(500);
        System.out.println("SCREEN1: " + AppDriver.screen(main));
        AppDriver.click(main, R.id.layout_find_news_span);
        Activity comm = AppDriver.followAll(main);
        AppDriver.idle(500);
        System.out.println("SCREEN2: " + AppDriver.screen(comm));
        AppDriver.click(main, R.id.tab_me_five);
        AppDriver.idle(500);
        AppDriver.click(main, R.id.my_bbs);
        Activity f = AppDriver.followAll(main);
        AppDriver.idle(500);
        System.out.println("SCREEN3: " + AppDriver.screen(f));
        synchronized (AppDriver.server().requestLog) { System.out.println("LOG: " + AppDriver.server().requestLog); }
    }
}
