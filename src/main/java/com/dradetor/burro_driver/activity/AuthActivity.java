/*
 * Hosts the real-name and vehicle certification forms as two tabs, each a fragment in its own
 * container, and picks photos for them. Tab clicks go through tabSwitch, which recolours the tab
 * labels and calls showRAuth or showCAuth. These add their fragment once and afterwards only
 * toggle container visibility, so both forms keep their input while hidden. A fragment asks for a
 * photo with pickePicture, and onGetPicture posts the chosen path as a sticky EventBus string
 * prefixed by that request's event tag. The selected tab and the pending tag survive recreation
 * through onSaveInstanceState.
 */
package com.dradetor.burro_driver.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dradetor.burro_driver.R;
import com.dradetor.burro_driver.action.enums.MeAction;
import com.dradetor.burro_driver.fragment.CarAuthFragment;
import com.dradetor.burro_driver.fragment.RealNameAuthFragment;
import com.dradetor.framework.picture.SelectPictureActivity;
import com.dradetor.framework.utils.LogUtil;

import de.greenrobot.event.EventBus;

public class AuthActivity extends SelectPictureActivity implements View.OnClickListener {

	/**
	 * 要求显示车辆认证TAB, 供外部直接使用
	 */
	public static final String NOTICE_SHOW_CAR_AUTH_TAB = "show_car_auth_tab";

	/**
	 * Bundle key for the pending picture event tag. It is saved so that a photo picked while the
	 * activity is recreated still carries its tag.
	 */
	public static final String CURRENT_EVENT = "current_event";

