/*
 * Shows one of two follow lists, people the driver follows or people following the driver, behind
 * two radio tabs. Both lists arrive in a single request made in onCreate and are cached in
 * myFollowRsp. Switching tabs sets isMyFollow, moves the underline under the checked tab and
 * rebuilds the list from the cache. This means tab changes never refetch. The starting tab comes
 * from the "is_my_follow" extra, which defaults to true.
 */
package com.dradetor.burro_driver.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradetor.burro_driver.R;
import com.dradetor.burro_driver.action.enums.MeAction;
import com.dradetor.burro_driver.adapter.FollowListAdapter;
import com.dradetor.burro_driver.bean.FollowListRsp;
import com.dradetor.burro_driver.http.MobileApi;
import com.dradetor.framework.activity.BaseActivity;
import com.dradetor.framework.http.JsonHttpResponseHandler;

import java.util.List;

/**
 * 我关注的/关注我的
 */
public class MyFollowActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener,
        AdapterView.OnItemClickListener {

    private RadioGroup tabs;
    private View tabBottomLineView;
    private ListView listView;

    /**
     * Set only in onCheckedChanged. setViews reads it to pick which cached list to show.
     */
    private boolean isMyFollow; // false: 关注我的

    private LinearLayout mEmptyLayout;
    private TextView mEmptyTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_follow_list);
        findViewById(R.id.btn_back).setOnClickListener(this);
        mEmptyLayout = (LinearLayout) findViewById(R.id.follow_empty_layout);
        mEmptyTitle = (TextView) findViewById(R.id.follow_empty_tv);
        tabBottomLineView = findViewById(R.id.tab_bottom_line);
        tabs = (RadioGroup) findViewById(R.id.tabs);
        tabs.setOnCheckedChangeListener(this);
        // This local copy is used only by the runnable below. The field is set later, when the
        // check it causes fires onCheckedChanged.
        final boolean isMyFollow = getIntent().getBooleanExtra("is_my_follow", true);

        // getLeft and getWidth return 0 before a view is laid out. The 300 ms delay gives the
        // first layout time to run before onCheckedChanged reads them to place the underline.
        tabs.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isMyFollow) {
                    tabs.check(R.id.tab_my_follow);
                } else {
                    tabs.check(R.id.tab_follow_me);
                }
            }
        }, 300);

        listView = (ListView) findViewById(R.id.list);

        myFollow();
    }

    /**
     * Holds both lists from one response. setViews picks from it on every tab change, and does
     * nothing until the request succeeds.
     */
    private FollowListRsp.Data myFollowRsp;
    private List<FollowListRsp.FollowUser> followList;

    /**
     * 查询司机关注我的列表和我关注的列表-合并接口
     */
    private void myFollow() {
        MobileApi.myFollow(mContext, new JsonHttpResponseHandler<FollowListRsp>(mContext, true) {
            @Override
            public void onSuccess(String content, FollowListRsp bean) {
                if (isResultOK(bean)) {
                    if (bean.data != null) {
                        myFollowRsp = bean.data;
                        setViews();
                    }
                }
            }
        });
    }

    private void setViews() {
        if (myFollowRsp != null) {
            if (isMyFollow) {
                followList = myFollowRsp.myFollowList;
            } else {
                followList = myFollowRsp.followMeList;
            }
            // The empty message is shown only for a non-null, zero-length list. A null list skips
            // it and still goes to the adapter.
            if (followList != null && followList.size() == 0) {
                mEmptyLayout.setVisibility(View.VISIBLE);
                if (isMyFollow) {
                    mEmptyTitle.setText(R.string.my_followed_empty);
                } else {
                    mEmptyTitle.setText(R.string.follow_me_empty);
                }
            }
            // A new adapter is built on every tab switch, even when the list is empty.
            listView.setAdapter(new FollowListAdapter(mContext, followList));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:// 返回
                this.finish();
                break;

            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup rg, int checkId) {
        // 设置弹跳条的新位置
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tabBottomLineView.getLayoutParams();
        // The underline copies the checked tab's left edge and width. For a tab at left 180 px and
        // width 180 px, the line gets left margin 180 and width 180.
        View checkedRB = rg.findViewById(checkId);
        params.setMargins(checkedRB.getLeft(), 0, 0, 0);
        params.width = checkedRB.getWidth();
        tabBottomLineView.setLayoutParams(params);
        // Hidden first so the empty message from the previous tab does not remain. setViews shows
        // it again only if the new list is empty.
        mEmptyLayout.setVisibility(View.GONE);
        switch (checkId) {
            case R.id.tab_my_follow:
                addAction(MeAction.Collection.MY_COLLECTION);
                isMyFollow = true;
                setViews();
                break;
            case R.id.tab_follow_me:
                addAction(MeAction.Collection.COLLECT_ME);
                isMyFollow = false;
                setViews();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }
}
