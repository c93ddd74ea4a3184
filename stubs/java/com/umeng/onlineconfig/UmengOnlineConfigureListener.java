// Stand-in for the Umeng OnlineConfig SDK's UmengOnlineConfigureListener (not served by any registry).
package com.umeng.onlineconfig;

import org.json.JSONObject;

public interface UmengOnlineConfigureListener {

    void onDataReceived(JSONObject json);
}
