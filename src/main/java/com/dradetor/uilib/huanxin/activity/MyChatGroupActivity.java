/*
 * Shows the user's chat groups from the Hyphenate client's local group cache, turning each EMGroup
 * into a ChatGroupInfo row for a GroupListAdapter and filling in owner avatars from HXManager's
 * user cache or a batch HTTP lookup. When the screen is created it either starts a login, shows
 * the cached groups, shows a loading dialog while a group fetch runs, or shows the empty view.
 * Later EventBus events for login, group load and group change rebuild the list through setData.
 * Tapping a row opens XLoginActivity for that group, and the title bar button opens
 * AddChatGroupActivity. If the screen was launched with an Order extra, both paths pass the order
 * along and then finish this screen.
 */
package com.dradetor.uilib.huanxin.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.dradetor.framework.activity.BaseActivity;
import com.dradetor.framework.adapter.GroupListAdapter;
import com.dradetor.framework.bean.ChatGroupInfo;
import com.dradetor.framework.bean.EMUserInfo;
import com.dradetor.framework.bean.EMUserInfoListRsp;
import com.dradetor.framework.bean.Order;
import com.dradetor.framework.event.EMGroupChangeEvent;
import com.dradetor.framework.event.EMLoginEvent;
import com.dradetor.framework.event.LoadEMGroupEvent;
import com.dradetor.framework.http.CommonRequest;
import com.dradetor.framework.http.JsonHttpResponseHandler;
import com.dradetor.framework.utils.LogUtil;
import com.dradetor.framework.view.MyProgressDialog;
import com.dradetor.framework.view.TitleBarView;
import com.dradetor.uilib.R;
import com.dradetor.uilib.huanxin.utils.HXManager;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的群组列表
 */
