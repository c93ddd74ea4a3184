/*
 * Instrumentation test that opens CreditActivity, waits for its list to fill and checks that the
 * list adapter has items. setUp starts the activity and finds the ListView, testShow asserts, and
 * tearDown finishes the activity.
 */
package com.dradetor.burro_driver.com.dradetor.burro_driver.test;

import android.content.Intent;
import android.os.SystemClock;
import android.test.InstrumentationTestCase;
import android.widget.ListView;

import com.dradetor.burro_driver.R;
import com.dradetor.burro_driver.activity.CreditActivity;

/**
 * 测试类（投诉列表信息测试）
 */
public class TestDriverCreditActivity extends InstrumentationTestCase {

    private CreditActivity creditActivity;
    private ListView listView;

    @Override
    protected void setUp() throws Exception {
        super.setUp();
        // The intent is built against the target app's context, which is not an Activity, so
        // FLAG_ACTIVITY_NEW_TASK is needed for Android to start it.
        Intent intent = new Intent();
        intent.setClass(getInstrumentation().getTargetContext(), CreditActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // startActivitySync blocks until the activity is running, so findViewById on the next line
        // sees its inflated layout.
        creditActivity = (CreditActivity) getInstrumentation().startActivitySync(intent);
        listView = (ListView) creditActivity.findViewById(R.id.listView);
    }

    public void testShow() {
        // A fixed 15-second sleep rather than a signal: if loading takes longer, the list is still
        // empty and the test fails.
        SystemClock.sleep(15000);
        // If no adapter has been set, getAdapter returns null and this line throws instead of
        // failing the assertion.
        assertFalse(listView.getAdapter().isEmpty()); //等待数据加载后列表不应为空
    }

    @Override
    protected void tearDown() throws Exception {
        // The activity is finished before super.tearDown so no instance is left running into the
        // next test.
        creditActivity.finish();
        super.tearDown();
    }
}
