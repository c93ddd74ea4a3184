/*
 * Collects a complaint reason for an order and posts it through MobileApi. When the intent's
 * complaintBefore flag is set, it instead shows only the status of the earlier complaint. Reason
 * rows are built from the intent's reasons array, and tapping a row checks it and records its
 * text. Focusing the free-text box clears every row and sets checkedReasonId to -1, so submitting
 * reads the typed text instead. The driver, order and owner ids also come from the intent.
 */
package com.dradetor.burro_driver.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dradetor.burro_driver.R;
import com.dradetor.burro_driver.http.MobileApi;
import com.dradetor.framework.activity.BaseActivity;
import com.dradetor.framework.bean.BaseResponse;
import com.dradetor.framework.http.JsonHttpResponseHandler;
import com.dradetor.framework.utils.Tool;
import com.dradetor.framework.view.ToastView;

public class ComplaintActivity extends BaseActivity implements
		TextView.OnEditorActionListener, View.OnFocusChangeListener {

	private EditText otherReasonEdit;
	private String checkedReason;
	private int checkedReasonId;
	private String[] reasons;
	private LinearLayout reasonsLayout;
	private int[] reasonIds = { R.string.tip_complaint_reason_1,
			R.string.tip_complaint_reason_2, R.string.tip_complaint_reason_3,
			R.string.tip_complaint_reason_4, R.string.tip_complaint_reason_5 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_complaint);
		addViewClick(R.id.btn_back, R.id.btn_commit);
		
		reasonsLayout = (LinearLayout) findViewById(R.id.reason_list);
		otherReasonEdit = (EditText) findViewById(R.id.other_reason_edit);
		otherReasonEdit.setOnFocusChangeListener(this);
		
		//如果已经申请过 则不显示输入框和提交按钮
		if(getIntent().getBooleanExtra("complaintBefore", false)){
			findViewById(R.id.already_complain).setVisibility(View.VISIBLE);
			findViewById(R.id.complain_view).setVisibility(View.GONE);
			
			// Status 0, 1 and 2 map to untreated, accepted and rejected text, and any other value
			// keeps the untreated text.
			int status = getIntent().getIntExtra("status", 0);
			int statusInfoId = R.string.tip_complaint_untreated;
			// 状态：0-未处理,1-受理,2-拒绝
			if(status == 0){
				statusInfoId = R.string.tip_complaint_untreated;
			}else if(status == 1){
				statusInfoId = R.string.tip_complaint_accept;
			}else if(status == 2){
				statusInfoId = R.string.tip_complaint_reject;
			}
			
			((TextView) findViewById(R.id.complaint_status_info)).setText(statusInfoId);
		}else{
			reasons = getIntent().getStringArrayExtra("reasons");

			for (int i = 0; i < reasons.length; i++) {
				View reasonView = getLayoutInflater().inflate(
						R.layout.item_complaint_reason, reasonsLayout, false);
				((TextView) reasonView.findViewById(R.id.reason))
						.setText(reasons[i]);
				// Row ids are the index plus 3000, which the row listener subtracts to find the
				// text. For example, the third row gets id 3002 and reads reasons[2].
				reasonView.setId(i + 3000);
				reasonView.setOnClickListener(reasonOnClickListener);
				reasonsLayout.addView(reasonView);
			}
		}
		
	}

	@Override
	public void onClick(View v) {
		// Every click first drops focus from the text box and hides the keyboard.
		otherReasonEdit.clearFocus();
		Tool.hideKeyboard(this);
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_commit:
			complain();
			break;
		}
	}

	private void complain() {
		// checkedReasonId starts at 0, so the typed text is used only after unCheckedAllCheckBox
		// has set -1 and no row was picked since. An empty result, including no choice at all,
		// shows a toast and sends nothing.
		if(checkedReasonId == -1){
			checkedReason = otherReasonEdit.getText().toString();
		}
		if(TextUtils.isEmpty(checkedReason)){
			ToastView.makeText(mContext, R.string.tip_please_select_reason,
					Toast.LENGTH_SHORT).show();
		}else{
			// Missing long extras default to 0.
			long driverId = getIntent().getLongExtra("driverId", 0);
			String orderId = getIntent().getStringExtra("orderId");
			long ownerId = getIntent().getLongExtra("ownerId", 0);
			MobileApi.complain(mContext, driverId, orderId, ownerId,
					checkedReason,
					new JsonHttpResponseHandler<BaseResponse>(mContext, true) {

						@Override
						protected void onSuccess(String json, BaseResponse bean) {
							// Only an OK result acts here: it shows a toast, sets RESULT_OK for
							// the caller and finishes.
							if (isResultOK(bean)) {
								ToastView.makeText(mContext,
										R.string.submit_success,
										Toast.LENGTH_SHORT).show();
								setResult(RESULT_OK);
								finish();
							}
						}
					});

		}
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

		// Returning false leaves the editor action to default handling.
		return false;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			unCheckedAllCheckBox();
		}
	}

	private View.OnClickListener reasonOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			otherReasonEdit.clearFocus();
			Tool.hideKeyboard(ComplaintActivity.this);
			// Unchecking first resets checkedReasonId to -1, so the row id must be assigned after
			// it.
			unCheckedAllCheckBox();
			checkedReasonId = v.getId();
			checkedReason = ComplaintActivity.this.reasons[v.getId() - 3000];
			((CheckBox) v.findViewById(R.id.checkbox)).setChecked(true);
		}
	};

	private void unCheckedAllCheckBox() {
		// Every child of reasonsLayout must hold a CheckBox with id checkbox, as each reason row
		// does.
		for (int i = 0, count = reasonsLayout.getChildCount(); i < count; i++) {
			((CheckBox) reasonsLayout.getChildAt(i).findViewById(R.id.checkbox))
					.setChecked(false);
		}
		checkedReasonId = -1;
	}
}
