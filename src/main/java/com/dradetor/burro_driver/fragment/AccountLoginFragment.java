/*
 * Phone-and-password login screen that passes both fields to LoginModel. On a successful login
 * response it saves the phone number, reports the driver location, opens MainActivity and finishes
 * the host activity. The phone field is prefilled from the launching intent's "phone" extra, or
 * else from the stored "login_num". While the fragment exists it also receives EventBus string
 * events that clear a field or open the forgot-password or register screen.
 */
package com.dradetor.burro_driver.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.TextView;

import com.dradetor.burro_driver.R;
import com.dradetor.burro_driver.activity.ForgetPwdActivity;
import com.dradetor.burro_driver.activity.MainActivity;
import com.dradetor.burro_driver.activity.RegisterActivity;
import com.dradetor.burro_driver.http.Urls;
import com.dradetor.burro_driver.model.LocationModel;
import com.dradetor.burro_driver.model.LoginModel;
import com.dradetor.burro_driver.util.PreferenceHelper;
import com.dradetor.framework.fragment.BaseFragment;
import com.dradetor.framework.model.ResponseListener;
import com.dradetor.framework.utils.LogUtil;
import com.dradetor.framework.utils.Tool;
import com.dradetor.framework.view.DeletableEditText;
import com.dradetor.framework.view.LoginRegResultDialog;

import de.greenrobot.event.EventBus;

public class AccountLoginFragment extends BaseFragment implements ResponseListener, TextView.OnEditorActionListener {

    private DeletableEditText phoneNum, passwd;
    private LoginModel loginModel;
    private Button loginBtn;
    LoginRegResultDialog dialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_account_login, null);
        phoneNum = (DeletableEditText) view.findViewById(R.id.login_phone);
        passwd = (DeletableEditText) view.findViewById(R.id.login_pwd);
        // Lets the password field's editor action trigger login through onEditorAction.
        passwd.setOnEditorActionListener(this);
        loginBtn = (Button) view.findViewById(R.id.btn_login);
        loginBtn.setOnClickListener(this);
        dialog = new LoginRegResultDialog(mContext);
        // These ids, along with btn_login, have cases in onClick below.
        addViewClick(view, R.id.forget_pwd, R.id.btn_free_register);

        showDefaultLoginNum();

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy; without it the bus would keep delivering to,
        // and referencing, a destroyed fragment.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * EventBus calls this on the main thread for any posted String. The two input_again events
     * clear the password or phone field, forget_pwd opens ForgetPwdActivity with the current
     * phone, free_register opens RegisterActivity, and any other string is ignored.
     */
    public void onEventMainThread(String event) {
        if("user_input_2002_input_again".equals(event)){
            passwd.setText("");
        }else if("user_input_2002_forget_pwd".equals(event)){
            Intent intent = new Intent(getActivity(), ForgetPwdActivity.class);
            if(phoneNum.getText() != null) {
                intent.putExtra("phone", phoneNum.getText().toString());
            }
            startActivity(intent);
        }else if("user_input_2003_free_register".equals(event)){
            startActivity(new Intent(getActivity(), RegisterActivity.class));
        }else if("user_input_2003_input_again".equals(event)){
            phoneNum.setText("");
        }
    }

    private void showDefaultLoginNum() {
        // The intent extra takes priority. The stored login_num is used only when the extra is
        // null or empty, and only that branch moves focus to the password field.
        String phone = getActivity().getIntent().getStringExtra("phone");
        if (!TextUtils.isEmpty(phone)) {
            phoneNum.setText(phone);
        } else{
            PreferenceHelper preferenceHelper = PreferenceHelper.getInstance(mContext);
            String loginNum = preferenceHelper.getString("login_num", null);
            if (!TextUtils.isEmpty(loginNum)) {
                phoneNum.setText(loginNum);
                phoneNum.clearFocus();
                passwd.requestEditFocus();
                // Opens the keyboard for the password field 300 ms after the focus change, posted
                // on the password view.
                passwd.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Tool.showKeyboard(getActivity(), passwd.getEdit());
                    }
                }, 300);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                login();
                break;
            case R.id.forget_pwd:
                Intent intent = new Intent(getActivity(), ForgetPwdActivity.class);
                if(phoneNum.getText() != null) {
                    intent.putExtra("phone", phoneNum.getText().toString());
                }
                startActivity(intent);
                break;
            case R.id.btn_free_register:
                startActivity(new Intent(getActivity(), RegisterActivity.class));
                break;
        }
    }
    /**
     * Creates LoginModel lazily and registers this fragment once, so repeated taps reuse it
     * without adding duplicate listeners. The same result dialog is passed on every attempt.
     */
    public void login(){
        if (loginModel == null) {
            loginModel = new LoginModel(mContext);
            loginModel.addResponseListener(this);
        }
        loginModel.login(phoneNum.getText().toString(), passwd.getText().toString(), dialog);
    }

    @Override
    public void onMessageResponse(String url, int code, Object... data) {
        // Only code 0 on a URL ending with Urls.LOGIN counts as success; other URLs or codes are
        // ignored here. The login_num saved below is what showDefaultLoginNum reads on the next
        // launch.
        if (url != null) {
            if (code == 0 && url.endsWith(Urls.LOGIN)) {
                PreferenceHelper preferenceHelper = PreferenceHelper.getInstance(mContext);
                preferenceHelper.storePref("login_num", phoneNum.getText().toString());
                LogUtil.d("LoginActivity", "login success...");
                LocationModel locationModel = new LocationModel(getActivity());
                locationModel.sendDriverLoc("");
                startActivity(new Intent(getActivity(), MainActivity.class));
                // Finishing removes the login screen, so Back from MainActivity does not return to
                // it.
                getActivity().finish();
            }
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_GO){//设置成“go”之后，点击回车的事件为go
            // Logs in only on a non-null ACTION_UP event, so a key press that sends both down and
            // up logs in once, and a "go" action delivered with a null event does not log in.
            // Returning false leaves default handling in place.
            if (event != null && event.getAction() == KeyEvent.ACTION_UP) {
                login();
            }
        }
        return false;
    }
}
