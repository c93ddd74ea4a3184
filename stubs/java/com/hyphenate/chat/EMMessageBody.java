// Stand-in for the HuanXin (Hyphenate) SDK's EMMessageBody (not served by any registry): base of the message bodies.
package com.hyphenate.chat;

public abstract class EMMessageBody {
}
