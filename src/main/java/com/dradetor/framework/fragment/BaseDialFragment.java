/*
 * Base for dialling fragments: it unregisters itself from the DialReceiver singleton whenever it
 * leaves the screen, that is, on a dial activity result, when hidden, on destroy, and before
 * finishing the host activity.
 */
package com.dradetor.framework.fragment;

import android.content.Intent;

import com.dradetor.framework.receiver.DialReceiver;

/**
 * 拨号相关Fragment基类，在离开时释放拨号监听
 */
public class BaseDialFragment extends BaseFragment {

    public static final int REQUEST_DAIL_RESULT = 24;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results for REQUEST_DAIL_RESULT release the receiver; other request codes go
        // straight to the parent.
        if (requestCode == REQUEST_DAIL_RESULT){
            releaseDailReceiver();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden){
            releaseDailReceiver();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseDailReceiver();
    }

    public void finishActivity(){
        releaseDailReceiver();
        getActivity().finish();
    }

    public void releaseDailReceiver(){
        DialReceiver.getInstance().unRegisterDailReceiver(this);
    }
}
