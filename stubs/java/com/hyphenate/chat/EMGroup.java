// Stand-in for the HuanXin (Hyphenate) SDK's EMGroup (not served by any registry): a chat group held by the in-memory
// EMStandInServer (id, name, owner, members).
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

public class EMGroup {

    private final String groupId;
    private String groupName;
    private final String description;
    private final String owner;
    private final List<String> members = new ArrayList<String>();
    private final EMGroupManager.EMGroupStyle style;
    private final int maxUsers;

    EMGroup(String groupId, String groupName, String description, String owner,
            EMGroupManager.EMGroupStyle style, int maxUsers) {
        this.groupId = groupId;
        this.groupName = groupName;
        this.description = description;
        this.owner = owner;
        this.style = style;
        this.maxUsers = maxUsers;
        this.members.add(owner);
    }

    public String getGroupId() {
        return groupId;
    }

    public synchronized String getGroupName() {
        return groupName;
    }

    synchronized void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getOwner() {
        return owner;
    }

    /** All members, the owner first. */
    public synchronized List<String> getMembers() {
        return new ArrayList<String>(members);
    }

    public synchronized int getMemberCount() {
        return members.size();
    }

    public int getMaxUserCount() {
        return maxUsers;
    }

    EMGroupManager.EMGroupStyle getStyle() {
        return style;
    }

    synchronized boolean isMember(String user) {
        return members.contains(user);
    }

    synchronized boolean addMember(String user) {
        if (members.contains(user)) {
            return false;
        }
        members.add(user);
        return true;
    }

    synchronized void removeMember(String user) {
        members.remove(user);
    }

    @Override
    public String toString() {
        return getGroupName();
    }
}
