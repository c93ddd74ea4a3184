/*
 * Static screen that shows the deposit clause layout under a title bar. The title bar uses the
 * activity's own title and has a back button that closes the screen.
 */
package com.dradetor.framework.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.dradetor.framework.R;
import com.dradetor.framework.view.TitleBarView;

public class DepositClauseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deposit_clause);
        TitleBarView titleBarView = (TitleBarView) findViewById(R.id.layout_title_bar);
        titleBarView.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The back button is made visible explicitly here so the user can leave the clause page.
        titleBarView.setBackVisiable(true);
        titleBarView.setTitle(getTitle().toString());
    }
}
