/*
 * Hosts the contact list fragment in its content container.
 */
package com.dradetor.uilib.activity;

import android.os.Bundle;

import com.dradetor.framework.activity.BaseActivity;
import com.dradetor.uilib.R;
import com.dradetor.uilib.fragment.LJContactListActivityFragment;

public class LJContactsListActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ljcontect_list);

		// Only on first creation: after recreation the fragment manager restores the fragment, and
		// adding again would stack a second copy.
		if (savedInstanceState == null) {
			getSupportFragmentManager()
					.beginTransaction()
					.add(R.id.content_contect_list,
							LJContactListActivityFragment
									.getLJContactsInstance()).commitAllowingStateLoss();
		}
	}
}
