/*
 * Lets the user edit one text value handed in by the caller and sends the edited text back as the
 * activity result. startForResult puts the old value under DATA_OLD, and onCreate pre-fills the
 * field with it. The OK view returns the text under DATA_RESULT with RESULT_OK, but only when the
 * text is non-empty. The back view closes the screen without a result.
 */
package com.dradetor.framework.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.dradetor.framework.R;
import com.dradetor.framework.view.DeletableEditText;
import com.dradetor.framework.view.TitleBarView;

public class ModifyDataActivity extends BaseActivity {

	private DeletableEditText mDEdit;

	/**
	 * Intent key for the value to pre-fill; startForResult writes it and onCreate reads it.
	 */
	public static final String DATA_OLD = "ModifyDataActivity_data_old";
	/**
	 * Intent key under which the caller finds the edited text in the result intent.
	 */
	public static final String DATA_RESULT = "ModifyDataActivity_data_result";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify);
		TitleBarView titleBarView = (TitleBarView) findViewById(R.id.common_titlebar);
		titleBarView.setTitle(getString(R.string.chat_group_set));
		titleBarView.setOKVisiable(true);
		titleBarView.setOKViewText(R.string.finish);
		mDEdit = (DeletableEditText) findViewById(R.id.dt_data);
		String oldData = getIntent().getStringExtra(DATA_OLD);
		// A missing or empty extra leaves the field at its layout default.
		if (!TextUtils.isEmpty(oldData)) {
			mDEdit.setText(oldData);
		}
		// Clicks on both title-bar views are routed to onClick below.
		addViewClick(R.id.iv_commmon_titlebar_back,
				R.id.tv_commmon_titlebar_ok);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		if (id == R.id.iv_commmon_titlebar_back) {
			// No setResult here, so the caller receives RESULT_CANCELED.
			finish();
		} else if (id == R.id.tv_commmon_titlebar_ok) {
			String data = mDEdit.getText();
			// Empty text keeps the screen open with a toast, and no result is set.
			if (TextUtils.isEmpty(data)) {
				Toast.makeText(mContext, R.string.chat_group_name_no_empty,
						Toast.LENGTH_SHORT).show();
			}else{
				Intent i=new Intent();
				i.putExtra(DATA_RESULT, data);
				setResult(Activity.RESULT_OK, i);
				finish();
			}
		}
	}

	public static void startForResult(Activity activity, String oldData,
			int requestCode) {
		Intent intent = new Intent(activity, ModifyDataActivity.class);
		intent.putExtra(DATA_OLD, oldData);
		activity.startActivityForResult(intent, requestCode);
	}

}
