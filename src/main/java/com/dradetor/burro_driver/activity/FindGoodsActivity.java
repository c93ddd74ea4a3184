/*
 * Hosts a GoodsFragment in the container of the activity_comm_tab layout.
 */
package com.dradetor.burro_driver.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.dradetor.burro_driver.R;
import com.dradetor.burro_driver.fragment.GoodsFragment;
import com.dradetor.framework.activity.BaseDialActivity;

public class FindGoodsActivity extends BaseDialActivity {
	FragmentManager manager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comm_tab);
		manager = getSupportFragmentManager();
		// Added only on first creation, because on recreation the fragment manager restores the
		// fragment it already held, and adding again would stack a second copy.
		if (savedInstanceState == null) {
			GoodsFragment goodsFragment = new GoodsFragment();
			manager.beginTransaction()
					.add(R.id.fragment_comm_container, goodsFragment).commit();
		}

	}
}
