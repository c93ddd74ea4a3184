/*
 * Settings screen. One click handler sends each setting to its action: rate the app in a market
 * app, open the guide page, change password, feedback, check for updates, toggle the new-goods
 * push preference, and log out. Each action records a stat event first. onCreate wires the
 * listeners, restores the push switch from preferences and shows the logout entry only for a
 * logged-in account.
 */
package com.dradetor.burro_driver.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.dradetor.burro_driver.BurroApplication;
import com.dradetor.burro_driver.R;
import com.dradetor.burro_driver.api.ApiPath;
import com.dradetor.burro_driver.util.PreferenceHelper;
import com.dradetor.burro_driver.stat.event.page.SettingEventIds;
import com.dradetor.framework.activity.BaseActivity;
import com.dradetor.framework.http.HttpRequestHelper;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

    ToggleButton newGoodsPushSwitch;
    View logoutView;

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.btn_back:
                finish();
                break;

            case R.id.to_give_mark:
                onStatEvent(SettingEventIds.RATE_APP);
                // First tries the market details page for this package. If no app can handle it,
                // it falls back to a search by app name. If neither resolves, or anything throws,
                // an error toast is shown.
                try {
                    PackageManager pm = getPackageManager();
                    String url =  "market://details?id=" + getPackageName();
                    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                    // resolveActivity returns null when no installed activity can handle the
                    // intent, which would make startActivity fail.
                    ComponentName cn = intent.resolveActivity(pm);
                    if (cn != null) {
                        startActivity(intent);
                    } else {
                        url = "market://search?q=pname:"
                                + getString(R.string.app_name);
                        intent = new Intent("android.intent.action.VIEW",
                                Uri.parse(url));
                        cn = intent.resolveActivity(pm);
                        if (cn != null) {
                            startActivity(intent);
                        } else {
                            Toast.makeText(mContext, R.string.to_give_mark_error,
                                    Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(mContext, R.string.to_give_mark_error, Toast.LENGTH_LONG)
                            .show();
                }
                break;

            case R.id.use_guide:
                onStatEvent(SettingEventIds.USE_GUIDE);
                WebViewActivity.startActivity(mContext, "http://m.carrier.example/Remind/driver.html", true);
                break;

            case R.id.modify_pwd_item:
                onStatEvent(SettingEventIds.MODIFY_PWD);
                startActivity(new Intent(mContext,AlterPwdActivity.class));
                break;

            case R.id.feedback:
                onStatEvent(SettingEventIds.FEEDBACK);
                startActivity(new Intent(mContext, FeedbackActivity.class));
                break;

            case R.id.update_layout:
                onStatEvent(SettingEventIds.CHECK_UPDATE);
                // The update check sends no request body; CheckUpdateCallback handles the reply.
                HttpRequestHelper.request(mContext, ApiPath.buildUrl(ApiPath.CHECK_UPDATE), (byte[]) null,
                        new CheckUpdateCallback(this, mContext));
                break;

            case R.id.new_goods_push_switch:
                onStatEvent(SettingEventIds.NEW_GOODS_PUSH);
                // The switch has already toggled when the click arrives, so its new checked state
                // is what gets stored.
                PreferenceHelper.getInstance(mContext).storePref("receive_new_goods_push",
                        newGoodsPushSwitch.isChecked());
                break;
            case R.id.logout:
                onStatEvent(SettingEventIds.USE_GUIDE);
                // 退出登录
                HttpRequestHelper.request(mContext, ApiPath.buildUrl(ApiPath.LOGOUT), (byte[]) null,
                        new LogoutCallback(this, mContext));
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.update_layout).setOnClickListener(this);
        findViewById(R.id.to_give_mark).setOnClickListener(this);
        findViewById(R.id.feedback).setOnClickListener(this);
        findViewById(R.id.use_guide).setOnClickListener(this);
        findViewById(R.id.modify_pwd_item).setOnClickListener(this);

        // 新货提醒开关
        newGoodsPushSwitch = (ToggleButton) findViewById(R.id.new_goods_push_switch);
        // Push reminders default to on when the preference has never been stored.
        boolean oldState = PreferenceHelper.getInstance(mContext).getBoolean(
                "receive_new_goods_push", true);
        newGoodsPushSwitch.setChecked(oldState);
        newGoodsPushSwitch.setOnClickListener(this);

        logoutView = findViewById(R.id.logout);
        logoutView.setOnClickListener(this);
        // The logout entry is shown only while an account is logged in.
        if(BurroApplication.getInstance().accountHelper.isLogin(mContext)){
            logoutView.setVisibility(View.VISIBLE);
        } else{
            logoutView.setVisibility(View.GONE);
        }
    }
}
