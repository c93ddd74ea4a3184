// Stand-in for the Umeng Community SDK's BaseFragmentActivity (not served by any registry):
// base of the community screens (also the app's overrides in com.umeng.comm.ui.activities); initialises the community.
package com.umeng.comm.ui.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.umeng.comm.core.impl.CommunityFactory;

public class BaseFragmentActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommunityFactory.getCommSDK(this).initSDK(getApplicationContext());
    }
}
