/*
 * Shows an advertisement image in full screen, taken from a serialized ADInfo passed under the
 * "adinfo" extra. The screen closes itself after three seconds with a slide-out-top animation.
 * When the ad has a link, a tap closes the ad and opens the link in WebViewActivity.
 * startActivityIfNeed launches the screen only when an image URL exists, and onDestroy cancels the
 * pending auto-close.
 */
package com.dradetor.burro_driver.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.dradetor.burro_driver.R;
import com.dradetor.framework.activity.BaseActivity;
import com.dradetor.framework.bean.ADInfo;
import com.squareup.picasso.Picasso;

public class ADActivity extends BaseActivity implements OnClickListener {
	/**
	 * The Handler is created with the activity on the main thread, so closeRunnable runs there and
	 * may call finish().
	 */
	private Handler mHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 全屏显示
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		ImageView iv = new ImageView(this);
		setContentView(iv);
		iv.setScaleType(ScaleType.CENTER_CROP);

		// Precondition: the "adinfo" extra must be present. startActivityIfNeed guarantees this,
		// but a launch without the extra would dereference null here.
		final ADInfo info = (ADInfo) getIntent().getSerializableExtra("adinfo");
		if (!TextUtils.isEmpty(info.img)) {
			Picasso.with(mContext).load(info.img).into(iv);
		}
		if (!TextUtils.isEmpty(info.href)) {
			iv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// finish() runs before the link opens, so pressing back on the web page does
					// not return to the ad.
					finish();
					WebViewActivity.startActivity(ADActivity.this, info.href, true);
				}
			});
		}
		// Auto-close delay of 3000 ms.
		mHandler.postDelayed(closeRunnable, 3000);
	}

	private Runnable closeRunnable = new Runnable() {
		@Override
		public void run() {
			// This skips a second finish and the exit animation when a tap has already finished
			// the activity.
			if (!isFinishing()) {
				finish();
				// No enter animation (0); the ad slides out toward the top.
				overridePendingTransition(0, R.anim.abc_slide_out_top);
			}
		}
	};

	@Override
	protected void onDestroy() {
		// Removes the pending close so it cannot run after the activity is destroyed.
		mHandler.removeCallbacks(closeRunnable);
		super.onDestroy();
	}

	public static final void startActivityIfNeed(Activity context, ADInfo adInfo) {
		// A null ad or an empty image URL means nothing is shown and no activity starts.
		if (adInfo != null && !TextUtils.isEmpty(adInfo.img)) {
			Intent intent = new Intent(context, ADActivity.class);
			intent.putExtra("adinfo", adInfo);
			context.startActivity(intent);
		}
	}

	@Override
	public void onClick(View v) {

	}
}
