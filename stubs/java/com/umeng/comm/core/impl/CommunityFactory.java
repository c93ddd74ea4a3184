// Stand-in for the Umeng Community SDK's CommunityFactory (not served by any registry): hands out the in-memory community.
package com.umeng.comm.core.impl;

import android.content.Context;

import com.umeng.comm.core.CommunitySDK;

public class CommunityFactory {

    public static CommunitySDK getCommSDK(Context context) {
        return CommunitySDKImpl.getInstance(context);
    }
}
