/*
 * Lets the user edit one stored order address: name, province/city/county, street detail,
 * six-digit postal code and mobile number. initAddressView fills the form from UserDataHelper. The
 * area row opens SelectCity2Activity, whose result sets the area text and the three region codes.
 * The title bar's finish button validates the form with isEditAddressContent, and only when every
 * check passes are all eight values written back through UserDataHelper and the activity closed
 * with RESULT_CODE_ADDRESS. The back button closes without saving.
 */
package com.dradetor.burro_driver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dradetor.burro_driver.R;
import com.dradetor.burro_driver.util.UserDataHelper;
import com.dradetor.framework.activity.BaseActivity;
import com.dradetor.framework.interfaces.OnLeftBackClickListener;
import com.dradetor.framework.utils.FormatValidater;
import com.dradetor.framework.utils.LogUtil;
import com.dradetor.framework.view.TitleBarView;

public class AddressEditActivity extends BaseActivity implements View.OnClickListener {

	private EditText mNameText;
	private EditText mDetailText;
	private EditText mZipCodeText;
	private EditText mPhoneText;

	/**
	 * This is a custom result code, not RESULT_OK, so the calling screen must compare against
	 * 20001 to know the address was saved.
	 */
	private static final int RESULT_CODE_ADDRESS = 20001;
	private static final int REQUEST_CODE_SELECT_CITY = 1009;

	TextView mProCityTextView;

	ViewGroup rootLayout;

	/**
	 * Region codes kept alongside the displayed area text. They start from the stored values and
	 * are replaced only by a successful city pick, so they are saved unchanged if the user never
	 * reopens the picker.
	 */
	String proCode;
	String cityCode;
	String countyCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address_edit);
		TitleBarView titleBarView = (TitleBarView) findViewById(R.id.titlebar);
		titleBarView.setTitle(getString(R.string.activity_addressEdit_title));
		titleBarView.setLeftViewBack();
		titleBarView.setOKVisiable(true);
		titleBarView.setOKViewText(getString(R.string.finish));
		titleBarView.setOnOKClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isEditAddressContent()) {
					UserDataHelper.storeOrderName(mContext, mNameText.getText().toString());
					UserDataHelper.storeOrderAddress(mContext, mProCityTextView.getText().toString());
					UserDataHelper.storeOrderDetailAddress(mContext, mDetailText.getText().toString());
					UserDataHelper.storeOrderZipCode(mContext, mZipCodeText.getText().toString());
					UserDataHelper.storeOrderPhone(mContext, mPhoneText.getText().toString());
					UserDataHelper.storeOrderAddressCodePro(mContext, proCode);
					UserDataHelper.storeOrderAddressCodeCity(mContext, cityCode);
					UserDataHelper.storeOrderAddressCodeCounty(mContext, countyCode);

					// The result is set before finish so the caller receives it in
					// onActivityResult.
					setResult(RESULT_CODE_ADDRESS);
					finish();
				}
			}
		});

		titleBarView.setOnBackClickListener(new OnLeftBackClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.ll_editAddress_area).setOnClickListener(this);

		rootLayout = (ViewGroup) findViewById(R.id.root);

		mProCityTextView = (TextView) findViewById(R.id.tv_editAddress_area_detail);
		mNameText = (EditText) findViewById(R.id.et_editAddress_username);
		mDetailText = (EditText) findViewById(R.id.et_editAddress_addressDetail);
		mZipCodeText = (EditText) findViewById(R.id.et_editAddress_postalCode);
		mPhoneText = (EditText) findViewById(R.id.et_editAddress_phoneNumnber);

		initAddressView();
	}

	/**
	 * Checks run in a fixed order, and the first failure shows its toast and returns false, so
	 * only one message appears per tap. For example, a filled form with postal code 10001 passes
	 * the empty check but fails the length check.
	 */
	private boolean isEditAddressContent() {
		if (TextUtils.isEmpty(mNameText.getText().toString())) {
			Toast.makeText(mContext, "请填写您的名字!", Toast.LENGTH_SHORT).show();
			return false;
		}
		if (TextUtils.isEmpty(mProCityTextView.getText().toString())) {
			Toast.makeText(mContext, "请选择您的省市地址!", Toast.LENGTH_SHORT).show();
			return false;
		}
		if (TextUtils.isEmpty(mDetailText.getText().toString())) {
			Toast.makeText(mContext, "请填写您的详细地址!", Toast.LENGTH_SHORT).show();
			return false;
		}
		if (TextUtils.isEmpty(mZipCodeText.getText().toString())) {
			Toast.makeText(mContext, "请填写您的邮编!", Toast.LENGTH_SHORT).show();
			return false;
		}

		// Only the length is checked here, so any six characters the input field accepts will
		// pass.
		if (mZipCodeText.getText().toString().length() != 6) {
			Toast.makeText(mContext, "请输入正确的邮编!", Toast.LENGTH_SHORT).show();
			return false;
		}

		// Emptiness is checked first so an empty number gets the fill-in message rather than the
		// format message from FormatValidater.isMobileNum.
		if (TextUtils.isEmpty(mPhoneText.getText().toString())) {
			Toast.makeText(mContext, "请填写您的手机号!", Toast.LENGTH_SHORT).show();
			return false;
		} else {
			if (!FormatValidater.isMobileNum(mPhoneText.getText().toString())) {
				Toast.makeText(mContext, "请输入正确的手机号!", Toast.LENGTH_SHORT).show();
				return false;
			}
		}

		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_editAddress_area:
			SelectCity2Activity.startActivityForResult(this, REQUEST_CODE_SELECT_CITY);
			break;
		default:
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled picks and other request codes are ignored, leaving the previous area and codes
		// in place. On RESULT_OK it reads the extras "address", "provinceCode", "cityCode" and
		// "countyCode" from the returned Intent.
		if (requestCode == REQUEST_CODE_SELECT_CITY && resultCode == RESULT_OK) {
			String address = data.getStringExtra("address");
			mProCityTextView.setText(address);

			proCode = data.getStringExtra("provinceCode");
			cityCode = data.getStringExtra("cityCode");
			countyCode = data.getStringExtra("countyCode");

			LogUtil.i("proCode=" + proCode + " cityCode=" + cityCode + " countyCode=" + countyCode);
		}
	}

	/**
	 * Each text field is set only when its stored value is non-empty, so blank values leave the
	 * field as laid out. The three codes are copied as returned.
	 */
	private void initAddressView() {
		String name = UserDataHelper.getOrderName(mContext);
		if (!TextUtils.isEmpty(name)) {
			mNameText.setText(name);
		}

		String proCityName = UserDataHelper.getOrderAddress(mContext);
		if (!TextUtils.isEmpty(proCityName)) {
			mProCityTextView.setText(proCityName);
		}

		String detailAddress = UserDataHelper.getOrderDetailAddress(mContext);
		if (!TextUtils.isEmpty(detailAddress)) {
			mDetailText.setText(detailAddress);
		}

		String zipcode = UserDataHelper.getOrderZipCode(mContext);
		if (!TextUtils.isEmpty(zipcode)) {
			mZipCodeText.setText(zipcode);
		}

		String telephone = UserDataHelper.getOrderPhone(mContext);
		if (!TextUtils.isEmpty(telephone)) {
			mPhoneText.setText(telephone);
		}

		proCode = UserDataHelper.getOrderAddressCodePro(mContext);
		cityCode = UserDataHelper.getOrderAddressCodeCity(mContext);
		countyCode = UserDataHelper.getOrderAddressCodeCounty(mContext);
	}
}
