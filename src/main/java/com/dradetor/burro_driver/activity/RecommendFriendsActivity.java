/*
 * Lets the user recommend the app to a phone number as either a goods owner or a driver, chosen by
 * two radio tabs that set isDriver and move an underline. Confirm validates the number and calls
 * MobileApi.recommend with isDriver. On success it clears the field, keeps the number and the
 * server message, and shows the "not received SMS" link. That link opens an SMS composer to the
 * kept number with the message as its body. The fast-channel button opens ContactsListActivity
 * with the same isDriver flag, and each click logs the MeAction matching the current tab.
 */
package com.dradetor.burro_driver.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dradetor.burro_driver.R;
import com.dradetor.burro_driver.action.enums.MeAction;
import com.dradetor.burro_driver.http.MobileApi;
import com.dradetor.framework.activity.BaseActivity;
import com.dradetor.framework.bean.BaseResponse;
import com.dradetor.framework.http.JsonHttpResponseHandler;
import com.dradetor.framework.utils.FormatValidater;
import com.dradetor.framework.utils.Tool;

public class RecommendFriendsActivity extends BaseActivity implements View.OnClickListener,
		RadioGroup.OnCheckedChangeListener {
	// tab
	View tabBottomLineView;
	RadioGroup tabs;

	// 电话
	EditText phoneET;
	// 提示
	TextView tipTV;

	// 是否推荐司机
	boolean isDriver;

	TextView notReceiveSmsTV;
	String number, message;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_recommend_friends);

		findViewById(R.id.btn_back).setOnClickListener(this);


		tabBottomLineView = findViewById(R.id.tab_bottom_line);
		tabs = (RadioGroup) findViewById(R.id.tabs);
		tabs.setOnCheckedChangeListener(this);
		// The tab is checked after 300 ms; views report left and width as 0 before layout, and
		// onCheckedChanged sizes the underline from them. Until then isDriver keeps its default of
		// false.
		tabs.postDelayed(new Runnable() {

			@Override
			public void run() {
				tabs.check(R.id.tab_recommend_owner);
			}
		}, 300);


		findViewById(R.id.btn_fast_channel).setOnClickListener(this);

		phoneET = (EditText) findViewById(R.id.phone_edit);
		tipTV = (TextView) findViewById(R.id.tip);

		findViewById(R.id.btn_confirm_recommend).setOnClickListener(this);

		notReceiveSmsTV = (TextView) findViewById(R.id.not_receive_sms);
		notReceiveSmsTV.setOnClickListener(this);

	}

	// 点击确认推荐
	private void recommend() {

		String phoneNum = "";
		if (phoneET.getText() != null)
			phoneNum = phoneET.getText().toString();

		// 判断电话号码是正
		if (!FormatValidater.isMobileNum(phoneNum)) {
			Toast.makeText(mContext, R.string.wrong_phone, Toast.LENGTH_LONG).show();
		} else {
			// 发送推荐请求
			MobileApi.recommend(mContext, phoneNum, isDriver,
					new JsonHttpResponseHandler<BaseResponse>(mContext, true) {

						@Override
						public void onSuccess(String HttpResult, BaseResponse bean) {

							// The number is read from the field when the response arrives, before
							// the field is cleared, and sendSms uses it later.
							number = phoneET.getText() != null ? phoneET.getText().toString() : "";

							if (isResultOK(bean)) {
								phoneET.setText(null);

								Toast.makeText(mContext, R.string.recommend_success,
										Toast.LENGTH_SHORT).show();
								message = bean.message;

								// The link appears only when the server sent a non-empty message;
								// nothing in this class hides it again.
								if (!TextUtils.isEmpty(message))
									notReceiveSmsTV.setVisibility(View.VISIBLE);
							}
						}
					});
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			Tool.hideKeyboard(this);
			finish();
			break;
		case R.id.btn_fast_channel:
			if (isDriver) {
				addAction(MeAction.Recommend.RecommendDriver.GOTO_CONTACT_LIST);
			} else {
				addAction(MeAction.Recommend.RecommendCargo.GOTO_CONTACT_LIST);
			}
			Intent intent = new Intent(mContext, ContactsListActivity.class);
			intent.putExtra("is_driver", isDriver);
			startActivity(intent);
			break;
		case R.id.btn_confirm_recommend:
			if (isDriver) {
				addAction(MeAction.Recommend.RecommendDriver.CLICK_FONFIRM_RECOMMEND);
			} else {
				addAction(MeAction.Recommend.RecommendCargo.CLICK_FONFIRM_RECOMMEND);
			}
			recommend();
			break;
		case R.id.not_receive_sms:
			if (isDriver) {
				addAction(MeAction.Recommend.RecommendDriver.SEND_RECOMMEND_SMS);
			} else {
				addAction(MeAction.Recommend.RecommendCargo.SEND_RECOMMEND_SMS);
			}
			sendSms();
			break;

		}
	}

	private void sendSms() {
		// Does nothing until a successful recommendation has stored a valid number and a message.
		// Any exception from starting the SMS app, such as no app handling smsto, is caught and
		// printed.
		if (FormatValidater.isMobileNum(number) && !TextUtils.isEmpty(message))
			try {
				Uri uri = Uri.parse("smsto:" + number);
				Intent sendIntent = new Intent(Intent.ACTION_VIEW, uri);
				sendIntent.putExtra("sms_body", message);
				startActivity(sendIntent);
			} catch (Exception e) {
				e.printStackTrace();
			}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// The underline is placed under the checked button by copying the button's left edge into
		// its left margin and the button's width into its width.
		RelativeLayout.LayoutParams lp;
		lp = (RelativeLayout.LayoutParams) tabBottomLineView.getLayoutParams();

		View rb = group.findViewById(checkedId);
		lp.setMargins(rb.getLeft(), 0, 0, 0);
		lp.width = rb.getWidth();

		tabBottomLineView.setLayoutParams(lp);

		switch (checkedId) {
		case R.id.tab_recommend_owner:
			addAction(MeAction.Recommend.GOTO_RECOMMEND_CARGO);
			isDriver = false;
			tipTV.setText(R.string.tip_recommend_to_goods_owner);
			break;
		case R.id.tab_recommend_driver:
			addAction(MeAction.Recommend.GOTO_RECOMMEND_DRIVER);
			isDriver = true;
			tipTV.setText(R.string.tip_recommend_to_driver);
			break;
		}
	}
}
