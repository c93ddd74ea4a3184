package com.dradetor.uilib.huanxin.utils;

import android.content.Context;
import android.text.TextUtils;

import com.dradetor.framework.FrameworkApp;
import com.dradetor.framework.bean.ChatGroupInfo;
import com.dradetor.framework.bean.EMUserInfo;
import com.dradetor.framework.event.EMLoginEvent;
import com.dradetor.framework.event.LoadEMGroupEvent;
import com.dradetor.framework.utils.LogUtil;
import com.dradetor.framework.utils.PrefHelper;
import com.dradetor.framework.utils.AsyncTaskHandler;
import com.dradetor.uilib.huanxin.controller.DataContainer;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.HyphenateException;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 环信账号管理：账号规则（用户id + 4位后缀，去掉末尾4位即为uid）、注册、登录、退出，
 * 以及聊天对象资料的存取（委托给应用注册的 DataContainer）
 */
public class HXManager {

    private static final String TAG = "HXManager";

    /**
     * 保存已登录环信账号的 pref key
     */
    public static final String PREF_KEY_LOGIN_NAME = "huanxin_login_name";

    /**
     * 环信账号的统一密码
     */
    public static final String PASSWORD = "123456";

    /**
     * 环信账号的4位后缀
     */
    private static final String ACCOUNT_SUFFIX = "0000";

    // 环信错误码：用户已存在、用户不存在
    private static final int ERROR_USER_ALREADY_EXIST = 203;
    private static final int ERROR_USER_NOT_FOUND = 204;

    private static DataContainer sDataContainer;

    /**
     * Written from SDK callbacks and background tasks and read elsewhere; volatile keeps reads
     * current.
     */
    private static volatile boolean sIsGettingGroup;

    /**
     * 当前登录用户的环信账号，未登录时为 ""
     */
    public static String getUserName(Context context) {
        long uid = FrameworkApp.getInstance().accountHelper.getUserId(context);
        // A negative uid means logged out. A uid of 0 passes this check, but getUserName(0, "")
        // then also returns "".
        if (uid < 0) {
            return "";
        }
        return getUserName(uid, "");
    }

    /**
     * 用户的环信账号：uid + 后缀；没有uid时用手机号
     */
    public static String getUserName(long uid, String phone) {
        if (uid > 0) {
            // Example: uid 12345 gives "123450000". Dropping the last four characters gives the
            // uid back.
            return uid + ACCOUNT_SUFFIX;
        }
        if (!TextUtils.isEmpty(phone)) {
            // The phone fallback follows the same suffix rule.
            return phone + ACCOUNT_SUFFIX;
        }
        return "";
    }

    /**
     * 用户的环信账号
     * @param id 用户id
     */
    public static String getUserName(String id) {
        if (TextUtils.isEmpty(id)) {
            return "";
        }
        return id + ACCOUNT_SUFFIX;
    }

    public static void setDataContainer(DataContainer dataContainer) {
        sDataContainer = dataContainer;
    }

    /**
     * 是否正在从服务器获取群组
     */
    public static boolean isGettingGroup() {
        return sIsGettingGroup;
    }

    /**
     * 注册当前用户的环信账号（已存在也算成功），然后登录
     */
    public static void createAccountToServer(final Context context) {
        final String uname = getUserName(context);
        if (TextUtils.isEmpty(uname)) {
            return;
        }
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        AsyncTaskHandler.getInstance().handleTask(new Runnable() {
            @Override
            public void run() {
                try {
                    // createAccount blocks, so it runs on a worker task. An already existing
                    // account counts as success and falls through to login.
                    EMClient.getInstance().createAccount(uname, PASSWORD);
                } catch (HyphenateException e) {
                    if (e.getErrorCode() != ERROR_USER_ALREADY_EXIST) {
                        LogUtil.e(TAG, "------------ create huanxin account failed: " + e.getErrorCode() + " " + e.getMessage());
                        EventBus.getDefault().post(new EMLoginEvent(EMLoginEvent.LOGIN_FAILED));
                        return;
                    }
                }
                // Passes false so a not-found error after registering cannot loop back into
                // registration.
                doLogin(appContext, uname, false);
            }
        });
    }

    /**
     * 登录环信，成功后保存账号并获取群组
     */
    public static void login(Context context, final String uname) {
        if (TextUtils.isEmpty(uname)) {
            // An empty name means register, then log in, for the current user.
            createAccountToServer(context);
            return;
        }
        doLogin(context.getApplicationContext() != null ? context.getApplicationContext() : context, uname, true);
    }

