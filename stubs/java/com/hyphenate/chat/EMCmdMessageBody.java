// Stand-in for the HuanXin (Hyphenate) SDK's EMCmdMessageBody (not served by any registry): the action of a CMD
// (transparent) message, which is handed to onCmdMessageReceived and never stored in a conversation.
package com.hyphenate.chat;

public class EMCmdMessageBody extends EMMessageBody {

    private final String action;

    public EMCmdMessageBody(String action) {
        this.action = action;
    }

    public String action() {
        return action;
    }

    @Override
    public String toString() {
        return "cmd:\"" + action + "\"";
    }
}
