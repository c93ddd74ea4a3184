/*
 * Hosts a GoodsListFragment inside a dial-capable base activity.
 */
package com.dradetor.burro_driver.activity;

import android.os.Bundle;

import com.dradetor.burro_driver.R;
import com.dradetor.burro_driver.fragment.GoodsListFragment;
import com.dradetor.framework.activity.BaseDialActivity;

public class GoodsListActivity extends BaseDialActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_list);
        // On recreation the fragment manager restores the fragment itself, so adding it again
        // would stack a duplicate.
        if (savedInstanceState == null) {
            this.getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, new GoodsListFragment()).commit();
        }
    }
}
