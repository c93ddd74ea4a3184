// Stand-in for the HuanXin (Hyphenate) chat server behind the SDK (not served by any registry): one process-wide,
// in-memory server holding accounts, every user's conversations, groups, and the events (messages, acks, group
// notices) waiting for a user. Events for the user logged in on EMClient are handed to its listeners at once;
// events for other users wait until that user logs in. sendMessage(EMMessage) lets server-side senders
// (customer service, the recommended-goods bot) push a message the way the REST API does.
package com.hyphenate.chat;

import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class EMStandInServer {

    // error codes, same numbers as com.hyphenate.EMError
    static final int GENERAL_ERROR = 1;
    static final int INVALID_USER_NAME = 101;
    static final int INVALID_PASSWORD = 102;
    static final int USER_ALREADY_LOGIN = 200;
    static final int USER_NOT_LOGIN = 201;
    static final int USER_AUTHENTICATION_FAILED = 202;
    static final int USER_ALREADY_EXIST = 203;
    static final int USER_NOT_FOUND = 204;
    static final int MESSAGE_INVALID = 500;
    static final int GROUP_INVALID_ID = 600;
    static final int GROUP_NOT_JOINED = 602;
    static final int GROUP_PERMISSION_DENIED = 603;
    static final int GROUP_MEMBERS_FULL = 604;
    static final int ATTRIBUTE_NOT_FOUND = GENERAL_ERROR;

    private static final EMStandInServer INSTANCE = new EMStandInServer();

    public static EMStandInServer getInstance() {
        return INSTANCE;
    }

    /** Something that happened on the server for one user. */
    static final class Event {
        enum Kind { MESSAGE, CMD, DELIVERY_ACK, READ_ACK, GROUP_INVITATION, GROUP_DESTROY }

        final Kind kind;
        EMMessage message;
        String conversationId;
        String msgId;
        String groupId;
        String groupName;
        String who;
        String reason;

        Event(Kind kind) {
            this.kind = kind;
        }
    }

    private final Map<String, String> accounts = new HashMap<String, String>();
    private final Map<String, Map<String, EMConversation>> conversations = new HashMap<String, Map<String, EMConversation>>();
    private final Map<String, EMGroup> groups = new LinkedHashMap<String, EMGroup>();
    private final Map<String, List<Event>> pending = new HashMap<String, List<Event>>();
    private long groupSeq = System.currentTimeMillis();

    private EMStandInServer() {
    }

    /** Forgets every account, conversation, group and waiting event, and logs the client out. */
    public void reset() {
        synchronized (this) {
            accounts.clear();
            conversations.clear();
            groups.clear();
            pending.clear();
        }
        EMClient.getInstance().logout(true);
    }

    // ------------------------------------ accounts ------------------------------------

    synchronized void createAccount(String username, String password) throws HyphenateException {
        if (!isValidName(username)) {
            throw new HyphenateException(INVALID_USER_NAME, "invalid user name: " + username);
        }
        if (password == null || password.length() == 0) {
            throw new HyphenateException(INVALID_PASSWORD, "invalid password");
        }
        String name = username.toLowerCase();
        if (accounts.containsKey(name)) {
            throw new HyphenateException(USER_ALREADY_EXIST, "user already exist");
        }
        accounts.put(name, password);
    }

    synchronized void checkLogin(String username, String password) throws HyphenateException {
        if (!isValidName(username)) {
            throw new HyphenateException(INVALID_USER_NAME, "invalid user name: " + username);
        }
        String stored = accounts.get(username.toLowerCase());
        if (stored == null) {
            throw new HyphenateException(USER_NOT_FOUND, "user not found");
        }
        if (!stored.equals(password)) {
            throw new HyphenateException(USER_AUTHENTICATION_FAILED, "username or password is wrong");
        }
    }

    private static boolean isValidName(String name) {
        return name != null && name.matches("[A-Za-z0-9_\\-.]{1,64}");
    }

    // ---------------------------------- conversations ----------------------------------

    public synchronized Map<String, EMConversation> conversationsOf(String user) {
        Map<String, EMConversation> map = conversations.get(user);
        if (map == null) {
            map = new LinkedHashMap<String, EMConversation>();
            conversations.put(user, map);
        }
        return map;
    }

    synchronized EMConversation conversation(String user, String id, EMConversation.EMConversationType type,
                                             boolean create) {
        if (user == null || id == null) {
            return null;
        }
        Map<String, EMConversation> map = conversationsOf(user);
        EMConversation conversation = map.get(id);
        if (conversation == null && create) {
            conversation = new EMConversation(id, type != null ? type : EMConversation.EMConversationType.Chat);
            map.put(id, conversation);
        }
        return conversation;
    }

    private static EMConversation.EMConversationType typeOf(EMMessage message) {
        return message.getChatType() == EMMessage.ChatType.Chat
                ? EMConversation.EMConversationType.Chat : EMConversation.EMConversationType.GroupChat;
    }

    // ------------------------------------ messages ------------------------------------

    /**
     * Server-side send (REST API style): the message must carry its sender (setFrom). It is stored in the sender's
     * conversation and routed to the recipients.
     */
    public void sendMessage(EMMessage message) throws HyphenateException {
        if (message == null || message.getFrom() == null) {
            throw new HyphenateException(MESSAGE_INVALID, "message without sender");
        }
        synchronized (this) {
            if (message.getType() != EMMessage.Type.CMD) {
                conversation(message.getFrom(), message.conversationIdFor(message.getFrom()), typeOf(message), true)
                        .appendMessage(message);
            }
        }
        route(message);
        message.setStatus(EMMessage.Status.SUCCESS);
    }

    /** Puts a copy of the message into each recipient's conversation and queues it for their client. */
    void route(EMMessage message) throws HyphenateException {
        synchronized (this) {
            String to = message.getTo();
            if (to == null || to.length() == 0) {
                throw new HyphenateException(MESSAGE_INVALID, "message without receiver");
            }
            List<String> recipients = new ArrayList<String>();
            if (message.getChatType() == EMMessage.ChatType.Chat) {
                recipients.add(to);
            } else {
                EMGroup group = groups.get(to);
                if (group == null) {
                    throw new HyphenateException(GROUP_INVALID_ID, "group not exist: " + to);
                }
                if (!group.isMember(message.getFrom())) {
                    throw new HyphenateException(GROUP_NOT_JOINED, "not a member of group " + to);
                }
                recipients.addAll(group.getMembers());
                recipients.remove(message.getFrom());
            }
            for (String recipient : recipients) {
                EMMessage copy = message.copyForReceiver();
                Event event;
                if (message.getType() == EMMessage.Type.CMD) {
                    event = new Event(Event.Kind.CMD);
                } else {
                    conversation(recipient, copy.conversationIdFor(recipient), typeOf(copy), true).appendMessage(copy);
                    event = new Event(Event.Kind.MESSAGE);
                }
                event.message = copy;
                enqueue(recipient, event);
            }
        }
        EMClient.getInstance().flushPending();
    }

    /** The recipient's client got these messages: tell the senders of single-chat messages, if acks are wanted. */
    void delivered(String recipient, List<EMMessage> messages) {
        if (!EMClient.getInstance().getOptions().getRequireDeliveryAck()) {
            return;
        }
        synchronized (this) {
            for (EMMessage message : messages) {
                if (message.getChatType() == EMMessage.ChatType.Chat && message.getFrom() != null) {
                    Event event = new Event(Event.Kind.DELIVERY_ACK);
                    event.conversationId = recipient;
                    event.msgId = message.getMsgId();
                    enqueue(message.getFrom(), event);
                }
            }
        }
    }

    /** The reader has read a message from sender: queue the read ack for the sender. */
    void read(String reader, String sender, String msgId) {
        synchronized (this) {
            Event event = new Event(Event.Kind.READ_ACK);
            event.conversationId = reader;
            event.msgId = msgId;
            enqueue(sender, event);
        }
        EMClient.getInstance().flushPending();
    }

    // ------------------------------------- groups -------------------------------------

    synchronized EMGroup group(String groupId) {
        return groupId == null ? null : groups.get(groupId);
    }

    synchronized List<EMGroup> groupsOf(String user) {
        List<EMGroup> list = new ArrayList<EMGroup>();
        for (EMGroup group : groups.values()) {
            if (group.isMember(user)) {
                list.add(group);
            }
        }
        return list;
    }

    EMGroup createGroup(String owner, String name, String desc, String[] members, String reason,
                        EMGroupManager.EMGroupOptions options) throws HyphenateException {
        if (options == null) {
            options = new EMGroupManager.EMGroupOptions();
        }
        EMGroup group;
        synchronized (this) {
            group = new EMGroup(String.valueOf(++groupSeq), name, desc, owner, options.style,
                    options.maxUsers > 0 ? options.maxUsers : 200);
            groups.put(group.getGroupId(), group);
            addMembers(group, owner, members, reason);
        }
        EMClient.getInstance().flushPending();
        return group;
    }

    /** Adds the members (the owner always may; other members only in a member-can-invite group). */
    void addMembers(String operator, String groupId, String[] members, String reason, boolean ownerOnly)
            throws HyphenateException {
        synchronized (this) {
            EMGroup group = existingGroup(groupId);
            boolean isOwner = operator.equals(group.getOwner());
            if (!isOwner && (ownerOnly || !group.isMember(operator)
                    || group.getStyle() != EMGroupManager.EMGroupStyle.EMGroupStylePrivateMemberCanInvite)) {
                throw new HyphenateException(GROUP_PERMISSION_DENIED, "no permission to add members");
            }
            addMembers(group, operator, members, reason);
        }
        EMClient.getInstance().flushPending();
    }

    private void addMembers(EMGroup group, String inviter, String[] members, String reason) throws HyphenateException {
        if (members == null) {
            return;
        }
        int newCount = group.getMemberCount();
        for (String member : members) {
            if (member != null && member.length() > 0 && !group.isMember(member)) {
                newCount++;
            }
        }
        if (newCount > group.getMaxUserCount()) {
            throw new HyphenateException(GROUP_MEMBERS_FULL, "group is full");
        }
        for (String member : members) {
            if (member != null && member.length() > 0 && group.addMember(member)) {
                Event event = new Event(Event.Kind.GROUP_INVITATION);
                event.groupId = group.getGroupId();
                event.groupName = group.getGroupName();
                event.who = inviter;
                event.reason = reason;
                enqueue(member, event);
            }
        }
    }

    synchronized void changeGroupName(String operator, String groupId, String name) throws HyphenateException {
        EMGroup group = existingGroup(groupId);
        if (!operator.equals(group.getOwner())) {
            throw new HyphenateException(GROUP_PERMISSION_DENIED, "only the owner can change the group name");
        }
        group.setGroupName(name);
    }

    synchronized void leaveGroup(String user, String groupId) throws HyphenateException {
        EMGroup group = existingGroup(groupId);
        if (!group.isMember(user)) {
            throw new HyphenateException(GROUP_NOT_JOINED, "not a member of group " + groupId);
        }
        if (user.equals(group.getOwner())) {
            throw new HyphenateException(GROUP_PERMISSION_DENIED, "the owner can not leave the group, destroy it");
        }
        group.removeMember(user);
    }

    void destroyGroup(String user, String groupId) throws HyphenateException {
        synchronized (this) {
            EMGroup group = existingGroup(groupId);
            if (!user.equals(group.getOwner())) {
                throw new HyphenateException(GROUP_PERMISSION_DENIED, "only the owner can destroy the group");
            }
            groups.remove(groupId);
            for (String member : group.getMembers()) {
                if (!member.equals(user)) {
                    Event event = new Event(Event.Kind.GROUP_DESTROY);
                    event.groupId = groupId;
                    event.groupName = group.getGroupName();
                    enqueue(member, event);
                }
            }
        }
        EMClient.getInstance().flushPending();
    }

    private EMGroup existingGroup(String groupId) throws HyphenateException {
        EMGroup group = group(groupId);
        if (group == null) {
            throw new HyphenateException(GROUP_INVALID_ID, "group not exist: " + groupId);
        }
        return group;
    }

    // ------------------------------------- events -------------------------------------

    private void enqueue(String user, Event event) {
        List<Event> list = pending.get(user);
        if (list == null) {
            list = new ArrayList<Event>();
            pending.put(user, list);
        }
        list.add(event);
    }

    synchronized List<Event> takePending(String user) {
        List<Event> list = pending.remove(user);
        return list != null ? list : new ArrayList<Event>();
    }
}
