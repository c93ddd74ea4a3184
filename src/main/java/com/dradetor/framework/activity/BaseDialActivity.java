/*
 * Base activity that unregisters the current activity from the DialReceiver singleton on each exit
 * path: a result for the dial request code, the back key, finish and onDestroy. Subclasses inherit
 * these overrides, so a single exit can call the unregister step more than once.
 */
package com.dradetor.framework.activity;

import android.content.Intent;
import android.view.KeyEvent;

import com.dradetor.framework.receiver.DialReceiver;

public class BaseDialActivity extends BaseActivity {
    /**
     * Request code whose result marks the end of a dial, releasing the receiver before the base
     * result handling runs.
     */
    public static final int REQUEST_DAIL_RESULT = 24;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_DAIL_RESULT) {
            releaseDailReceiver();
        }
        super.onActivityResult(requestCode, resultCode, data);
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            releaseDailReceiver();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseDailReceiver();
    }

    @Override
    public void finish() {
        releaseDailReceiver();
        super.finish();
    }

    /**
     * <pre>
     * 1.Activity退出时,取消注册DailReceiver对象
     * 2.下面代码会被执行两次,一次由finish()/onKeyDown(KeyEvent.KEYCODE_BACK)引起,另一次由onDestory()引起
     * 3.注册和取消次数要平衡
     * </pre>
     */
    public void releaseDailReceiver() {
        DialReceiver.getInstance().unRegisterDailReceiver(BaseDialActivity.this);
     }
}