    private static void doLogin(final Context context, final String uname, final boolean createIfNotFound) {
        EMClient client = EMClient.getInstance();
        // A different account that is still logged in is logged out first. The comparison ignores
        // case.
        if (client.isLoggedInBefore() && !uname.equalsIgnoreCase(client.getCurrentUser())) {
            client.logout(true);
        }
        // Set before login and cleared on each error path, or once the server group fetch ends.
        sIsGettingGroup = true;
        client.login(uname, PASSWORD, new EMCallBack() {
            @Override
            public void onSuccess() {
                LogUtil.i(TAG, "------------ huanxin login success " + uname);
                PrefHelper.getInstance(context).storePref(PREF_KEY_LOGIN_NAME, uname);
                // Local conversations and groups load before the success event, so subscribers
                // already see cached data.
                EMClient.getInstance().chatManager().loadAllConversations();
                EMClient.getInstance().groupManager().loadAllGroups();
                EventBus.getDefault().post(new EMLoginEvent(EMLoginEvent.LOGIN_SUCCESS));
                // The server fetch runs after the success event. isGettingGroup stays true until
                // the fetch posts LoadEMGroupEvent.
                loadGroupsFromServer();
            }

            @Override
            public void onError(int code, String error) {
                LogUtil.e(TAG, "------------ huanxin login failed: " + code + " " + error);
                // On not-found, only the current user's own account is registered, and only once,
                // because that registration logs in with createIfNotFound false.
                if (code == ERROR_USER_NOT_FOUND && createIfNotFound && uname.equals(getUserName(context))) {
                    sIsGettingGroup = false;
                    createAccountToServer(context);
                    return;
                }
                sIsGettingGroup = false;
                // Failure posts a login failure and also a group load failure, so group
                // subscribers still get a final status.
                EventBus.getDefault().post(new EMLoginEvent(EMLoginEvent.LOGIN_FAILED));
                LoadEMGroupEvent event = new LoadEMGroupEvent();
                event.status = LoadEMGroupEvent.LOAD_FIALED;
                EventBus.getDefault().post(event);
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
    }

    private static void loadGroupsFromServer() {
        AsyncTaskHandler.getInstance().handleTask(new Runnable() {
            @Override
            public void run() {
                LoadEMGroupEvent event = new LoadEMGroupEvent();
                try {
                    EMClient.getInstance().groupManager().getJoinedGroupsFromServer();
                    event.status = LoadEMGroupEvent.LOAD_SUCCESS;
                } catch (HyphenateException e) {
                    LogUtil.e(TAG, "------------ load huanxin groups failed: " + e.getMessage());
                    event.status = LoadEMGroupEvent.LOAD_FIALED;
                }
                // Cleared before posting, so subscribers that read isGettingGroup see false.
                sIsGettingGroup = false;
                EventBus.getDefault().post(event);
            }
        });
    }

    /**
     * 退出环信并清除保存的账号
     */
    public static void logout(Context context) {
        // logout(true) also unbinds the device push token in the SDK.
        EMClient.getInstance().logout(true);
        PrefHelper.getInstance(context).removePref(PREF_KEY_LOGIN_NAME);
        sIsGettingGroup = false;
    }

    public static EMUserInfo getUserInfo(String id) {
        // Without a registered DataContainer, reads return null and writes are dropped without
        // notice.
        return sDataContainer != null ? sDataContainer.getUserInfo(id) : null;
    }

    public static void setUserInfo(List<EMUserInfo> userInfoList) {
        if (sDataContainer != null) {
            sDataContainer.setUserInfo(userInfoList);
        }
    }

    public static void setGroupInfo(ChatGroupInfo groupInfo) {
        if (sDataContainer != null) {
            sDataContainer.setGroupInfo(groupInfo);
        }
    }

    public static void setGroupInfo(List<ChatGroupInfo> groupInfoList) {
        if (sDataContainer != null) {
            sDataContainer.setGroupInfo(groupInfoList);
        }
    }

    public static void delUserInfo(String id) {
        if (sDataContainer != null) {
            sDataContainer.delUserInfo(id);
        }
    }

    public static void acceptNotify(String chatId) {
        if (sDataContainer != null) {
            sDataContainer.acceptNotify(chatId);
        }
    }

    public static void avoidDisturb(String chatId) {
        if (sDataContainer != null) {
            sDataContainer.avoidDisturb(chatId);
        }
    }
}
