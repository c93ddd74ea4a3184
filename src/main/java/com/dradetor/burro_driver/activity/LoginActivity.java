/*
 * Shows the login screen as a two-tab ViewPager, account and SMS login, linked to a title
 * indicator. When opened from the main activity with start_from "mainactivity", the back button is
 * hidden and pressing back twice within three seconds exits, but only while no user is logged in.
 * Closing can post "close.goods_detail" on EventBus, depending on the "goods_detail" extra.
 */
package com.dradetor.burro_driver.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.dradetor.burro_driver.BurroApplication;
import com.dradetor.burro_driver.R;
import com.dradetor.burro_driver.adapter.LoginPagerAdapter;
import com.dradetor.framework.activity.BaseActivity;
import com.dradetor.framework.utils.Tool;
import com.dradetor.framework.view.ToastView;
import com.dradetor.framework.view.ViewPagerIndicator;

import de.greenrobot.event.EventBus;

public class LoginActivity extends BaseActivity {
    private ViewPagerIndicator mIndicator;
    private LoginPagerAdapter mAdapter;
    private ViewPager viewPager;

    /**
     * Set by the first back press and cleared by the handler after the delay, which opens the
     * window for the second press.
     */
    private boolean isExit = false;
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            isExit = false;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // Without a back button, leaving the screen goes through onBackPressed and its exit rule.
        if ("mainactivity".equals(getIntent().getStringExtra("start_from"))) {// 表明是从主页面跳到的Login
            findViewById(R.id.btn_back).setVisibility(View.GONE);
        }
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        mAdapter = new LoginPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(mAdapter);

        mIndicator = (ViewPagerIndicator) findViewById(R.id.titles);
        String[] titles = {getString(R.string.account_login), getString(R.string.sms_login)};
        mIndicator.setTabItemTitles(titles);
        // 0 makes the account login tab the first one shown.
        mIndicator.setViewPager(viewPager, 0);

        addViewClick(R.id.btn_back);
        findViewById(R.id.btn_register).setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                // The event is sent only when the "goods_detail" extra holds the string
                // "start_from".
                if ("start_from".equals(getIntent().getStringExtra("goods_detail"))) {
                    EventBus.getDefault().post("close.goods_detail");
                }
                // The keyboard is hidden before finishing so it does not stay up over the previous
                // screen.
                Tool.hideKeyboard(this);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Both conditions are needed: a logged-in user, or any other opener, falls through to the
        // plain back handling.
        if ("mainactivity".equals(getIntent().getStringExtra("start_from"))
                && !BurroApplication.getInstance().accountHelper.isLogin(mContext)) {
            if (!isExit) {
                isExit = true;
                ToastView.makeView(getApplicationContext(), R.string.again_exit, R.drawable.ic_launcher, Toast.LENGTH_LONG)
                        .setGravity(Gravity.CENTER).show();
                // After 3000 ms the handler clears isExit, so a second press later than that shows
                // the toast again instead of exiting.
                handler.sendEmptyMessageDelayed(0, 3000);
            } else {
                // Other screens are told that the user left without logging in, and the pending
                // toast is cancelled after finishing.
                EventBus.getDefault().post("user_not_login_and_logout");
                finish();
                ToastView.cancel();
            }
        } else {
            if ("start_from".equals(getIntent().getStringExtra("goods_detail"))) {
                EventBus.getDefault().post("close.goods_detail");
            }
            super.onBackPressed();
        }
    }

    /**
     * Starts the screen with startActivity, so no result is requested; the string is stored as
     * start_from, and "mainactivity" turns on the behaviour above.
     */
    public static void startActivityForResult(Context activity, String isFromMainActivity) {
        Intent intent = new Intent(activity, LoginActivity.class);
        intent.putExtra("start_from", isFromMainActivity);
        activity.startActivity(intent);
    }
}
