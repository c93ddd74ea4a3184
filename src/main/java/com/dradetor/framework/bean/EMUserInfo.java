/*
 * Holds one chat contact or message entry. Its identity for equality and hashing is only uid plus
 * messageType.
 */
package com.dradetor.framework.bean;

public class EMUserInfo {

    public int notifyId = -1;
    public long uid = -1;
    public String photoUrl;
    public String userName;
    public String desc;
    public String chatAccount;
    public String messageType;
    public long createTime; //创建时间
    public int subType; //消息子类型
    public int unreadCount;
    public String role; //角色

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof EMUserInfo)) return false;

        EMUserInfo that = (EMUserInfo) o;

        // Other fields, such as unreadCount or createTime, are ignored. A HashSet therefore keeps
        // only the first of two entries that differ only in those fields.
        if (uid != that.uid) return false;
        return messageType != null ? messageType.equals(that.messageType) : that.messageType == null;

    }

    @Override
    public int hashCode() {
        // Folds the 64-bit uid into an int, then mixes in messageType. uid 5 with a null type
        // gives 31*5+0 = 155, and the default uid -1 folds to 0.
        int result = (int) (uid ^ (uid >>> 32));
        result = 31 * result + (messageType != null ? messageType.hashCode() : 0);
        return result;
    }
}
