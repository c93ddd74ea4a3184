package com.dradetor.burro_driver;

import android.app.Activity;

import com.dradetor.burro_driver.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

/** The README's start command: StartActivity, its fade, MainActivity, and with nobody logged in the login screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startReachesLoginScreen() throws Exception {
        // With no user logged in, the screens opened from the start end at the login screen.
        Activity screen = AppDriver.startApp();
        System.out.println("SCREEN: " + AppDriver.screen(screen));
        assertTrue(screen instanceof LoginActivity);
    }
}
