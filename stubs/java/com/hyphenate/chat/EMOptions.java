// Stand-in for the HuanXin (Hyphenate) SDK's EMOptions (not served by any registry): the client options the
// in-memory EMStandInServer honours (read acks and delivery acks).
package com.hyphenate.chat;

public class EMOptions {

    private boolean requireAck = true;
    private boolean requireDeliveryAck = false;

    public boolean getRequireAck() {
        return requireAck;
    }

    /** Whether ackMessageRead sends read acks back to the sender. */
    public void setRequireAck(boolean requireAck) {
        this.requireAck = requireAck;
    }

    public boolean getRequireDeliveryAck() {
        return requireDeliveryAck;
    }

    /** Whether a sender is told (onMessageDeliveryAckReceived) when its single-chat message reaches the recipient. */
    public void setRequireDeliveryAck(boolean requireDeliveryAck) {
        this.requireDeliveryAck = requireDeliveryAck;
    }
}
