// Stand-in for the HuanXin (Hyphenate) SDK's EMConnectionListener (not served by any registry): told when the client
// logs in to (onConnected) or leaves (onDisconnected) the in-memory EMStandInServer.
package com.hyphenate;

public interface EMConnectionListener {

    void onConnected();

    void onDisconnected(int errorCode);
}
