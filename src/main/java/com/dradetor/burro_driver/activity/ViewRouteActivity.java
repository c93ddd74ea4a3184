/*
 * Declares an activity with no behaviour beyond the platform Activity.
 */
package com.dradetor.burro_driver.activity;

import android.app.Activity;

public class ViewRouteActivity extends Activity {
}
