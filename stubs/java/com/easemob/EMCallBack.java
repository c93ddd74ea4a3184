// Stand-in for the legacy EaseMob 2.x SDK's com.easemob.EMCallBack (not served by any registry).
package com.easemob;

public interface EMCallBack {

    void onSuccess();

    void onError(int code, String message);

    void onProgress(int progress, String status);
}
