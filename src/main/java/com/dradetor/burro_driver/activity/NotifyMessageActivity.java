/*
 * Hosts a MessageBoxActivityFragment for one message type under a title bar. start launches it
 * from a fragment with a title and type so that the result returns to that fragment. onCreate
 * reads both extras, picks the title and adds the fragment.
 */
package com.dradetor.burro_driver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;

import com.dradetor.burro_driver.R;
import com.dradetor.burro_driver.fragment.MessageBoxActivityFragment;
import com.dradetor.framework.activity.BaseActivity;
import com.dradetor.framework.view.TitleBarView;

public class NotifyMessageActivity extends BaseActivity {

    /**
     * Private extra keys that link start and onCreate.
     */
    private static final String MESSAGE_TYPE = "NotifyMessageActivity_message_type";
    private static final String MESSAGE_TITLE = "NotifyMessageActivity_message_title";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_container);
        Intent intent = getIntent();
        // A missing type reads as -1 and is still handed to the fragment.
        int messageType = intent.getIntExtra(MESSAGE_TYPE, -1);
        String title = intent.getStringExtra(MESSAGE_TITLE);
        TitleBarView titleBarView = (TitleBarView) findViewById(R.id.title_bar);
        // Title order: a non-empty passed title wins, type 702 gets its own string, and any other
        // type gets the default notify title.
        if (!TextUtils.isEmpty(title)) {
            titleBarView.setTitle(title);
        } else if (messageType == 702) {
            titleBarView.setTitle(R.string.activity_messagebox_title2);
        } else {
            titleBarView.setTitle(R.string.messagebox_notify);
        }
        addViewClick(R.id.iv_commmon_titlebar_back);
        getSupportFragmentManager().beginTransaction()
                .add(R.id.layout_container, MessageBoxActivityFragment.getInstance(messageType))
                .commitAllowingStateLoss();
    }

    public static void start(Fragment fragment, String name, int messageType, int requestCode) {
        Intent starter = new Intent(fragment.getActivity(), NotifyMessageActivity.class);
        starter.putExtra(MESSAGE_TITLE, name);
        starter.putExtra(MESSAGE_TYPE, messageType);
        // Starting through the fragment routes onActivityResult back to that fragment with
        // requestCode.
        fragment.startActivityForResult(starter, requestCode);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_commmon_titlebar_back:
                finish();
                break;
        }
    }
}
