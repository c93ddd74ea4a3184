/*
 * Settings screen: each row's click goes to onClick, which records an analytics action through
 * addAction and then opens another screen, saves a preference, checks for an update or logs out.
 * The new-goods push switch is read from and written back to the "receive_new_goods_push"
 * preference. checkUpdate and logout both call MobileApi and get their reply through
 * JsonHttpResponseHandler, and only an OK result goes on to the update dialog or to clearing the
 * session. The logout row is visible only while logged in: onCreate sets it from login state and a
 * successful logout hides it again.
 */
package com.dradetor.burro_driver.activity;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.dradetor.burro_driver.BurroApplication;
import com.dradetor.burro_driver.R;
import com.dradetor.burro_driver.action.enums.MeAction;
import com.dradetor.burro_driver.bean.UpdateRsp;
import com.dradetor.burro_driver.http.MobileApi;
import com.dradetor.burro_driver.service.MonitorService;
import com.dradetor.burro_driver.util.PreferenceHelper;
import com.dradetor.framework.activity.BaseActivity;
import com.dradetor.framework.bean.BaseResponse;
import com.dradetor.framework.http.BurroHttp;
import com.dradetor.framework.http.JsonHttpResponseHandler;
import com.dradetor.framework.utils.AppUtil;
import com.dradetor.framework.utils.PrefHelper;
import com.dradetor.framework.utils.UserDataUtils;
import com.dradetor.uilib.huanxin.utils.HXManager;
import com.umeng.comm.core.CommunitySDK;
import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.impl.CommunityFactory;
import com.umeng.comm.core.login.LoginListener;

import de.greenrobot.event.EventBus;

public class SetActivity extends BaseActivity implements View.OnClickListener {

    // 接收新货源推送
    ToggleButton newGoodsPushSwitch;

