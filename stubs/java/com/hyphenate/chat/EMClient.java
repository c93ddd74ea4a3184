// Stand-in for the HuanXin (Hyphenate) SDK's EMClient (not served by any registry): the one client of this process.
// Accounts, login and data live in the in-memory EMStandInServer; events waiting for the logged-in user are handed
// to the registered listeners (on the calling thread) at login and whenever new ones arrive.
package com.hyphenate.chat;

import android.content.Context;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMClient {

    private static final EMClient INSTANCE = new EMClient();

    private Context context;
    private EMOptions options = new EMOptions();
    private volatile String currentUser;
    private final EMChatManager chatManager = new EMChatManager(this);
    private final EMGroupManager groupManager = new EMGroupManager(this);
    private final List<EMConnectionListener> connectionListeners = new CopyOnWriteArrayList<EMConnectionListener>();
    private final Object flushLock = new Object();

    private EMClient() {
    }

    public static EMClient getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context, EMOptions options) {
        this.context = context != null ? context.getApplicationContext() : null;
        if (options != null) {
            this.options = options;
        }
    }

    public EMOptions getOptions() {
        return options;
    }

    /** Registers an account on the server (blocking). */
    public void createAccount(String username, String pwd) throws HyphenateException {
        EMStandInServer.getInstance().createAccount(username, pwd);
    }

    public void login(String username, String password, EMCallBack callback) {
        // The check and the callback run synchronously on the calling thread, unlike the SDK,
        // whose login is asynchronous.
        try {
            EMStandInServer.getInstance().checkLogin(username, password);
        } catch (HyphenateException e) {
            if (callback != null) {
                callback.onError(e.getErrorCode(), e.getDescription());
            }
            return;
        }
        String name = username.toLowerCase();
        synchronized (this) {
            if (currentUser != null && !currentUser.equals(name)) {
                if (callback != null) {
                    callback.onError(EMStandInServer.USER_ALREADY_LOGIN, "another user is already logged in: " + currentUser);
                }
                return;
            }
            currentUser = name;
        }
        if (callback != null) {
            callback.onSuccess();
        }
        for (EMConnectionListener listener : connectionListeners) {
            listener.onConnected();
        }
        flushPending();
    }

    /** Logs the current user out. Returns 0 (EMError.EM_NO_ERROR). */
    public int logout(boolean unbindToken) {
        String user;
        synchronized (this) {
            user = currentUser;
            currentUser = null;
        }
        if (user != null) {
            for (EMConnectionListener listener : connectionListeners) {
                listener.onDisconnected(EMStandInServer.USER_NOT_LOGIN);
            }
        }
        return 0;
    }

    public void logout(boolean unbindToken, EMCallBack callback) {
        logout(unbindToken);
        if (callback != null) {
            callback.onSuccess();
        }
    }

    /** True while a user is logged in (and has not logged out). */
    public boolean isLoggedInBefore() {
        // True only after a login in this process; the SDK also counts an earlier login that it
        // kept across restarts.
        return currentUser != null;
    }

    public String getCurrentUser() {
        return currentUser;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public EMGroupManager groupManager() {
        return groupManager;
    }

    public void addConnectionListener(EMConnectionListener listener) {
        if (listener != null && !connectionListeners.contains(listener)) {
            connectionListeners.add(listener);
        }
    }

    /** Hands the events waiting on the server for the logged-in user to the listeners. */
    void flushPending() {
        synchronized (flushLock) {
            while (true) {
                String user = currentUser;
                if (user == null) {
                    return;
                }
                List<EMStandInServer.Event> events = EMStandInServer.getInstance().takePending(user);
                if (events.isEmpty()) {
                    return;
                }
                dispatch(user, events);
            }
        }
    }

    private void dispatch(String user, List<EMStandInServer.Event> events) {
        EMStandInServer server = EMStandInServer.getInstance();
        List<EMMessage> received = new ArrayList<EMMessage>();
        List<EMMessage> cmds = new ArrayList<EMMessage>();
        List<EMMessage> deliveryAcks = new ArrayList<EMMessage>();
        List<EMMessage> readAcks = new ArrayList<EMMessage>();
        for (EMStandInServer.Event event : events) {
            switch (event.kind) {
                case MESSAGE:
                    received.add(event.message);
                    break;
                case CMD:
                    cmds.add(event.message);
                    break;
                case DELIVERY_ACK:
                case READ_ACK: {
                    EMConversation conversation = server.conversation(user, event.conversationId, null, false);
                    EMMessage message = conversation != null ? conversation.getMessage(event.msgId, false) : null;
                    if (message != null) {
                        if (event.kind == EMStandInServer.Event.Kind.READ_ACK) {
                            message.setAcked(true);
                            readAcks.add(message);
                        } else {
                            message.setDeliverAcked(true);
                            deliveryAcks.add(message);
                        }
                    }
                    break;
                }
                case GROUP_INVITATION:
                    groupManager.fireInvitation(event.groupId, event.groupName, event.who, event.reason);
                    break;
                case GROUP_DESTROY:
                    groupManager.fireDestroy(event.groupId, event.groupName);
                    break;
                default:
                    break;
            }
        }
        if (!received.isEmpty()) {
            server.delivered(user, received);
            chatManager.fireMessageReceived(received);
        }
        if (!cmds.isEmpty()) {
            chatManager.fireCmdMessageReceived(cmds);
        }
        if (!deliveryAcks.isEmpty()) {
            chatManager.fireDeliveryAck(deliveryAcks);
        }
        if (!readAcks.isEmpty()) {
            chatManager.fireReadAck(readAcks);
        }
    }
}
