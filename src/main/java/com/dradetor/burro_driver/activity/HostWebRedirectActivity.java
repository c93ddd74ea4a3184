/*
 * Handles links opened into the app and forwards each to a screen picked from the link text, then
 * closes itself. The checks run in order and the first match wins, so "assignGoodsList" is tested
 * before "goodsDetail". If nothing matches and the action is VIEW, the app is opened through
 * StartActivity as if from the launcher.
 */
package com.dradetor.burro_driver.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.dradetor.burro_driver.util.ActivityJumpManager;

public class HostWebRedirectActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(android.R.style.Theme_Translucent);

        String action = getIntent().getAction();
        String path = getIntent().getDataString();
        if (!TextUtils.isEmpty(path) && path.indexOf("assignGoodsList") != -1) {
            try {
                Intent intent = new Intent(this, MainActivity.class);
                // tabId 1 asks MainActivity to open on that tab.
                intent.putExtra("tabId", 1);
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (!TextUtils.isEmpty(path) && path.indexOf("goodsDetail") != -1) {
            // The code starts one character past the keyword, skipping a single separator; for
            // "x/goodsDetail/A12" it gives "A12".
            String goodsCode = path.substring(path.indexOf("goodsDetail")
                    + String.valueOf("goodsDetail").length() + 1);
            ActivityJumpManager.jumpToGoodsDetail(this, goodsCode);
        } else if (!TextUtils.isEmpty(path) && path.indexOf("orderDetail") != -1) {
            String goodsCode = path.substring(path.indexOf("orderDetail")
                    + String.valueOf("orderDetail").length() + 1);
            ActivityJumpManager.jumpToOrderDetail(this, goodsCode);
        } else if (!TextUtils.isEmpty(path) && path.indexOf("jointeam") != -1) {
            ActivityJumpManager.jumpToActivity(this, "AddIntoTrucksActivity", new Bundle());
        } else if (Intent.ACTION_VIEW.equals(action)) {
            Intent resumeIntent = new Intent(Intent.ACTION_MAIN);
            resumeIntent.setClassName(getPackageName(), StartActivity.class.getName());
            resumeIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            // RESET_TASK_IF_NEEDED lets an existing task be brought forward instead of starting a
            // fresh copy.
            resumeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            startActivity(resumeIntent);
        }
        // Reached on every branch, so this screen never stays on the back stack.
        finish();
    }
}