    // 注销按钮
    View logoutView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.update_layout).setOnClickListener(this);
        findViewById(R.id.to_give_mark).setOnClickListener(this);
        findViewById(R.id.feedback).setOnClickListener(this);
        findViewById(R.id.use_guide).setOnClickListener(this);

        // 修改密码
        findViewById(R.id.modify_pwd_item).setOnClickListener(this);


        ((TextView) findViewById(R.id.version))
                .setText(AppUtil.getAppVersionName());

        newGoodsPushSwitch = (ToggleButton) findViewById(R.id.new_goods_push_switch);
        // A missing key reads as true, so push stays on until the user turns it off.
        boolean isReceive = PreferenceHelper.getInstance(mContext).getBoolean("receive_new_goods_push", true);
        newGoodsPushSwitch.setChecked(isReceive);
        newGoodsPushSwitch.setOnClickListener(this);

        logoutView = findViewById(R.id.logout);
        logoutView.setOnClickListener(this);

        // Logout is offered only while accountHelper reports a logged-in user.
        if (BurroApplication.getInstance().accountHelper.isLogin(mContext)) {
            logoutView.setVisibility(View.VISIBLE);
        } else {
            logoutView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.modify_pwd_item:
                addAction(MeAction.Set.CLICK_CHANGE_PASSWORD);

                startActivity(new Intent(mContext, AlterPwdActivity.class));
                break;
            case R.id.logout:
                addAction(MeAction.Set.GOTO_USER_GUIDE);
                logout();
                break;
            case R.id.new_goods_push_switch:
                addAction(MeAction.Set.ACCEPT_NEW_GOODS_NOTICE);
                // ToggleButton has already flipped its checked state before onClick runs, so
                // isChecked() is the new value being stored.
                PreferenceHelper.getInstance(mContext).storePref("receive_new_goods_push", Boolean.valueOf(newGoodsPushSwitch.isChecked()));
                break;
            case R.id.update_layout:
                addAction(MeAction.Set.APPLICATION_UPDATE);
                checkUpdate();
                break;
            case R.id.to_give_mark:
                addAction(MeAction.Set.GOTO_SCORE);

                // Tries the app's own store page first, then a store search by app name, and shows
                // the error toast if neither intent resolves to an activity or anything throws.
                try {
                    PackageManager pm = getPackageManager();
                    Uri uri = Uri.parse("market://details?id="
                            + getPackageName());
                    Intent it = new Intent(Intent.ACTION_VIEW, uri);
                    // resolveActivity returns null when no installed app handles the market URI,
                    // so startActivity is only called when a handler exists.
                    ComponentName cn = it.resolveActivity(pm);
                    if (cn != null) {
                        startActivity(it);
                    } else {
                        uri = Uri.parse("market://search?q=pname:"
                                + getString(R.string.app_name));
                        it = new Intent(Intent.ACTION_VIEW, uri);
                        cn = it.resolveActivity(pm);
                        if (cn != null) {
                            startActivity(it);
                        } else {
                            Toast.makeText(mContext,
                                    R.string.to_give_mark_error,
                                    Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(mContext,
                            R.string.to_give_mark_error,
                            Toast.LENGTH_LONG).show();
                }

                break;
            case R.id.use_guide:
                addAction(MeAction.Set.GOTO_USER_GUIDE);
                WebViewActivity.startActivity(mContext, "http://m.app.example/activity/06/driver.html", true);
                break;
            case R.id.feedback:
                addAction(MeAction.Set.GOTO_FEEDBACK);

                startActivity(new Intent(mContext, FeedbackActivity.class));
                break;
        }
    }

    /**
     * The second handler argument, true, is passed straight through to JsonHttpResponseHandler.
     */
    private void checkUpdate() {
        MobileApi.version(mContext, new JsonHttpResponseHandler<UpdateRsp>(
                mContext, true) {
            @Override
            public void onSuccess(String s, UpdateRsp rsp) {
                // A non-OK result or null data ends here with no message.
                if (isResultOK(rsp) && rsp.data != null) {

                    String curVersionName = AppUtil.getAppVersionName();
                    // Versions are compared only by exact string equality: an empty server
                    // version, or one equal to the installed name, counts as no update, while any
                    // other string, such as server "2.1.0" against installed "2.0.9", opens the
                    // dialog.
                    if (TextUtils.isEmpty(rsp.data.version)
                            || rsp.data.version.equals(curVersionName)) {
                        Toast.makeText(mContext, R.string.no_update,
                                Toast.LENGTH_SHORT).show();
                    } else {
                        showUpdateDialog(rsp.data.version, rsp.data.downloadUrl);
                    }
                }
            }
        });
    }

    /**
     * 显示更新提示对话框
     */
    protected void showUpdateDialog(String info, final String url) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(R.string.version_update_tip);
        // find_update is a format string whose argument is filled with info, the server's version
        // string.
        builder.setMessage(mContext.getString(R.string.find_update, info));
        builder.setNegativeButton(R.string.cancel, null);
        builder.setPositiveButton(R.string.download,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // Hands the download URL to whatever app handles ACTION_VIEW; a bad
                            // URL or a missing handler is caught and only printed, and the dialog
                            // still closes.
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri
                                    .parse(url)));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
        AlertDialog dialog = builder.create();
        // Tapping outside the dialog does not dismiss it, so the user has to choose cancel or
        // download.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    private void logout() {
        MobileApi.logout(mContext, new JsonHttpResponseHandler<BaseResponse>(mContext, true) {
            @Override
            public void onSuccess(String s, BaseResponse baseResponse) {
                // Local session state is cleared only after the server confirms logout; on any
                // other result the user stays logged in on the device.
                if (isResultOK(baseResponse)) {
                    // Resets the HTTP auth header with null values and -1 before the stored user
                    // id and session preferences are removed.
                    BurroHttp.setAuthHeader(null, null, -1L);
                    BurroApplication.getInstance().accountHelper.removeUserId(mContext);
                    PrefHelper.getInstance(mContext).removePref("session_secret");
                    PrefHelper.getInstance(mContext).removePref("user_real_name_wsq");
                    PrefHelper.getInstance(mContext).removePref("user_user_icon_wsq");
                    // Posts the plain string "logout.success" so EventBus subscribers that take a
                    // String can react to the logout.
                    EventBus.getDefault().post("logout.success");
                    Toast.makeText(mContext, baseResponse.message, Toast.LENGTH_SHORT).show();

                    logoutView.setVisibility(View.GONE);
                    // The community SDK logout callbacks are empty, so this flow does not wait for
                    // it to finish.
                    CommunitySDK sdk = CommunityFactory.getCommSDK(mContext);
                    sdk.logout(mContext, new LoginListener() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onComplete(int i, CommUser commUser) {
                        }
                    });
                    // RESULT_OK tells whichever activity started this one for a result that logout
                    // happened.
                    setResult(RESULT_OK);

                    // 退出环信
                    HXManager.logout(mContext.getApplicationContext());
                    UserDataUtils.storeLoginStatus(mContext);
                    // Opens the login screen for a result with the tag "mainactivity" before this
                    // screen finishes.
                    LoginActivity.startActivityForResult(SetActivity.this, "mainactivity");

                    // Stopping the monitor service and finishing come last, after all session
                    // state has been cleared.
                    MonitorService.stopMonitorService();
                    finish();
                }
            }
        });
    }
}
