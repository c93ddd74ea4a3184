/*
 * Shows a list of incoming contact requests fetched from the server and lets the user accept one
 * or open a user's detail page. onCreate sets up the title bar and a vertical RecyclerView, then
 * getRequestList loads the list. Each successful load either shows the empty view or builds the
 * adapter once, and later loads only refresh its data. Accepting an item calls
 * dealContactsRequest, which updates that entry locally and sets mDataChanged, so leaving through
 * either back path reports RESULT_OK to the caller. An OK result from a detail page reloads the
 * whole list.
 */
package com.dradetor.framework.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dradetor.framework.R;
import com.dradetor.framework.adapter.NewContractsAdapter;
import com.dradetor.framework.bean.BaseResponse;
import com.dradetor.framework.bean.NewContacts;
import com.dradetor.framework.bean.NewContactsRsp;
import com.dradetor.framework.http.CommonRequest;
import com.dradetor.framework.http.JsonHttpResponseHandler;
import com.dradetor.framework.http.JsonHttpResponseHandler4RLParent;
import com.dradetor.framework.view.TitleBarView;

import java.util.ArrayList;
import java.util.List;

public class NewContactsActivity extends BaseActivity implements NewContractsAdapter.OnItemOperateListener {
    /**
     * Request code for UserInfoDetailActivity; a RESULT_OK answer under this code triggers a full
     * reload in onActivityResult.
     */
    public static final int REQUEST_CODE_USER_DETAIL = 0xbf;
    private NewContractsAdapter mAdapter;
    private RecyclerView mContactsRl;
    private View mEmptyView;
    private List<NewContacts> mContactsList;
    /**
     * Set once any request has been accepted on this screen; it is read only on exit, to decide
     * whether to return RESULT_OK.
     */
    private boolean mDataChanged;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_contacts);

        // Starts as an empty list and is replaced by the server's list on each non-empty load.
        mContactsList = new ArrayList<NewContacts>();
        TitleBarView titleBar = (TitleBarView) findViewById(R.id.common_titlebar);
        // The activity itself handles the back click; see onClick.
        titleBar.setOnBackClickListener(this);
        titleBar.setTitle(getString(R.string.new_contacts));

        mEmptyView = findViewById(R.id.layout_no_data);
        mContactsRl = (RecyclerView) findViewById(R.id.rl_contacts_list);

        LinearLayoutManager lm = new LinearLayoutManager(this);
        lm.setOrientation(LinearLayoutManager.VERTICAL);
        mContactsRl.setLayoutManager(lm);
        getRequestList();
    }

    private void getRequestList() {
        CommonRequest.getContactsRequestList(this, new JsonHttpResponseHandler4RLParent<NewContactsRsp>(this, false, mContactsRl) {
            @Override
            protected void onClickRetry() {
                // A retry calls this method again, so a failed load can be repeated without
                // recreating the screen.
                getRequestList();
            }

            @Override
            protected void onSuccess(String jsonStr, NewContactsRsp rsp) {
                super.onSuccess(jsonStr, rsp);
                // Ignores a response that arrives after the activity has started finishing.
                if (isFinishing()) return;
                // A failed result or a missing data or list leaves the current views unchanged;
                // only an empty list switches to the empty view.
                if (isResultOK(rsp) && rsp.data != null && rsp.data.requestList != null) {
                    if (rsp.data.requestList.isEmpty()) {
                        showEmpty();
                    } else {
                        // The adapter is given this same list, so positions reported by the
                        // adapter index directly into mContactsList.
                        mContactsList = rsp.data.requestList;
                        showData();
                        // The adapter is created and wired to this listener only on the first
                        // non-empty load. Later loads, such as the one after a detail page returns
                        // OK, just swap the data and redraw every row.
                        if (mAdapter == null) {
                            mAdapter = new NewContractsAdapter(mContext, mContactsList);
                            mContactsRl.setAdapter(mAdapter);
                            mAdapter.setOnItemOperateListener(NewContactsActivity.this);
                        } else {
                            mAdapter.setData(mContactsList);
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        });
    }

    private void showEmpty() {
        mContactsRl.setVisibility(View.GONE);
        mEmptyView.setVisibility(View.VISIBLE);
    }

    private void showData() {
        // Toggles only when the list is hidden, for example after showEmpty, so repeated successes
        // cause no redundant visibility changes.
        if (mContactsRl.getVisibility() != View.VISIBLE) {
            mContactsRl.setVisibility(View.VISIBLE);
            mEmptyView.setVisibility(View.GONE);

        }
    }

    /**
     * Sends the decision for the request id; onButtonClick passes result 1. On success the entry
     * at position gets status 11 locally, and only that row is redrawn instead of reloading the
     * list.
     */
    private void dealContactsRequest(long id, int result, final int position) {
        CommonRequest.dealContactsRequest(mContext, id, result, new JsonHttpResponseHandler<BaseResponse>(mContext, true) {
            @Override
            protected void onSuccess(String jsonStr, BaseResponse bean) {
                super.onSuccess(jsonStr, bean);
                if (isFinishing()) return;
                if (isResultOK(bean)) {
                    NewContacts newContacts = mContactsList.get(position);
                    if (newContacts != null)
                        newContacts.status = 11;
                    // Remember the change so the caller gets RESULT_OK on exit.
                    mDataChanged = true;

                    mAdapter.setData(mContactsList);
                    mAdapter.notifyItemChanged(position);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onItemClick(int position) {
        // Entries whose status is neither 0 nor 1 open the profile of requestUid, and status 0 or
        // 1 opens uid. For example, an entry set to status 11 after accepting opens requestUid.
        NewContacts newContacts = mContactsList.get(position);
        if (newContacts != null) {
            if (newContacts.status != 0 && newContacts.status != 1)
                UserInfoDetailActivity.start(this, newContacts.requestUid, REQUEST_CODE_USER_DETAIL);
            else
                UserInfoDetailActivity.start(this, newContacts.uid, REQUEST_CODE_USER_DETAIL);
        }
    }

    @Override
    public void onButtonClick(int position) {
        // The button always accepts: it passes result 1 with the entry's id, plus its position so
        // the row can be refreshed.
        NewContacts newContacts = mContactsList.get(position);
        if (newContacts != null) {
            dealContactsRequest(newContacts.id, 1, position);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.iv_commmon_titlebar_back) {
            // Applies the same result rule as onBackPressed, because the title-bar back button
            // does not go through it.
            if (mDataChanged) setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // setResult must come before super.onBackPressed, which finishes the activity.
        if (mDataChanged) {
            setResult(RESULT_OK);
        }
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only OK results reload; a detail page closed without OK keeps the current list.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_USER_DETAIL:
                    getRequestList();
                    break;
            }
        }
    }
}
