/*
 * Entry screen for adding friends. The single onClick dispatches by view id: the search entry
 * opens RelativeUserActivity, the contacts entry opens AddContactsFriendsActivity, and the back
 * arrow closes the screen.
 */
package com.umeng.comm.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.umeng.comm.ui.R;

public class AddFriendsActivity extends BaseFragmentActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_friends);
		findViewById(R.id.iv_commmon_titlebar_back).setOnClickListener(this);
		((TextView) findViewById(R.id.tv_common_titlebar_title)).setText("添加好友");
		findViewById(R.id.add_friends_search).setOnClickListener(this);
		findViewById(R.id.add_friends_contacts).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// One listener serves all three views, so dispatch is by view id, and any other id is
		// ignored.
		int id = v.getId();
		if (id == R.id.add_friends_search) {
			Intent search = new Intent(AddFriendsActivity.this,RelativeUserActivity.class);
			startActivity(search);
		} else if (id == R.id.add_friends_contacts) {
			Intent contacts = new Intent(AddFriendsActivity.this,AddContactsFriendsActivity.class);
			startActivity(contacts);
		} else if (id == R.id.iv_commmon_titlebar_back) {
			finish();
		}
	}
}
