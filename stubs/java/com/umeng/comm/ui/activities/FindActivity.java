// Stand-in for the Umeng Community SDK's FindActivity (not served by any registry): the community "discover" page,
// showing the community home (CommunityMainFragment); extra "push_page" (page_comment/page_at/...) names the
// notification page it was opened for.
package com.umeng.comm.ui.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.umeng.comm.ui.fragments.CommunityMainFragment;

public class FindActivity extends BaseFragmentActivity {

    public static final String KEY_PUSH_PAGE = "push_page";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(View.generateViewId());
        setContentView(container);
        String page = getIntent().getStringExtra(KEY_PUSH_PAGE);
        setTitle(page != null ? page : "发现");
        if (savedInstanceState == null) {
            CommunityMainFragment fragment = new CommunityMainFragment();
            fragment.setBackButtonVisibility(View.VISIBLE);
            getSupportFragmentManager().beginTransaction().add(container.getId(), fragment).commit();
        }
    }
}