	private int mSelectedTabId;
	private View mTabRAuthLine;
	private View mTabCAuthLine;
	private TextView mTabRAuthTv;
	private TextView mTabCAuthTv;
	private View mContainerName;
	private View mContainerCar;
	private RealNameAuthFragment mRAuthFragment;
	private CarAuthFragment mCAuthFragment;
	private boolean mShowCarTab = false;
	/**
	 * Set through setInfoChanged. When true, leaving by the back button or by system back returns
	 * RESULT_OK to the caller.
	 */
	private boolean mInfoChanged = false;
	private String mCurrentEvent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_auth);
		findViewById(R.id.btn_back).setOnClickListener(this);
		mTabRAuthTv = (TextView) findViewById(R.id.tab_real_name_auth);
		mTabRAuthTv.setOnClickListener(this);
		mTabCAuthTv = (TextView) findViewById(R.id.tab_car_auth);
		mTabCAuthTv.setOnClickListener(this);
		mTabRAuthLine = findViewById(R.id.tab_real_name_line);
		mTabCAuthLine = findViewById(R.id.tab_car_auth_line);

		// Starts on the real-name tab id, so tabSwitch(R.id.tab_car_auth) below sees a different
		// id and switches. The real-name case calls showRAuth directly, because tabSwitch would do
		// nothing for the id that is already selected.
		mSelectedTabId = R.id.tab_real_name_auth;

		mContainerName = findViewById(R.id.fragment_container_name);
		mContainerCar = findViewById(R.id.fragment_container_car);
		// A fresh start reads the tab choice from the launching intent. A recreated activity
		// restores both the tab and the pending event tag from the saved bundle.
		if (savedInstanceState == null) {
			mShowCarTab = getIntent().getBooleanExtra(NOTICE_SHOW_CAR_AUTH_TAB, false);
		} else {
			mShowCarTab = savedInstanceState.getBoolean(NOTICE_SHOW_CAR_AUTH_TAB, false);
			mCurrentEvent = savedInstanceState.getString(CURRENT_EVENT);
		}

		if (mShowCarTab) {
			tabSwitch(R.id.tab_car_auth);
		} else {
			showRAuth();
		}
		LogUtil.e(toString(), "onCreate " + mCurrentEvent);
	}

	public void showRAuth() {
		mShowCarTab = false;
		addAction(MeAction.MyCertification.REAL_NAME_REVIEW_CLICK);
		FragmentManager fm = getSupportFragmentManager();
		// findFragmentById returns any fragment the fragment manager already restored after
		// recreation, which keeps a second copy from being added to the container.
		mRAuthFragment = (RealNameAuthFragment) fm.findFragmentById(R.id.fragment_container_name);
		if (mRAuthFragment == null) {
			mRAuthFragment = new RealNameAuthFragment();
			FragmentTransaction ft = fm.beginTransaction();
			ft.add(R.id.fragment_container_name, mRAuthFragment);
			// commitAllowingStateLoss lets the add go through even if the activity state has
			// already been saved.
			ft.commitAllowingStateLoss();
		}
		mContainerName.setVisibility(View.VISIBLE);
		mContainerCar.setVisibility(View.GONE);
	}

	public void showCAuth() {
		mShowCarTab = true;
		addAction(MeAction.MyCertification.ENTERPRISE_REVIEW_CLICK);
		FragmentManager fm = getSupportFragmentManager();
		mCAuthFragment = (CarAuthFragment) fm.findFragmentById(R.id.fragment_container_car);
		if (mCAuthFragment == null) {
			mCAuthFragment = new CarAuthFragment();
			FragmentTransaction ft = fm.beginTransaction();
			ft.add(R.id.fragment_container_car, mCAuthFragment);
			ft.commitAllowingStateLoss();
		}
		mContainerName.setVisibility(View.GONE);
		mContainerCar.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			if (mInfoChanged) {
				setResult(RESULT_OK);
			}
			finish();
			break;
		case R.id.tab_real_name_auth:
			tabSwitch(R.id.tab_real_name_auth);
			break;
		case R.id.tab_car_auth:
			tabSwitch(R.id.tab_car_auth);
			break;
		}
	}

	public void tabSwitch(int tabId) {
		// Does nothing when the tab is already selected, which also skips showRAuth or showCAuth.
		if (mSelectedTabId != tabId) {
			mSelectedTabId = tabId;
			if (tabId == R.id.tab_real_name_auth) {
				mTabRAuthTv.setTextColor(getResources().getColor(R.color.red_f75b47));
				mTabRAuthLine.setVisibility(View.VISIBLE);

				mTabCAuthTv.setTextColor(getResources().getColor(R.color.item_content));
				mTabCAuthLine.setVisibility(View.INVISIBLE);

				showRAuth();
			} else {
				mTabRAuthTv.setTextColor(getResources().getColor(R.color.item_content));
				mTabRAuthLine.setVisibility(View.INVISIBLE);

				mTabCAuthTv.setTextColor(getResources().getColor(R.color.red_f75b47));
				mTabCAuthLine.setVisibility(View.VISIBLE);

				showCAuth();
			}
		}
	}

	public void pickePicture(String event) {
		// Whitespace-only tags are ignored. A valid tag is kept until a picture arrives.
		if (!TextUtils.isEmpty(event.trim())) {
			mCurrentEvent = event;
			showPicturePicker(false);
		}
	}

	@Override
	protected void onGetPicture(String filePath) {
		if (filePath != null) {
			LogUtil.e(this.toString(), "onGetPicture " + mCurrentEvent + filePath);
			// The posted string is the tag followed directly by the path, so tag "front" and path
			// "/sdcard/a.jpg" give "front/sdcard/a.jpg". Because it is sticky, it is still
			// delivered to a subscriber that registers after the post.
			EventBus.getDefault().postSticky(mCurrentEvent + filePath);
			mCurrentEvent = null;
		}
	}

	/**
	 * This and the following lifecycle overrides only log the pending tag or the focus state, then
	 * defer to the superclass.
	 */
	@Override
	protected void onDestroy() {
		// may not called
		LogUtil.e(this.toString(), "onCreate " + mCurrentEvent);
		super.onDestroy();
	}

	@Override
	public void onPause() {
		LogUtil.e(this.toString(), "onPause " + mCurrentEvent);
		super.onPause();
	}

	@Override
	public void onResume() {
		LogUtil.e(this.toString(), "onResume " + mCurrentEvent);
		super.onResume();
	}

	@Override
	public void onAttachedToWindow() {
		LogUtil.e(this.toString(), "onAttachedToWindow " + mCurrentEvent);
		super.onAttachedToWindow();
	}

	@Override
	public void onDetachedFromWindow() {
		LogUtil.e(this.toString(), "onDetachedFromWindow " + mCurrentEvent);
		super.onDetachedFromWindow();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		LogUtil.e(this.toString(), "onWindowFocusChanged " + hasFocus);
		super.onWindowFocusChanged(hasFocus);
	}

	public void setInfoChanged(boolean changed) {
		mInfoChanged = changed;
	}

	@Override
	public void onBackPressed() {
		if (mInfoChanged) {
			setResult(RESULT_OK);
		}
		super.onBackPressed();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Saved before super so that onCreate can restore the tab choice and the pending tag.
		outState.putBoolean(NOTICE_SHOW_CAR_AUTH_TAB, mShowCarTab);
		outState.putString(CURRENT_EVENT, mCurrentEvent);
		super.onSaveInstanceState(outState);
	}
}
