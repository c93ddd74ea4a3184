/*
 * Signs the user in to the Hyphenate chat service and then forwards to ChatActivity, either to a
 * chosen contact or group or to the default chat screen. onCreate skips straight to routing when
 * the SDK reports an earlier login. Otherwise it registers an account on a background thread, then
 * logs in asynchronously with the same credentials. One shared progress dialog and the
 * progressShow flag link the steps: cancelling the dialog stops a pending login from opening the
 * chat. The static start helpers pack intent extras that toChatActivity later reads to pick the
 * target screen.
 */
package com.dradetor.uilib.huanxin.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.widget.Toast;

import com.dradetor.framework.activity.BaseActivity;
import com.dradetor.framework.bean.Order;
import com.dradetor.framework.utils.PrefHelper;
import com.dradetor.uilib.huanxin.utils.CommonUtils;
import com.dradetor.uilib.huanxin.utils.HXManager;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.HyphenateException;

/**
 * Opened only through the static start helpers below, so the routing extras always come from this
 * class's own constants.
 */
public class XLoginActivity
    extends BaseActivity
{
    /**
     * Request code for every ChatActivity this screen starts for a result; onActivityResult relays
     * the outcome to whoever opened this activity.
     */
    public static final int REUEST_CODE = 799;

    /**
     * The CHAT_* keys are written by the static start helpers and read back in toChatActivity;
     * renaming one breaks both sides together.
     */
    public static final String CHAT_TO_NAME = "xLoginActivity_chat_to_name";
    public static final String CHAT_TO_ACCOUNT = "xLoginActivity_chat_to_account";
    public static final String CHAT_TO_USER_ID = "xLoginActivity_chat_to_user_id";
    public static final String CHAT_FOR_RESULT = "xLoginActivity_chat_for_result";
    public static final String CHAT_TO_GROUP = "xLoginActivity_chat_to_group";
    public static final String CHAT_MESSAGE_SHARE = "xLoginActivity_chat_message_share";
    public static final String CHAT_TO_RECOMMED_GOODS = "xLoginActivity_chat_to_recommed_goods";

    /**
     * True while a login attempt is still wanted; set when login starts and cleared when the user
     * cancels the dialog.
     */
    private boolean progressShow;
    /**
     * Created lazily by getProgressDialog and reused for both the "正在注册" and "正在获取联系人信息" messages.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // 如果本地已经登录，直接进入聊天页面
        if (EMClient.getInstance().isLoggedInBefore())
        {
            // Routing then runs without any network step; the dialog is still null here, and
            // toChatActivity checks for that.
            toChatActivity();
        }
        else
        {
            createRandomAccountAndLoginChatServer();
        }
    }

    /**
     * 使用已保存的账号（没有则生成随机账号）注册并尝试登陆
     */
    public void createRandomAccountAndLoginChatServer()
    {
        // Falls back to a generated account when HXManager gives null or an empty string.
        String uname = HXManager.getUserName(this);
        if (TextUtils.isEmpty(uname))
        {
            uname = CommonUtils.getRandomAccount();
        }

        // Copied into a final local so the anonymous callbacks below can capture it.
        final String account = uname;
        progressDialog = getProgressDialog();
        progressDialog.setMessage("正在注册");
        progressDialog.show();

        // The SDK call runs on a worker thread, so each callback posts its work back to the UI
        // thread before touching views or starting the login.
        createAccountToServer(account, "123456", new EMCallBack()
        {

            public void onSuccess()
            {
                runOnUiThread(new Runnable()
                {

                    @Override
                    public void run()
                    {
                        loginHuanxinServer(account, "123456");
                    }
                });
            }

            public void onProgress(int progress, String status)
            {
            }

            // Runs on the worker thread from createAccountToServer and switches to the UI thread
            // before dismissing the dialog or showing a toast.
            public void onError(final int errorCode, final String message)
            {
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        try
                        {
                            // Dismissing a dialog on a finishing activity can throw, so both the
                            // check and the try/catch guard it.
                            if (!XLoginActivity.this.isFinishing())
                            {
                                progressDialog.dismiss();
                            }
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }

                        // 2: 网络错误, 203: 用户已存在, 101: 用户名非法
                        if (errorCode == 2)
                        {
                            // A network failure, an illegal name or any other code ends the flow;
                            // only code 203 carries on to login.
                            Toast.makeText(getApplicationContext(), "网络不可用", Toast.LENGTH_SHORT).show();
                            finish();
                        }
                        else if (errorCode == 203)
                        {
                            // The account already exists on the server, so registration is treated
                            // as done and login goes ahead with the same password.
                            PrefHelper.getInstance(mContext).storePref("huanxin_login_name", Boolean.valueOf(true));
                            loginHuanxinServer(account, "123456");
                        }
                        else if (errorCode == 101)
                        {
                            Toast.makeText(getApplicationContext(), "用户名非法", Toast.LENGTH_SHORT).show();
                            finish();
                        }
                        else
                        {
                            Toast.makeText(getApplicationContext(), "注册失败：" + message, Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    }
                });
            }
        });
    }

    /**
     * Calls createAccount off the main thread and reports through the callback on that same worker
     * thread; a null callback drops the result silently.
     */
    private void createAccountToServer(final String uname, final String pwd, final EMCallBack callback)
    {
        Thread thread = new Thread(new Runnable()
        {
            public void run()
            {
                try
                {
                    EMClient.getInstance().createAccount(uname, pwd);
                    if (null != callback)
                    {
                        callback.onSuccess();
                    }
                }
                catch (HyphenateException e)
                {
                    if (null != callback)
                    {
                        // Only HyphenateException reaches the callback; any other exception ends
                        // the thread with no callback.
                        callback.onError(e.getErrorCode(), e.getMessage());
                    }
                }
            }
        });
        thread.start();
    }

    /**
     * Returns the single shared dialog, so any message set later replaces the earlier one on the
     * same window.
     */
    private ProgressDialog getProgressDialog()
    {
        if (progressDialog == null)
        {
            progressDialog = new ProgressDialog(this);
            // Touching outside cannot dismiss it; cancelling it, for example with the back key,
            // runs the listener below.
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
            {
                @Override
                public void onCancel(DialogInterface dialog)
                {
                    // Cancelling hides the dialog but does not stop the SDK login; the callbacks
                    // check this flag and stay quiet.
                    progressShow = false;
                }
            });
        }
        return progressDialog;
    }

    public void loginHuanxinServer(final String uname, String upwd)
    {
        // Set again on each call, so a login retried after a cancel is once more allowed to open
        // the chat.
        progressShow = true;
        progressDialog = getProgressDialog();
        progressDialog.setMessage("正在获取联系人信息");
        try
        {
            // The dialog may already be showing from registration; show() is skipped then, and
            // also when the activity is finishing.
            if (!progressDialog.isShowing() && !isFinishing())
                progressDialog.show();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // The SDK delivers these callbacks off the UI thread; onSuccess does not switch threads
        // because toChatActivity posts its own work to the UI thread.
        EMClient.getInstance().login(uname, upwd, new EMCallBack()
        {

            @Override
            public void onSuccess()
            {
                // Stores the name that logged in under the same key the 203 branch writes a
                // Boolean to.
                PrefHelper.getInstance(mContext).storePref("huanxin_login_name", uname);
                // If the user cancelled, the login still succeeds and the name is stored, but no
                // chat screen opens and this activity stays open.
                if (progressShow)
                {
                    toChatActivity();
                }
            }

            @Override
            public void onProgress(int progress, String status)
            {
            }

            @Override
            public void onError(final int code, final String message)
            {
                // A cancelled login fails with no toast and no finish.
                if (!progressShow)
                {
                    return;
                }
                runOnUiThread(new Runnable()
                {
                    public void run()
                    {
                        try
                        {
                            if (!isFinishing())
                            {
                                progressDialog.dismiss();
                            }
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }

                        // Login failures reuse the registration failure text.
                        Toast.makeText(XLoginActivity.this, "注册失败：" + message, Toast.LENGTH_SHORT).show();
                        finish();
                    }
                });
            }
        });
    }

    /**
     * 进入聊天界面，判断如果有传递聊天对象，则进入跟这个对象聊天的界面
     */
    private void toChatActivity()
    {
        // Posted to the UI thread because the login success callback reaches it from an SDK
        // thread.
        runOnUiThread(new Runnable()
        {

            @Override
            public void run()
            {
                if (!isFinishing() && progressDialog != null)
                {
                    try
                    {
                        progressDialog.dismiss();
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }

                Intent intent = getIntent();
                String name = intent.getStringExtra(CHAT_TO_NAME);
                String account = intent.getStringExtra(CHAT_TO_ACCOUNT);
                // Neither name nor account given: open the default chat screen, e.g. the intent
                // from startLojiServerForResult.
                if (TextUtils.isEmpty(name) && TextUtils.isEmpty(account))
                {
                    // In result mode this activity does not finish here; it waits in
                    // onActivityResult for ChatActivity to return.
                    if (intent.getBooleanExtra(CHAT_FOR_RESULT, false))
                    {
                        ChatActivity.startForResult(XLoginActivity.this, REUEST_CODE);
                    }
                    else
                    {
                        Intent intentToChat = new Intent(XLoginActivity.this, ChatActivity.class);
                        startActivity(intentToChat);
                        finish();
                    }
                }
                else
                {
                    // A name without an account cannot pick a conversation, so the activity just
                    // closes.
                    if (TextUtils.isEmpty(account))
                    {
                        finish();
                    }
                    else
                    {
                        // The user id is -1 when no CHAT_TO_USER_ID extra was set, as in the group
                        // helpers that take a group id string.
                        boolean toGroup = intent.getBooleanExtra(CHAT_TO_GROUP, false);
                        long id = intent.getLongExtra(CHAT_TO_USER_ID, -1L);
                        if (!toGroup)
                        {
                            // In result mode any CHAT_MESSAGE_SHARE order is ignored; only the
                            // plain start path shares it.
                            if (intent.getBooleanExtra(XLoginActivity.CHAT_FOR_RESULT, false))
                            {
                                ChatActivity.startForResult(XLoginActivity.this, name, id, account, REUEST_CODE);
                            }
                            else
                            {
                                // A non-null order opens the chat with the order as a share
                                // message; otherwise a plain chat opens.
                                Order order = (Order) intent.getSerializableExtra(CHAT_MESSAGE_SHARE);
                                if (order == null)
                                {
                                    ChatActivity.start(XLoginActivity.this, name, id, account);
                                }
                                else
                                {
                                    ChatActivity.startWithShareMessage(XLoginActivity.this, name, account, order, false);
                                }
                                // Finishes only in the plain start path; in result mode the
                                // activity stays open to relay the result.
                                finish();
                            }
                        }
                        else
                        {
                            // Same split as the contact branch, but every ChatActivity call passes
                            // the group flag as true.
                            if (intent.getBooleanExtra(XLoginActivity.CHAT_FOR_RESULT, false))
                            {
                                ChatActivity.startForResult(XLoginActivity.this, name, id, account, true, REUEST_CODE);
                            }
                            else
                            {
                                Order order = (Order) intent.getSerializableExtra(CHAT_MESSAGE_SHARE);
                                if (order == null)
                                {
                                    // The group chat call here is made without the user id.
                                    ChatActivity.start(XLoginActivity.this, name, account, true);
                                }
                                else
                                {
                                    ChatActivity.startWithShareMessage(XLoginActivity.this, name, account, order, true);
                                }
                                finish();
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * The chat account comes from HXManager.getUserName(uid, phone), not from the phone number
     * directly.
     */
    public static void start(Context context, String name, long uid, String phone)
    {
        Intent intent = new Intent(context, XLoginActivity.class);
        intent.putExtra(CHAT_TO_NAME, name);
        intent.putExtra(CHAT_TO_USER_ID, uid);
        intent.putExtra(CHAT_TO_ACCOUNT, HXManager.getUserName(uid, phone));
        context.startActivity(intent);
    }

    /**
     * Takes the user id from the account by dropping its last four characters: "1234567890" gives
     * the id 123456.
     */
    public static void start(Context context, String name, String account)
    {
        try
        {
            Intent intent = new Intent(context, XLoginActivity.class);
            intent.putExtra(CHAT_TO_NAME, name);
            // If that prefix is not a number the NumberFormatException is caught and no activity
            // starts; an account shorter than four characters makes substring throw instead, which
            // is not caught.
            intent.putExtra(CHAT_TO_USER_ID, Long.parseLong(account.substring(0, account.length() - 4)));
            intent.putExtra(CHAT_TO_ACCOUNT, account);
            context.startActivity(intent);
        }
        catch (NumberFormatException e)
        {
        }
    }

    /**
     * Passes an empty string as the second argument to HXManager.getUserName.
     */
    public static void start(Context context, String name, long uid, boolean chatToGroup)
    {
        Intent intent = new Intent(context, XLoginActivity.class);
        intent.putExtra(CHAT_TO_NAME, name);
        intent.putExtra(CHAT_TO_USER_ID, uid);
        intent.putExtra(CHAT_TO_ACCOUNT, HXManager.getUserName(uid, ""));
        intent.putExtra(CHAT_TO_GROUP, chatToGroup);
        context.startActivity(intent);
    }

    /**
     * Sets no user id extra, so toChatActivity reads the default -1.
     */
    public static void start(Context context, String name, String account, boolean chatToGroup)
    {
        try
        {
            Intent intent = new Intent(context, XLoginActivity.class);
            intent.putExtra(CHAT_TO_NAME, name);
            intent.putExtra(CHAT_TO_ACCOUNT, account);
            intent.putExtra(CHAT_TO_GROUP, chatToGroup);
            context.startActivity(intent);
        }
        catch (NumberFormatException e)
        {
        }
    }

    /**
     * The serialized Order reaches ChatActivity only through the plain start path in
     * toChatActivity, never through result mode.
     */
    public static void startWithShareGoodsInfo(Context context, String name, long uid, Order order, boolean chatToGroup)
    {
        Intent intent = new Intent(context, XLoginActivity.class);
        intent.putExtra(CHAT_TO_NAME, name);
        intent.putExtra(CHAT_TO_ACCOUNT, HXManager.getUserName(uid, ""));
        intent.putExtra(CHAT_TO_USER_ID, uid);
        intent.putExtra(CHAT_TO_GROUP, chatToGroup);
        intent.putExtra(CHAT_MESSAGE_SHARE, order);
        context.startActivity(intent);
    }

    /**
     * The group id goes in as CHAT_TO_ACCOUNT, and the group flag is always true.
     */
    public static void startWithShareGoodsInfoToGroup(Context context, String name, String groupId, Order order)
    {
        Intent intent = new Intent(context, XLoginActivity.class);
        intent.putExtra(CHAT_TO_NAME, name);
        intent.putExtra(CHAT_TO_ACCOUNT, groupId);
        intent.putExtra(CHAT_TO_GROUP, true);
        intent.putExtra(CHAT_MESSAGE_SHARE, order);
        context.startActivity(intent);
    }

    /**
     * Same id parsing as start(Context, String, String); the Fragment receives the result, and
     * this activity relays RESULT_OK through onActivityResult.
     */
    public static void startForRsult(Fragment fragment, String name, String account, int requestCode)
    {
        try
        {
            Intent intent = new Intent(fragment.getActivity(), XLoginActivity.class);
            intent.putExtra(CHAT_TO_NAME, name);
            intent.putExtra(CHAT_TO_USER_ID, Long.parseLong(account.substring(0, account.length() - 4)));
            intent.putExtra(CHAT_TO_ACCOUNT, account);
            intent.putExtra(CHAT_FOR_RESULT, true);
            fragment.startActivityForResult(intent, requestCode);
        }
        catch (NumberFormatException e)
        {
        }
    }

    /**
     * No id is parsed here, so no NumberFormatException can be thrown inside this try block.
     */
    public static void startForRsult(Fragment fragment, String name, String account, boolean chatToGroup, int requestCode)
    {
        try
        {
            Intent intent = new Intent(fragment.getActivity(), XLoginActivity.class);
            intent.putExtra(CHAT_TO_NAME, name);
            intent.putExtra(CHAT_TO_ACCOUNT, account);
            intent.putExtra(CHAT_TO_GROUP, chatToGroup);
            intent.putExtra(CHAT_FOR_RESULT, true);
            fragment.startActivityForResult(intent, requestCode);
        }
        catch (NumberFormatException e)
        {
        }
    }

    /**
     * Sends no target, so after login toChatActivity opens the default ChatActivity in result
     * mode.
     */
    public static void startLojiServerForResult(Fragment fragment, int requestCode)
    {
        Intent intent = new Intent(fragment.getActivity(), XLoginActivity.class);
        intent.putExtra(CHAT_FOR_RESULT, true);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * Any returning activity ends this screen; the request code is not checked.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK)
        {
            // Only RESULT_OK is passed on; any other result code, including a cancel, leaves this
            // activity's result unset.
            setResult(RESULT_OK);
        }
        finish();
    }

}
