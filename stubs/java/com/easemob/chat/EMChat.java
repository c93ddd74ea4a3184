// Stand-in for the legacy EaseMob 2.x SDK's EMChat (not served by any registry). The 2.x and 3.x APIs are the same
// service, so this answers from the Hyphenate stand-in client (com.hyphenate.chat.EMClient).
package com.easemob.chat;

import com.hyphenate.chat.EMClient;

public class EMChat {

    private static final EMChat INSTANCE = new EMChat();

    public static EMChat getInstance() {
        return INSTANCE;
    }

    public boolean isLoggedIn() {
        return EMClient.getInstance().isLoggedInBefore();
    }
}
