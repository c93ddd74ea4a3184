// Stand-in for the HuanXin (Hyphenate) SDK's EMGroupChangeListener (not served by any registry): group events the
// in-memory EMStandInServer delivers to the logged-in user.
package com.hyphenate;

/**
 * Declares far fewer callbacks than the SDK's interface.
 */
public interface EMGroupChangeListener {

    /** The user was invited into (and, with this server, added to) a group. */
    void onInvitationReceived(String groupId, String groupName, String inviter, String reason);

    /** Someone asked to join a group the user owns. */
    void onApplicationReceived(String groupId, String groupName, String applyer, String reason);

    /** The owner destroyed a group the user was a member of. */
    void onGroupDestroy(String groupId, String groupName);
}
