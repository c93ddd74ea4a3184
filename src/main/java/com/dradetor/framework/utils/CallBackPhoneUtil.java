/*
 * Shows a confirm dialog with the user's phone number before placing a call to another number. The
 * number comes from the SIM and, if that is empty, from the logged-in account. Confirming checks
 * the network and calls callPhone on a new thread. Declining opens an input dialog for a different
 * number, which must pass FormatValidater.isMobileNum before the same path runs. mHandler holds
 * the loading dialog and toast messages keyed by the MSG_ codes, with the Context carried in
 * msg.obj.
 */
package com.dradetor.framework.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.dradetor.framework.FrameworkApp;
import com.dradetor.framework.R;
import com.dradetor.framework.view.CommonDialog;
import com.dradetor.framework.view.InputDialog;
import com.dradetor.framework.view.ModifyPhoneNumberDialog;
import com.dradetor.framework.view.MyProgressDialog;

public class CallBackPhoneUtil {
    /**
     * msg.what codes for mHandler; MSG_NO_NETWORK_FAILURE has no case there, so a message with it
     * does nothing.
     */
    private final int MSG_SHOW_LOADING = 0; // 显示loading
    private final int MSG_DISS_LOADING_SUCCESS = 1; // 消失loading(成功)
    private final int MSG_DISS_LOADING_FAILURE = 2; // 消失loading(失败)
    private final int MSG_NO_NETWORK_FAILURE = 3; // 网络异常

    /**
     * One shared instance, so mUserPhone and loadingDialog carry over between calls.
     */
    private static CallBackPhoneUtil mInstance;
    private String mUserPhone = null; //用户手机号码
    private MyProgressDialog loadingDialog;


    public static interface CallBackPhone {
        ///回拨电话成功
        void backSuccess();

        //回拨电话失败
        void backError();

    }

    public static CallBackPhoneUtil getInstance() {
        if (mInstance == null) {
            mInstance = new CallBackPhoneUtil();
        }
        return mInstance;
    }

    /**
     * 货主给司机打电话
     */
    public void CargoCallPhone(final Context context, final String callOutPhone, final CallBackPhone callBack) {
        // The loading dialog is built only on the first call, with that call's context, and is
        // reused on later calls, even ones from other screens.
        if (loadingDialog == null) {
            loadingDialog = new MyProgressDialog(context,context.getResources().getString(R.string.hold_on));
        }
        // 通过android SIM API获取手机号码。
         mUserPhone = DeviceUtil.getPhoneNumber(context);
    	 LogUtil.i("mUserPhone1=" + mUserPhone);
    	 if (TextUtils.isEmpty(mUserPhone)) {
             // 如果系统获取不到电话号码，则从登录帐号中读取
             mUserPhone = FrameworkApp.getInstance().accountHelper.getUserPhone(context);
        	 LogUtil.i("mUserPhone2=" + mUserPhone);
		}
        CommonDialog dialog = new CommonDialog(context);
        // The dialog text shows the number formatted into dialog_call_content, so the user sees
        // which phone will be rung back before agreeing.
        dialog.setDisplay(context.getString(R.string.dialog_title_tip),
                context.getString(R.string.dialog_call_content, mUserPhone),
                context.getString(R.string.dialog_call_no), context.getString(R.string.dialog_call_ok))
                .setOnButtonClickListener(new CommonDialog.OnButtonClickListener() {
                    @Override
                    public void onPositiveButtonClick() {
                        // When the network is down, the caller gets backError at once and no
                        // thread is started.
                        if (NetworkUtil.isNetworkConnected(context)) {
                            new Thread() {
                                @Override
                                public void run() {
                                    // Reads the mUserPhone field when the thread runs, not a copy,
                                    // so another CargoCallPhone on the shared instance in between
                                    // changes which number is used.
                                    callPhone(context,mUserPhone,callOutPhone,callBack);
                                }
                            }.start();

                        } else {
                            Toast.makeText(context, "设备网络异常,请使用手机拨号联系,抱歉!", Toast.LENGTH_SHORT).show();
                            callBack.backError();
                        }

                    }

                    @Override
                    public void onNegativeButtonClick() {
                        LogUtil.i("修改当前手机号码！！");
                        // The "no" button here means "use a different number", not cancel.
                        final ModifyPhoneNumberDialog dialog = new ModifyPhoneNumberDialog(context);
                        dialog.setDisplay(context.getResources().getString(R.string.dialog_input_user_phone), "", null,
                                context.getResources().getString(R.string.dialog_confirm))
                                .setOnButtonClickListener(new InputDialog.OnButtonClickListener() {
                                    
                                    @Override
                                    public void onPositiveButtonClick(final String text) {
                                        if (NetworkUtil.isNetworkConnected(context)) {
                                            // An invalid number only shows a toast and leaves the
                                            // dialog open; no callback fires, so the user can
                                            // retry.
                                            if (FormatValidater.isMobileNum(text)) {
                                                new Thread() {
                                                    @Override
                                                    public void run() {
                                                        dialog.dissmiss();
                                                        callPhone(context,text,callOutPhone,callBack);
                                                    }
                                                }.start();
                                                
                                            } else {
                                                Toast.makeText(context, "请输入正确的手机号码!", Toast.LENGTH_SHORT).show();
                                            }
                                            
                                        } else {
                                            Toast.makeText(context, "设备网络异常,请使用手机拨号联系,抱歉!", Toast.LENGTH_SHORT).show();
                                            callBack.backError();
                                        }
                                    }
                                    
                                    @Override
                                    public void onNegativeButtonClick() {
                                        
                                    }
                                }).show();
                    }
                });

        dialog.show();
    }
    
    @SuppressWarnings("deprecation")
    private void callPhone(Context context, String  myPhone,String otherPhone, CallBackPhone callBack) {
    	
    }
    
    /**
     * Built with the no-argument Handler constructor, so messages are handled on the looper of the
     * thread that created the singleton.
     */
    private Handler mHandler = new Handler() {
        // 主线程中处理
        public void handleMessage(Message msg) {
            // Every message sent here must carry a Context in obj, because the toast cases use it.
            Context context = (Context) msg.obj;
            switch (msg.what) {
            case MSG_SHOW_LOADING:
                // The isShowing checks make repeated show or dismiss messages harmless.
                if (loadingDialog != null && !loadingDialog.isShowing()) {
                    loadingDialog.show();
                }
                break;
            case MSG_DISS_LOADING_SUCCESS:
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                Toast.makeText(context, "调用呼转电话成功,请稍等客服电话马上来电!", Toast.LENGTH_LONG).show();
                break;
            case MSG_DISS_LOADING_FAILURE:
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                Toast.makeText(context, "调用呼转电话失败,请使用手机拨号联系,抱歉!", Toast.LENGTH_LONG).show();
                break;
            }
        }
    };
}
