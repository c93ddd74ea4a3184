// Stand-in for the HuanXin (Hyphenate) SDK's EMGroupManager (not served by any registry): group operations of the
// logged-in user against the in-memory EMStandInServer, and the group change listeners it calls.
package com.hyphenate.chat;

import com.hyphenate.EMGroupChangeListener;
import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMGroupManager {

    public enum EMGroupStyle {
        EMGroupStylePrivateOnlyOwnerInvite,
        EMGroupStylePrivateMemberCanInvite,
        EMGroupStylePublicJoinNeedApproval,
        EMGroupStylePublicOpenJoin
    }

    public static class EMGroupOptions {
        public EMGroupStyle style = EMGroupStyle.EMGroupStylePrivateOnlyOwnerInvite;
        public int maxUsers = 200;
    }

    private final EMClient client;
    private final List<EMGroupChangeListener> listeners = new CopyOnWriteArrayList<EMGroupChangeListener>();

    EMGroupManager(EMClient client) {
        this.client = client;
    }

    public void addGroupChangeListener(EMGroupChangeListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeGroupChangeListener(EMGroupChangeListener listener) {
        listeners.remove(listener);
    }

    private String user() throws HyphenateException {
        String user = client.getCurrentUser();
        if (user == null) {
            throw new HyphenateException(EMStandInServer.USER_NOT_LOGIN, "not logged in");
        }
        return user;
    }

    /** A group the logged-in user belongs to, or null. */
    public EMGroup getGroup(String groupId) {
        String user = client.getCurrentUser();
        EMGroup group = EMStandInServer.getInstance().group(groupId);
        return user != null && group != null && group.isMember(user) ? group : null;
    }

    /** The groups the logged-in user belongs to. */
    public List<EMGroup> getAllGroups() {
        String user = client.getCurrentUser();
        return user == null ? new ArrayList<EMGroup>() : EMStandInServer.getInstance().groupsOf(user);
    }

    /** Groups are always in memory here; kept for the SDK's call order. */
    public void loadAllGroups() {
    }

    public List<EMGroup> getJoinedGroupsFromServer() throws HyphenateException {
        return EMStandInServer.getInstance().groupsOf(user());
    }

    public EMGroup getGroupFromServer(String groupId) throws HyphenateException {
        user();
        EMGroup group = EMStandInServer.getInstance().group(groupId);
        if (group == null) {
            throw new HyphenateException(EMStandInServer.GROUP_INVALID_ID, "group not exist: " + groupId);
        }
        return group;
    }

    /** Creates a group owned by the logged-in user; the members are added at once and told by onInvitationReceived. */
    public EMGroup createGroup(String groupName, String desc, String[] allMembers, String reason, EMGroupOptions option)
            throws HyphenateException {
        return EMStandInServer.getInstance().createGroup(user(), groupName, desc, allMembers, reason, option);
    }

    /** Owner only: adds members to the group. */
    public void addUsersToGroup(String groupId, String[] newmembers) throws HyphenateException {
        EMStandInServer.getInstance().addMembers(user(), groupId, newmembers, "", true);
    }

    /** Owner, or any member of a member-can-invite group: invites (adds) members. */
    public void inviteUser(String groupId, String[] beInvitedUsernames, String reason) throws HyphenateException {
        EMStandInServer.getInstance().addMembers(user(), groupId, beInvitedUsernames, reason, false);
    }

    public void changeGroupName(String groupId, String changedGroupName) throws HyphenateException {
        EMStandInServer.getInstance().changeGroupName(user(), groupId, changedGroupName);
    }

    public void leaveGroup(String groupId) throws HyphenateException {
        EMStandInServer.getInstance().leaveGroup(user(), groupId);
    }

    /** Owner only: dissolves the group; the other members get onGroupDestroy. */
    public void destroyGroup(String groupId) throws HyphenateException {
        EMStandInServer.getInstance().destroyGroup(user(), groupId);
    }

    void fireInvitation(String groupId, String groupName, String inviter, String reason) {
        for (EMGroupChangeListener listener : listeners) {
            listener.onInvitationReceived(groupId, groupName, inviter, reason);
        }
    }

    void fireDestroy(String groupId, String groupName) {
        for (EMGroupChangeListener listener : listeners) {
            listener.onGroupDestroy(groupId, groupName);
        }
    }
}