public class MyChatGroupActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Intent extra key for a serializable Order; its presence switches both click handlers into
     * share mode, where they pass the order on and close this screen.
     */
    public static final String MESSAGE_SHARE = "MyChatGroupActivity_message_share";

    private TitleBarView mTitleBarView;
    private ListView mGroupListView;
    private MyProgressDialog mLoadingDialog;

    /**
     * Row list shared with the adapter and with HXManager.setGroupInfo; checkData clears and
     * refills it in place rather than replacing it.
     */
    private ArrayList<ChatGroupInfo> mGroupInfoList;
    private GroupListAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_chat_group);
        mTitleBarView = (TitleBarView) findViewById(R.id.common_titlebar);
        mTitleBarView.setTitle(getString(R.string.chat_group_list));
        mTitleBarView.setOKViewText(R.string.create_talking_group);
        mTitleBarView.setOKVisiable(true);

        addViewClick(R.id.iv_commmon_titlebar_back, R.id.tv_commmon_titlebar_ok);

        mGroupListView = (ListView) findViewById(R.id.group_list);
        mGroupListView.setOnItemClickListener(this);

        mLoadingDialog = new MyProgressDialog(mContext, getString(R.string.hold_on));
        mLoadingDialog.setCanceledOnTouchOutside(true);

        mGroupInfoList = new ArrayList<>();
        mAdapter = new GroupListAdapter(mContext, mGroupInfoList);

        mGroupListView.setAdapter(mAdapter);

        // Registered before the login call so that login and group-load events reach the
        // onEventMainThread handlers; onDestroy unregisters.
        EventBus.getDefault().register(this);
        if (!EMClient.getInstance().isLoggedInBefore()) {
            // Not logged in yet: the list stays empty until an EMLoginEvent with status 0 reloads
            // the groups.
            HXManager.login(mContext, HXManager.getUserName(mContext));
        } else {
            List<EMGroup> grouplist = EMClient.getInstance().groupManager().getAllGroups();
            if (grouplist != null && !grouplist.isEmpty()) {
                LogUtil.i("------------>>>>>>>>> chat group Group not empty");
                setData(grouplist);
            } else {
                // No cached groups, but HXManager reports a fetch in progress, so the dialog stays
                // up until LoadEMGroupEvent dismisses it and renders the result.
                if (HXManager.isGettingGroup()) {
                    LogUtil.i("------------>>>>>>>>> chat group isGettingGroup empty");
                    mLoadingDialog.show();
                } else {
                    LogUtil.i("------------>>>>>>>>> chat group Group empty");
                    findViewById(R.id.layout_no_data).setVisibility(View.VISIBLE);
                    mGroupListView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Rebuilds the rows from the SDK groups, switches between the list and the empty view, and
     * refreshes the adapter. It then requests the profiles of owners not yet cached so that
     * mergeData can add their avatars later. Example: if two of three owners are uncached, a
     * single request is sent with two comma-separated ids.
     */
    public void setData(final List<EMGroup> grouplist) {
        String infos = checkData(grouplist, mGroupInfoList);
        // Emptiness is judged after filtering, so a non-empty SDK list whose groups all have short
        // or empty owners still shows the empty view.
        if (mGroupInfoList != null && !mGroupInfoList.isEmpty()) {
            showData();
        } else {
            showEmpty();
        }
        mAdapter.setDataSource(mGroupInfoList);
        mAdapter.notifyDataSetChanged();

        if (!TextUtils.isEmpty(infos)) {
            getUserData(infos);
        }
    }

    private void showEmpty() {
        findViewById(R.id.layout_no_data).setVisibility(View.VISIBLE);
        mGroupListView.setVisibility(View.GONE);
    }

    private void showData() {
        findViewById(R.id.layout_no_data).setVisibility(View.GONE);
        mGroupListView.setVisibility(View.VISIBLE);
    }

    /**
     * Clears groupInfoList and refills it with one row per non-null group whose owner has at least
     * four characters, then hands it to HXManager.setGroupInfo. Returns the ids of uncached
     * owners, comma separated. Example: uncached owners "abc1234" and "xyz9876" give "abc,xyz".
     */
    private String checkData(List<EMGroup> groupList, List<ChatGroupInfo> groupInfoList) {
        groupInfoList.clear();
        String infos = "";
        ChatGroupInfo groupInfo;
        int size = groupList.size();
        for (int i = 0; i < size; i++) {
            EMGroup group = groupList.get(i);
            if (group != null) {
                groupInfo = new ChatGroupInfo();
                String owner = group.getOwner();
                // The length check keeps substring's end index non-negative; groups failing it are
                // left out of the list entirely, not just left without an avatar.
                if (!TextUtils.isEmpty(owner) && owner.length() >= 4) {
                    EMUserInfo userInfo = HXManager.getUserInfo(group.getOwner());
                    if (userInfo == null) {
                        // collect the owner's user id (chat account without its last 4 characters)
                        infos = infos + group.getOwner().substring(0, group.getOwner().length() - 4) + ",";
                    } else {
                        // The owner is already cached, so the avatar is set now and this owner
                        // adds nothing to the request.
                        groupInfo.groupImg = userInfo.photoUrl;
                    }
                    groupInfo.groupId = group.getGroupId();
                    groupInfo.groupName = group.getGroupName();
                    groupInfo.groupOwnerId = owner;
                    groupInfoList.add(groupInfo);
                }

            }
        }
        // Called on every rebuild, including when the filtered list is empty.
        HXManager.setGroupInfo(groupInfoList);
        if (!TextUtils.isEmpty(infos)) {
            // Strips the trailing comma. Duplicates are kept, so an uncached owner of two groups
            // appears twice in the id string.
            infos = infos.substring(0, infos.length() - 1);
        }
        return infos;
    }

    /**
     * For each returned user with a non-negative uid, derives chatAccount from the uid through
     * HXManager.getUserName. If the user has a photo, it copies that photo onto each row whose
     * groupOwnerId equals that account. Every valid user, with or without a photo, goes to
     * HXManager.setUserInfo. A match depends on getUserName producing the same string the SDK
     * reported as the group owner.
     */
    private void mergeData(List<EMUserInfo> userData) {
        ArrayList<EMUserInfo> list = new ArrayList<>();
        EMUserInfo userInfo;
        int size = userData.size();
        for (int i = 0; i < size; i++) {
            userInfo = userData.get(i);
            if (userInfo != null && userInfo.uid >= 0) {
                userInfo.chatAccount = HXManager.getUserName(userInfo.uid + "");
                list.add(userInfo);
                if (!TextUtils.isEmpty(userInfo.photoUrl)) {
                    int len = mGroupInfoList.size();
                    ChatGroupInfo groupInfo;
                    for (int j = 0; j < len; j++) {
                        groupInfo = mGroupInfoList.get(j);
                        // Scans all rows, so an owner of several groups fills every one of them.
                        if (groupInfo != null && userInfo.chatAccount.equals(groupInfo.groupOwnerId)) {
                            groupInfo.groupImg = userInfo.photoUrl;
                        }
                    }
                }
            }
        }

        mAdapter.setDataSource(mGroupInfoList);
        mAdapter.notifyDataSetChanged();
        HXManager.setUserInfo(list);
    }


    private void getUserData(String infos) {
        // Only a successful, fully populated response reaches mergeData; failures or empty data
        // leave the avatars unset with no message to the user.
        CommonRequest.queryUserInfos(mContext, infos, new JsonHttpResponseHandler<EMUserInfoListRsp>(mContext, false) {
            @Override
            protected void onSuccess(String url, final EMUserInfoListRsp bean) {
                super.onSuccess(url, bean);
                // Checks each level of the nested response for null before the inner list is used.
                if (isResultOK(bean) && bean.data != null && bean.data.data != null && !bean.data.data.isEmpty()) {
                    mergeData(bean.data.data);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.iv_commmon_titlebar_back) {
            finish();
        } else if (id == R.id.tv_commmon_titlebar_ok) {
            addAction("contacts_list.goto_chat_group_list.create_chat_group");
            // No Order extra opens the plain group-creation screen. With an Order, creation also
            // shares the order and this screen finishes.
            Order orderInfo = (Order) getIntent().getSerializableExtra(MESSAGE_SHARE);
            if (orderInfo == null) {
                AddChatGroupActivity.start(mContext, 2, "");
            } else {
                AddChatGroupActivity.startCreateGroupAndShareGoods(mContext, orderInfo);
                finish();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes mGroupInfoList directly, which is the same list passed to the
        // adapter through setDataSource.
        ChatGroupInfo groupInfo = mGroupInfoList.get(position);
        // A null row or one without a group id shows a parse-error toast instead of navigating.
        if (groupInfo == null || TextUtils.isEmpty(groupInfo.groupId)) {
            Toast.makeText(mContext, R.string.parse_error, Toast.LENGTH_SHORT).show();
        } else {
            addAction("contacts_list.goto_chat_group_list.goto_chat_group");
            Order orderInfo = (Order) getIntent().getSerializableExtra(MESSAGE_SHARE);
            if (orderInfo == null) {
                XLoginActivity.start(mContext, groupInfo.groupName, groupInfo.groupId, true);
            } else {
                XLoginActivity.startWithShareGoodsInfoToGroup(mContext, groupInfo.groupName, groupInfo.groupId, orderInfo);
                finish();
            }
        }
    }

    /**
     * Handles the end of a group fetch by dismissing the dialog and calling finish if the client
     * is no longer logged in. For either handled status it then rereads the SDK's local groups and
     * shows them or the empty view. Any other status changes nothing beyond the dialog.
     */
    public void onEventMainThread(LoadEMGroupEvent event) {
        // Exceptions from the dialog are only printed, so the refresh below still runs.
        try {
            if (mLoadingDialog.isShowing()) {
                mLoadingDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (!EMClient.getInstance().isLoggedInBefore()) {
            finish();
        }
        // 199: load succeeded, 198: load failed
        if (event.status == 199) {
            LogUtil.i("------------>>>>>>>>> chat group load success");
            List<EMGroup> groupList = EMClient.getInstance().groupManager().getAllGroups();
            if (groupList == null || groupList.isEmpty()) {
                showEmpty();
            } else {
                setData(groupList);
            }
        } else if (event.status == 198) {
            LogUtil.i("------------>>>>>>>>> chat group load failed");
            List<EMGroup> groupList = EMClient.getInstance().groupManager().getAllGroups();
            if (groupList == null || groupList.isEmpty()) {
                showEmpty();
            } else {
                setData(groupList);
            }
        }
    }

    /**
     * After a login, only status 0 rereads the groups; any other status just dismisses the dialog
     * and leaves the screen unchanged.
     */
    public void onEventMainThread(EMLoginEvent event) {
        try {
            if (mLoadingDialog.isShowing()) {
                mLoadingDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 0: login succeeded
        if (event.loginStatus == 0) {
            List<EMGroup> groupList = EMClient.getInstance().groupManager().getAllGroups();
            if (groupList == null || groupList.isEmpty()) {
                showEmpty();
            } else {
                // Empties the visible rows before setData rebuilds them from the new group list.
                mGroupInfoList.clear();
                mAdapter.setDataSource(mGroupInfoList);
                mAdapter.notifyDataSetChanged();
                setData(groupList);
            }
        }
    }

    /**
     * A group change always rebuilds the rows from the SDK's current group list, after calling
     * finish if the client is logged out.
     */
    public void onEventMainThread(EMGroupChangeEvent event) {
        if (!EMClient.getInstance().isLoggedInBefore()) {
            finish();
        }

        List<EMGroup> groupList = EMClient.getInstance().groupManager().getAllGroups();
        if (groupList == null || groupList.isEmpty()) {
            findViewById(R.id.layout_no_data).setVisibility(View.VISIBLE);
            mGroupListView.setVisibility(View.GONE);
        } else {
            mGroupInfoList.clear();
            mAdapter.setDataSource(mGroupInfoList);
            mAdapter.notifyDataSetChanged();
            setData(groupList);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the register call in onCreate; without it EventBus would keep this destroyed
        // activity as a subscriber.
        EventBus.getDefault().unregister(this);
    }

    public static void start(Context context) {
        Intent starter = new Intent(context, MyChatGroupActivity.class);
        context.startActivity(starter);
    }


    /**
     * Share-mode entry point: attaches the Order under MESSAGE_SHARE, which the click handlers
     * read back from the intent.
     */
    public static void start(Context context, Order orderInfo) {
        Intent starter = new Intent(context, MyChatGroupActivity.class);
        starter.putExtra(MESSAGE_SHARE, orderInfo);
        context.startActivity(starter);
    }

}
