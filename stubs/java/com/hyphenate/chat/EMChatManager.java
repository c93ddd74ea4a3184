// Stand-in for the HuanXin (Hyphenate) SDK's EMChatManager (not served by any registry): the logged-in user's
// conversations (kept by EMStandInServer), sending through the server, and the message listeners it calls.
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMMessageListener;
import com.hyphenate.exceptions.HyphenateException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {

    /** Extension attribute that marks a message that must not raise a notification. */
    private static final String ATTR_IGNORE_NOTIFICATION = "em_ignore_notification";

    private final EMClient client;
    private final List<EMMessageListener> messageListeners = new CopyOnWriteArrayList<EMMessageListener>();

    EMChatManager(EMClient client) {
        this.client = client;
    }

    public void addMessageListener(EMMessageListener listener) {
        if (listener != null && !messageListeners.contains(listener)) {
            messageListeners.add(listener);
        }
    }

    public void removeMessageListener(EMMessageListener listener) {
        messageListeners.remove(listener);
    }

    /** A copy of the logged-in user's conversations by id (empty when nobody is logged in). */
    public Map<String, EMConversation> getAllConversations() {
        String user = client.getCurrentUser();
        Map<String, EMConversation> copy = new HashMap<String, EMConversation>();
        if (user != null) {
            EMStandInServer server = EMStandInServer.getInstance();
            synchronized (server) {
                copy.putAll(server.conversationsOf(user));
            }
        }
        return copy;
    }

    /** Conversations are always in memory here; kept for the SDK's call order. */
    public void loadAllConversations() {
    }

    public EMConversation getConversation(String id) {
        return EMStandInServer.getInstance().conversation(client.getCurrentUser(), id, null, false);
    }

    public EMConversation getConversation(String id, EMConversation.EMConversationType type, boolean createIfNotExists) {
        return EMStandInServer.getInstance().conversation(client.getCurrentUser(), id, type, createIfNotExists);
    }

    /**
     * Sends as the logged-in user: stores the message in the conversation and routes it through the server.
     * The message's status callback (if any) gets the result.
     */
    public void sendMessage(EMMessage message) {
        EMCallBack callback = message.getMessageStatusCallback();
        String user = client.getCurrentUser();
        if (user == null) {
            message.setStatus(EMMessage.Status.FAIL);
            if (callback != null) {
                callback.onError(EMStandInServer.USER_NOT_LOGIN, "not logged in");
            }
            return;
        }
        message.setFrom(user);
        message.setStatus(EMMessage.Status.INPROGRESS);
        if (message.getType() != EMMessage.Type.CMD) {
            EMConversation.EMConversationType type = message.getChatType() == EMMessage.ChatType.Chat
                    ? EMConversation.EMConversationType.Chat : EMConversation.EMConversationType.GroupChat;
            EMConversation conversation = getConversation(message.getTo(), type, true);
            if (conversation != null && conversation.getMessage(message.getMsgId(), false) == null) {
                conversation.appendMessage(message);
            }
        }
        // The route and the status callback run synchronously on the calling thread here, unlike
        // the SDK, which sends asynchronously.
        try {
            EMStandInServer.getInstance().route(message);
            message.setStatus(EMMessage.Status.SUCCESS);
            if (callback != null) {
                callback.onSuccess();
            }
        } catch (HyphenateException e) {
            message.setStatus(EMMessage.Status.FAIL);
            if (callback != null) {
                callback.onError(e.getErrorCode(), e.getDescription());
            }
        }
    }

    /** Tells the sender (if read acks are on) that the logged-in user has read its message. */
    public void ackMessageRead(String to, String messageId) throws HyphenateException {
        String user = client.getCurrentUser();
        if (user == null) {
            throw new HyphenateException(EMStandInServer.USER_NOT_LOGIN, "not logged in");
        }
        if (client.getOptions().getRequireAck()) {
            EMStandInServer.getInstance().read(user, to, messageId);
        }
    }

    /** A message sent with the "em_ignore_notification" attribute must not raise a notification. */
    public boolean isSlientMessage(EMMessage message) {
        return message != null && message.getBooleanAttribute(ATTR_IGNORE_NOTIFICATION, false);
    }

    void fireMessageReceived(List<EMMessage> messages) {
        for (EMMessageListener listener : messageListeners) {
            listener.onMessageReceived(messages);
        }
    }

    void fireCmdMessageReceived(List<EMMessage> messages) {
        for (EMMessageListener listener : messageListeners) {
            listener.onCmdMessageReceived(messages);
        }
    }

    void fireDeliveryAck(List<EMMessage> messages) {
        for (EMMessageListener listener : messageListeners) {
            listener.onMessageDeliveryAckReceived(messages);
        }
    }

    void fireReadAck(List<EMMessage> messages) {
        for (EMMessageListener listener : messageListeners) {
            listener.onMessageReadAckReceived(messages);
        }
    }
}
