/*
 * Shows the message box by adding a MessageBoxFragment into the shared fragment-container layout,
 * with its title bar hidden.
 */
package com.dradetor.burro_driver.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.dradetor.burro_driver.R;
import com.dradetor.burro_driver.fragment.MessageBoxFragment;
import com.dradetor.framework.activity.BaseActivity;

public class MessageBoxActivity extends BaseActivity  {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_container);
        findViewById(R.id.title_bar).setVisibility(View.GONE);

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // commitAllowingStateLoss lets the add go through even if instance state has already been
        // saved.
        ft.add(R.id.layout_container, new MessageBoxFragment()).commitAllowingStateLoss();
    }

    /**
     * Launches this screen with no extras, since onCreate reads none.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, MessageBoxActivity.class);
        context.startActivity(starter);
    }
}
