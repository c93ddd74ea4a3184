/*
 * Splash screen: before super.onCreate it saves the screen width and height to preferences, adds
 * device-info headers to BurroHttp and initialises CacheUtil. It then fades its layout in from 30%
 * to full opacity over two seconds, and the end of that animation triggers redirectTo.
 * MainActivity is opened only when AntiEmulator.checkEmulator returns false, and the splash
 * finishes either way.
 */
package com.dradetor.burro_driver.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.dradetor.burro_driver.R;
import com.dradetor.framework.FrameworkConfig;
import com.dradetor.framework.http.BurroHttp;
import com.dradetor.framework.utils.ADUtils;
import com.dradetor.framework.utils.AntiEmulator;
import com.dradetor.framework.utils.CacheUtil;
import com.dradetor.framework.utils.DisplayUtil;
import com.dradetor.framework.utils.PrefHelper;

public class StartActivity extends Activity {
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // store screen width/height
        final PrefHelper prefHelper = PrefHelper.getInstance(this);
        prefHelper.storePref("width", DisplayUtil.getScreenWidth(this));
        prefHelper.storePref("height", DisplayUtil.getScreenHeight(this));

        BurroHttp.addDeviceInfoHeader();

        CacheUtil.init(getApplicationContext());
        super.onCreate(savedInstanceState);

        View startView = View.inflate(this, R.layout.activity_start, null);
        setContentView(startView);
        context = this;
        AlphaAnimation aa = new AlphaAnimation(0.3f, 1.0f);
        aa.setDuration(2000);
        // setAnimation only attaches the animation, which runs once the view is drawn; its end
        // listener is the only path that leaves this screen.
        startView.setAnimation(aa);
        aa.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {}

            @Override
            public void onAnimationRepeat(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {
                redirectTo();
            }
        });
        if (FrameworkConfig.isDebugMode())
            strictMode();
        ADUtils.updateStartADInfo(getApplicationContext());
    }

    @TargetApi(11)
    private void strictMode() {
    }

    private void redirectTo() {
        if (!AntiEmulator.checkEmulator(this)) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
        }
        // finish() runs whether or not MainActivity was started, so the splash never stays in the
        // back stack.
        finish();
    }
}
