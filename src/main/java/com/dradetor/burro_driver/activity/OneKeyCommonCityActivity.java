/*
 * Holds a single OneKeyCommonCityActivityFragment inside a BaseDialActivity.
 */
package com.dradetor.burro_driver.activity;

import android.os.Bundle;

import com.dradetor.burro_driver.R;
import com.dradetor.burro_driver.fragment.OneKeyCommonCityActivityFragment;
import com.dradetor.framework.activity.BaseDialActivity;

public class OneKeyCommonCityActivity extends BaseDialActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_single_fragment);
        // The fragment is added only on a fresh start, because on recreation the fragment manager
        // restores the existing one and a second add would duplicate it.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, new OneKeyCommonCityActivityFragment()).commitAllowingStateLoss();
        }
    }
}
