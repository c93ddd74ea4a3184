/*
 * Shows the members of a messaging group as a paged list. onCreate resolves the group from the SDK
 * cache along with its member names and sets up the list. Each load turns one page of up to ten
 * member names into a comma-separated uid string, asks the backend for their profiles, appends the
 * results and caches them through HXManager. mPage and mLoadFinished carry paging state between
 * loads, and a short or empty reply ends paging. Tapping a row opens the member's detail screen,
 * and a RESULT_OK from there, or from any successful load, is passed back to the caller.
 */
package com.dradetor.uilib.huanxin.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.dradetor.framework.FrameworkApp;
import com.dradetor.framework.activity.BaseActivity;
import com.dradetor.framework.adapter.ChatGroupMemberAdapter;
import com.dradetor.framework.bean.EMUserInfo;
import com.dradetor.framework.bean.EMUserInfoListRsp;
import com.dradetor.framework.http.CommonRequest;
import com.dradetor.framework.http.JsonHttpResponseHandler4RLParent;
import com.dradetor.framework.view.TitleBarView;
import com.dradetor.uilib.R;
import com.dradetor.uilib.huanxin.utils.HXManager;
import com.external.maxwin.view.XListView;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;

import java.util.ArrayList;
import java.util.List;

public class ChatGroupMemeberListActivity extends BaseActivity implements AdapterView.OnItemClickListener, XListView.IXListViewListener {
    /**
     * Page size; a reply with fewer profiles than this ends paging.
     */
    private static final int MAX_SIZE = 10;
    private List<EMUserInfo> userInfos = new ArrayList<>();
    /**
     * The current user's id, compared with each tapped member's uid to tell the detail screen
     * whether the row is the user's own.
     */
    private long uid;

    private ChatGroupMemberAdapter mAdapter;

    public static final String REQUEST_CHAT_GROUP_ID = "ChatGroupMemeberListActivity_chat_group_id";

    private XListView mListView;
    private EMGroup chatGroup;
    private List<String> members;
    /**
     * Zero-based index of the next page to request. It advances only after a successful, non-empty
     * reply.
     */
    private int mPage = 0;
    private boolean mLoadFinished;

    public static final int REQUEST_CODE_DETAIL = 1177;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        chatGroup = EMClient.getInstance().groupManager().getGroup(intent.getStringExtra(REQUEST_CHAT_GROUP_ID));
        if (chatGroup == null) {
            Toast.makeText(this, R.string.parse_error, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        // The member list is read once here; changes to the group while the screen is open are not
        // picked up.
        members = chatGroup.getMembers();

        if (members == null || members.isEmpty()) {
            Toast.makeText(this, R.string.parse_error, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        uid = FrameworkApp.getInstance().accountHelper.getUserId(mContext);

        setContentView(R.layout.activity_chat_group_members);

        TitleBarView titleView = (TitleBarView) findViewById(R.id.common_titlebar);
        titleView.setOnBackClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();

            }
        });

        titleView.setTitle(R.string.chat_group_member);

        mListView = (XListView) findViewById(R.id.listView);
        mListView.setPullLoadEnable(true);
        mListView.setPullRefreshEnable(false);
        mListView.setRefreshTime();
        mListView.setXListViewListener(this, 130);
        mListView.setOnItemClickListener(this);
        mAdapter = new ChatGroupMemberAdapter(mContext, userInfos,this);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        mListView.startLoadMore();
    }

    /**
     * Builds the uid list for one page. For example, with 25 members page 1 covers indices 10 to
     * 19. Each name drops its last four characters, and the trailing comma is trimmed. A page past
     * the end gives an empty string.
     */
    private String getUids(int page) {
        String infos = "";

        int totalSize = members.size();

        // 环信用户名去掉末尾4位即为uid
        for (int i = page * MAX_SIZE; i < totalSize && i < (page + 1) * MAX_SIZE; i++) {
            String emId = members.get(i);
            infos += emId.substring(0, emId.length() - 4) + ",";
        }

        if (!TextUtils.isEmpty(infos))
            infos = infos.substring(0, infos.length() - 1);
        return infos;
    }

