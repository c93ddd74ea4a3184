/*
 * Displays one insurance product passed in as a serializable extra and, after a login check, opens
 * the car-info form to buy it. onCreate fills each view only when its field is non-empty. onClick
 * starts EditInsuranceCarInfoActivity with the product id and logs a buy event. An OK result from
 * that form is passed on to this screen's caller before it closes.
 */
package com.dradetor.burro_driver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradetor.burro_driver.BurroApplication;
import com.dradetor.burro_driver.R;
import com.dradetor.burro_driver.analytics.event.TrackingEvents;
import com.dradetor.burro_driver.bean.Insurances;
import com.dradetor.burro_driver.util.ImageLoader;
import com.dradetor.framework.activity.BaseActivity;

public class CarInsuranceDeatailActivity extends BaseActivity implements OnClickListener {

	private ImageView imageView;
	private TextView nameView, priceView, serviceView;
	private TextView knowView, stepView, compensationView;
	private Insurances insurance;
	private LinearLayout serviceLayout;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passing OK on lets the insurance list that opened this screen close too.
		if (resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.tv_confirm:
			// Both a logged-in user and a product are required; otherwise the click does nothing.
			if (BurroApplication.getInstance().accountHelper.loginValidate(context) && insurance != null) {
				Intent intent = new Intent(CarInsuranceDeatailActivity.this,
						EditInsuranceCarInfoActivity.class);
				intent.putExtra("id", insurance.id);
				startActivityForResult(intent, 1);
				// The buy event is recorded only when the form is actually opened.
				String event = TrackingEvents.INSURANCE_BUY;
				BurroApplication.getInstance().actionUtil.addAction(event, "click");

			}
			break;

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_car_insurance);
		findViewById(R.id.tv_confirm).setOnClickListener(this);
		findViewById(R.id.btn_back).setOnClickListener(this);
		imageView = (ImageView) findViewById(R.id.insurance_icon);
		nameView = (TextView) findViewById(R.id.insurance_name);
		priceView = (TextView) findViewById(R.id.insurance_price);
		serviceView = (TextView) findViewById(R.id.service_content);
		knowView = (TextView) findViewById(R.id.insurance_know_content);
		stepView = (TextView) findViewById(R.id.insurance_step_content);
		compensationView = (TextView) findViewById(R.id.Compensation_step_content);
		serviceLayout = (LinearLayout) findViewById(R.id.insurance_service_layout);
		// The key matches the extra put by the insurance list screens. Without it, insurance is
		// null and every view keeps its layout text.
		insurance = (Insurances) getIntent().getSerializableExtra("insurances");
		if (insurance != null) {
			if (!TextUtils.isEmpty(insurance.imagesDisplay)) {
				ImageLoader.display(insurance.imagesDisplay, imageView,
						R.drawable.ic_market);
			}
			if (!TextUtils.isEmpty(insurance.name)) {
				nameView.setText("" + insurance.name);
			}
			// The price is a string shown as is, without the two-decimal formatting used for
			// parts.
			if (!TextUtils.isEmpty(insurance.price)) {
				priceView.setText("" + insurance.price);
			}
			// A brand X is shown as 本商品由X投保, and an empty brand hides the whole service row.
			if (!TextUtils.isEmpty(insurance.brand)) {
				serviceView.setText("本商品由" + insurance.brand + "投保");
			} else {
				serviceLayout.setVisibility(View.GONE);
			}
			// Text fields are trimmed, so leading or trailing whitespace and blank lines in the
			// data do not show.
			if (!TextUtils.isEmpty(insurance.readme)) {
				knowView.setText("" + insurance.readme.trim());
			}
			if (!TextUtils.isEmpty(insurance.buyProcess)) {
				stepView.setText("" + insurance.buyProcess.trim());
			}
			if (!TextUtils.isEmpty(insurance.insurProcess)) {
				compensationView.setText("" + insurance.insurProcess.trim());
			}
		}
	}
}
