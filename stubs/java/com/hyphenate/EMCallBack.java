// Stand-in for the HuanXin (Hyphenate) SDK's EMCallBack (not served by any registry): result callback of login and message sending.
package com.hyphenate;

public interface EMCallBack {

    void onSuccess();

    void onError(int code, String error);

    void onProgress(int progress, String status);
}