    private void getUserData(final boolean refresh) {
        // A refresh resets the page and the finished flag. A load-more after the last page only
        // shows a toast and sends no request.
        if (refresh) {
            mPage = 0;
            mLoadFinished = false;
            mListView.setFooterViewVisible(true);
        } else {
            if (mLoadFinished) {
                Toast.makeText(mContext, R.string.no_more_chat_group_member_tip, Toast.LENGTH_SHORT).show();
                return;
            }
        }
        // The uids are computed before mPage changes, so onClickRetry asks again for the same
        // page.
        final String infos = getUids(mPage);


        CommonRequest.queryUserInfos(mContext, infos, new JsonHttpResponseHandler4RLParent<EMUserInfoListRsp>(mContext, false, mListView) {
            @Override
            protected void onSuccess(String content, EMUserInfoListRsp entity) {
                super.onSuccess(content, entity);

                // A failed or empty response leaves the list and the paging state as they were.
                if (isResultOK(entity) && entity.data != null && entity.data
                        .data != null) {

                    // On refresh, old rows are cleared only once new data has arrived. On
                    // load-more, an empty page ends paging without advancing mPage.
                    if (refresh) {
                        userInfos.clear();
                    } else {
                        if (entity.data.data.isEmpty()) {
                            mListView.setFooterViewVisible(false);
                            mLoadFinished = true;
                            Toast.makeText(mContext, R.string.no_more_chat_group_member_tip, Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    // With 25 members the replies hold 10, 10 and 5 profiles; the 5-profile reply
                    // hides the footer and stops further loads.
                    if (entity.data.data.size() < MAX_SIZE) {
                        mListView.setFooterViewVisible(false);
                        mLoadFinished = true;
                    }
                    mPage++;

                    userInfos.addAll(entity.data.data);

                    HXManager.setUserInfo(entity.data.data);

                    // Tells the caller that member profiles were fetched and cached.
                    setResult(RESULT_OK);

                    mAdapter.setDataSource(userInfos);
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Placed in onFinish so the load-more indicator stops after both success and
                // failure.
                mListView.stopLoadMore();
            }

            @Override
            protected void onClickRetry() {
                getUserData(refresh);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Handles clicks forwarded from row buttons, since the adapter was given this activity.
        // Only the talk button with an EMUserInfo tag opens a chat with that user.
        if (v.getId() == R.id.btn_talk && v.getTag() != null) {
            EMUserInfo user = (EMUserInfo) v.getTag();
            XLoginActivity.start(mContext, user.userName, user.uid, "");
        }
    }

    /**
     * Started for a result, so the caller receives the RESULT_OK set after loads or after detail
     * changes.
     */
    public static void start(Activity mActivity, String groupId, int requestCode) {

        Intent intent = new Intent(mActivity, ChatGroupMemeberListActivity.class);
        intent.putExtra(ChatGroupMemeberListActivity.REQUEST_CHAT_GROUP_ID, groupId);
        mActivity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        EMUserInfo user = null;
        // List positions are shifted down by one before indexing userInfos, and positions outside
        // the data range are ignored.
        int pos = position -1;
        if (pos >= 0 && pos < userInfos.size()) {
            user = userInfos.get(pos);
            if (user != null) {
                UserInfoDetailActivity.start(this, user.uid, uid == user.uid, REQUEST_CODE_DETAIL);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Passes the detail screen's RESULT_OK on to this screen's caller.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
        }
    }

    @Override
    public void onRefresh(int id) {
        // Both pull gestures route here; refresh is true only while no page has loaded yet, so the
        // first load resets state and later loads append.
        getUserData(mPage == 0);
    }

    @Override
    public void onLoadMore(int id) {
        getUserData(mPage == 0);
    }
}
