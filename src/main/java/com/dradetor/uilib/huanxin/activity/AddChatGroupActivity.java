/*
 * A contact-picker screen with three modes, chosen by the REQUEST_ADD_CHAT_GROUP int extra. Mode 1
 * adds members to an existing messaging group, mode 2 creates a new messaging group, and a
 * non-positive value such as the default -1 creates a contact group through the app's HTTP
 * backend. onCreate reads the mode, sets up the title bar, adapter and side bar, then loads a
 * serialized contact list from preferences and expands every section. The confirm button checks
 * the name and the selected contact ids. It then either posts an HTTP request, or runs the SDK
 * call on AsyncTaskHandler and comes back through runOnUiThread to dismiss the progress dialog and
 * report the outcome. The two static start methods build the intents for the messaging modes.
 */
package com.dradetor.uilib.huanxin.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.dradetor.framework.activity.BaseActivity;
import com.dradetor.framework.bean.BaseResponse;
import com.dradetor.framework.bean.ChatGroupInfo;
import com.dradetor.framework.bean.LJContactListItem;
import com.dradetor.framework.bean.Order;
import com.dradetor.framework.event.LoadEMGroupEvent;
import com.dradetor.framework.http.CommonRequest;
import com.dradetor.framework.http.JsonHttpResponseHandler;
import com.dradetor.framework.utils.ObjectByteConvertUtil;
import com.dradetor.framework.utils.PrefHelper;
import com.dradetor.framework.utils.AsyncTaskHandler;
import com.dradetor.framework.utils.UserDataUtils;
import com.dradetor.framework.view.MyProgressDialog;
import com.dradetor.framework.view.SideBar;
import com.dradetor.framework.view.TitleBarView;
import com.dradetor.uilib.R;
import com.dradetor.uilib.adapter.LJContactsExpandableListViewAdapter;
import com.dradetor.uilib.huanxin.Constant;
import com.dradetor.uilib.huanxin.utils.HXManager;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMGroupManager;
import com.hyphenate.chat.EMMessage;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class AddChatGroupActivity extends BaseActivity implements SideBar.OnTouchingLetterChangedListener{

    /**
     * Intent extra keys; the group id is read only in add-member mode and the share key only in
     * create mode.
     */
    public static final String REQUEST_CHAT_GROUP_ID = "AddChatGroupActivity_chat_group_id";
    public static final String REQUEST_ADD_CHAT_GROUP = "AddChatGroupActivity_add_chat_group";

    /**
     * Mode codes for REQUEST_ADD_CHAT_GROUP; any positive value also sets mIsAddChatGroup.
     */
    public static final int REQUEST_ADD_CHAT_GROUP_MEMBER = 1;
    public static final int REQUEST_CREATE_CHAT_GROUP = 2;

    public static final String REQUEST_CHAT_GROUP_SHARE = "AddChatGroupActivity_chat_group_share_goods";

    /**
     * Resolved only in add-member mode and stays null in the other modes; onCreate finishes early
     * if it cannot be found.
     */
    private EMGroup chatGroup;

    private LJContactsExpandableListViewAdapter mAdapter;
    private EditText groupNameEdit;
    private MyProgressDialog mProgressDialog;
    private ExpandableListView mExpandableListView;
    /**
     * List owned by this screen and handed to the adapter; its size also decides how many groups
     * initGroup expands.
     */
    private ArrayList<LJContactListItem> mLJContactList = new ArrayList<LJContactListItem>();

    /**
     * Holds -1 when the extra is absent.
     */
    private int mAddChatMemberType;

    /**
     * True for any positive mode, meaning the messaging-group paths; false selects the HTTP
     * contact-group path.
     */
    private boolean mIsAddChatGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();

        // A launch without the extra gets -1, so it falls into the contact-group path.
        mAddChatMemberType = intent.getIntExtra(REQUEST_ADD_CHAT_GROUP, -1);
        if (mAddChatMemberType > 0){
            mIsAddChatGroup = true;
        }

        if(mAddChatMemberType == REQUEST_ADD_CHAT_GROUP_MEMBER){
            // Looked up in the SDK's local group cache before the layout is set, so an unknown id
            // closes the screen without inflating views and later mode-1 code can assume chatGroup
            // is non-null.
            chatGroup = EMClient.getInstance().groupManager().getGroup(intent.getStringExtra(REQUEST_CHAT_GROUP_ID));
            if(chatGroup == null){
                Toast.makeText(this, R.string.parse_error, Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
        }

        setContentView(R.layout.activity_add_contacts_group);

        // Shown only while a background SDK call is running, and dismissed in both the success and
        // the failure callback.
        mProgressDialog = new MyProgressDialog(mContext, getString(R.string.hold_on));

        groupNameEdit = (EditText) findViewById(R.id.et_group_name);

        TitleBarView titleView = (TitleBarView) findViewById(R.id.common_titlebar);
        titleView.setOnBackClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();

            }
        });

        // Add-member mode hides the name field because the group already has a name. Create mode
        // caps input at 16 characters with a filter. Contact-group mode has no filter, but the
        // confirm handler rejects names longer than 12.
        if(mAddChatMemberType == REQUEST_ADD_CHAT_GROUP_MEMBER){
            groupNameEdit.setVisibility(View.GONE);
            titleView.setTitle(R.string.chat_group_add_number);
        } else if (mIsAddChatGroup){
            groupNameEdit.setHint(R.string.chat_group_name_input_tip);
            groupNameEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(16) });
            titleView.setTitle(R.string.chat_group_create);
        } else {
            titleView.setTitle(R.string.add_group);
        }
        titleView.setOKVisiable(true);
        titleView.setOKViewText(getString(R.string.confirm));
        titleView.setOnOKClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final String groupName = groupNameEdit.getText().toString();
                // An empty name blocks every mode except add-member; the toast text differs
                // between contact-group mode and create mode.
                if(groupName.isEmpty() && mAddChatMemberType != REQUEST_ADD_CHAT_GROUP_MEMBER){
                    if(!mIsAddChatGroup){
                        Toast.makeText(AddChatGroupActivity.this, R.string.must_input_group_name, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(AddChatGroupActivity.this, R.string.chat_group_name_input_tip, Toast.LENGTH_SHORT).show();
                    }

                    groupNameEdit.requestFocus();
                }else if(!mIsAddChatGroup && groupName.length() > 12){
                    Toast.makeText(AddChatGroupActivity.this, R.string.group_name_must_less_than_12, Toast.LENGTH_SHORT).show();
                }else{
                    // Ids of the checked contacts. Each is later turned into a messaging user name
                    // through HXManager.getUserName.
                    final ArrayList<Long> idList = mAdapter.getSelectedContacts();
                    // An empty selection is rejected in contact-group and add-member modes. In
                    // create mode it falls through, so a group can be created with only its owner.
                    if(idList.isEmpty() ){
                        if(!mIsAddChatGroup){
                            Toast.makeText(AddChatGroupActivity.this,R.string.must_select_contact, Toast.LENGTH_SHORT).show();
                            return;
                        } else if(mAddChatMemberType == REQUEST_ADD_CHAT_GROUP_MEMBER) {
                            Toast.makeText(AddChatGroupActivity.this, R.string.must_select_contact_to_group, Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    if(!mIsAddChatGroup){

                        // Contact-group mode sends the name and the selected ids to the backend;
                        // the screen stays open unless the response passes isResultOK.
                        CommonRequest.addGroup(mContext,groupName, mAdapter.getSelectedContacts(),new JsonHttpResponseHandler<BaseResponse>(mContext, true) {
                            @Override
                            protected void onSuccess(String content, BaseResponse entity) {
                                if(isResultOK(entity)){
                                    Toast.makeText(mContext,R.string.add_group_success, Toast.LENGTH_LONG).show();
                                    // RESULT_OK lets the caller know a group was added.
                                    setResult(RESULT_OK);
                                    finish();
                                }
                            }

                        });

                    }else{

                        if(mAddChatMemberType == REQUEST_ADD_CHAT_GROUP_MEMBER){

                            // Shown on the UI thread before the task is queued, so the dialog is
                            // up while the SDK call runs in the background.
                            mProgressDialog.show();
                            Runnable TAG = new Runnable(){
                                @Override
                                public void run() {
                                    int length = idList.size();
                                    String[] newMembers = new String[length];
                                    for (int i = 0; i < length; i++) {

                                        // An empty string is passed as the second argument to
                                        // HXManager.getUserName for every id.
                                        newMembers[i] = HXManager.getUserName(idList.get(i), "");

                                    }


                                    try {
                                        // The group owner adds users directly. Any other member
                                        // sends an invitation with an empty reason instead.
                                        if (EMClient.getInstance().getCurrentUser().equals(chatGroup.getOwner())) {

                                            EMClient.getInstance().groupManager().addUsersToGroup(chatGroup.getGroupId(), newMembers);
                                        } else {
                                            EMClient.getInstance().groupManager().inviteUser(chatGroup.getGroupId(),
                                                    newMembers,
                                                    "");
                                        }

                                        // Any UI work has to go back to the main thread from the
                                        // background task. The screen finishes only on success, so
                                        // after a failure the user can retry with the same
                                        // selection.
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                mProgressDialog.dismiss();
                                                Toast.makeText(mContext, R.string.chat_group_add_number_success, Toast.LENGTH_SHORT).show();
                                                finish();
                                            }
                                        });

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        // The inner try keeps a failure while posting the error UI
                                        // from escaping the background task.
                                        try {
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    mProgressDialog.dismiss();
                                                    Toast.makeText(mContext, getString(R.string.chat_group_add_number_failed), Toast.LENGTH_LONG).show();
                                                }
                                            });
                                        } catch (Exception el) {
                                            el.printStackTrace();
                                        }
                                    }

                                }
                            };

                            AsyncTaskHandler.getInstance().handleTask(TAG);

                        } else if(mAddChatMemberType == REQUEST_CREATE_CHAT_GROUP){

                            mProgressDialog.show();
                            Runnable TAG = new Runnable() {
                                @Override
                                public void run() {
                                    int length = idList.size();
                                    String[] members = new String[length];
                                    for (int i = 0; i < length; i++) {
                                        members[i] = HXManager.getUserName(idList.get(i), "");
                                    }

                                    try {
                                        // The new group is private, lets members invite others,
                                        // and allows up to 2000 users. It uses the typed name, an
                                        // empty description and an empty reason.
                                        EMGroupManager.EMGroupOptions option = new EMGroupManager.EMGroupOptions();
                                        option.style = EMGroupManager.EMGroupStyle.EMGroupStylePrivateMemberCanInvite;
                                        option.maxUsers = 2000;
                                        final EMGroup group = EMClient.getInstance().groupManager().createGroup(groupName, "", members, "",option);
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                mProgressDialog.dismiss();
                                                Toast.makeText(mContext,R.string.chat_group_create_success, Toast.LENGTH_SHORT).show();

                                                // Posted before the null check on group, so
                                                // subscribers to LoadEMGroupEvent are told to reload
                                                // even if no group object came back.
                                                LoadEMGroupEvent event = new LoadEMGroupEvent();
                                                event.status = 199;
                                                EventBus.getDefault().post(event);
                                                if(group != null){
                                                    // Caches the new group's info locally, with the
                                                    // current user as owner and the user's own icon as
                                                    // the group image.
                                                    ChatGroupInfo groupInfo = new ChatGroupInfo();
                                                    groupInfo.groupOwnerId = HXManager.getUserName(mContext);
                                                    groupInfo.groupName = groupName;
                                                    groupInfo.groupId = group.getGroupId();
                                                    groupInfo.groupImg = UserDataUtils.getUserIcon(mContext);

                                                    HXManager.setGroupInfo(groupInfo);

                                                    // The Order extra is present only when launched
                                                    // through startCreateGroupAndShareGoods. Without it,
                                                    // a tip message is sent to the group and its chat
                                                    // opens. With it, the chat opens carrying the order
                                                    // to share.
                                                    Order order = (Order) getIntent().getSerializableExtra(REQUEST_CHAT_GROUP_SHARE);
                                                    if(order == null){
                                                        sendCreateGroupTip(group.getGroupId());
                                                        XLoginActivity.start(mContext, groupName, group.getGroupId(), true);
                                                    } else {
                                                        XLoginActivity.startWithShareGoodsInfoToGroup(mContext, groupInfo.groupName, groupInfo.groupId, order);
                                                        finish();
                                                    }
                                                }

                                                // Runs whether or not a group object was returned,
                                                // so this screen always closes after a successful
                                                // create call.
                                                finish();
                                            }
                                        });
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        try {
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    mProgressDialog.dismiss();
                                                    Toast.makeText(mContext, getString(R.string.chat_group_create_failed), Toast.LENGTH_LONG).show();
                                                }
                                            });
                                        } catch (Exception el) {
                                            el.printStackTrace();
                                        }
                                    }
                                }
                            };

                            AsyncTaskHandler.getInstance().handleTask(TAG);
                        }


                    }
                }
            }
        });

        mExpandableListView = ((ExpandableListView) findViewById(R.id.expandableListView));
        // Create mode and contact-group mode use the plain picker. Add-member mode also passes the
        // group's current member list to the adapter.
        if(!mIsAddChatGroup || mAddChatMemberType == REQUEST_CREATE_CHAT_GROUP){
            mAdapter = new LJContactsExpandableListViewAdapter(mContext,true);
        } else if(mAddChatMemberType == REQUEST_ADD_CHAT_GROUP_MEMBER && chatGroup != null){
            mAdapter = new LJContactsExpandableListViewAdapter(mContext, chatGroup.getMembers(),true);
        }

        mExpandableListView.setAdapter(mAdapter);
        // Returning true consumes group-header clicks, so sections cannot be collapsed; together
        // with initGroup every section stays open.
        mExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });

        // Letter touches on the side bar are routed to onTouchingLetterChanged to jump to that
        // section.
        SideBar side = (SideBar) findViewById(R.id.sideBar);
        side.setOnTouchingLetterChangedListener(this);

        ArrayList<LJContactListItem> list = null;
        boolean success = false;
        try {
            // The contact list is stored in preferences under "lg_contacts_list" as a serialized
            // string and turned back into objects here.
            list = (ArrayList<LJContactListItem>) ObjectByteConvertUtil.string2Object(PrefHelper
                    .getInstance(mContext).getString("lg_contacts_list", ""));
            success = true;
        } finally {
            if (!success) {
                list = new ArrayList<LJContactListItem>();
            }
        }
        // A null result is replaced with an empty list, so the adapter always receives a list.
        if (list == null) {
            list = new ArrayList<LJContactListItem>();
        }
        setAndNotifyContactChange(list);
    }

    /**
     * Asks the adapter for the group index of the touched letter. A negative index means no
     * section for that letter, and the touch is ignored.
     */
    public void onTouchingLetterChanged(String s) {
        int section = mAdapter.getPositionBySection(s);
        if ( section>= 0) {
            mExpandableListView.setSelectedGroup(section);
        }
    }


    /**
     * Copies the items into the screen's own list instead of keeping the caller's list, then
     * refreshes the adapter and expands the groups.
     */
    private void setAndNotifyContactChange(ArrayList<LJContactListItem> list){
        mLJContactList.clear();
        mLJContactList.addAll(list);
        mAdapter.setList(mLJContactList);
        mAdapter.notifyDataSetChanged();
        initGroup();
    }

    /**
     * Expands groups 0 through size-1, one for each top-level item in mLJContactList.
     */
    private void initGroup() {
        int count = mLJContactList.size();
        for (int i = 0; i < count; i++) {
            mExpandableListView.expandGroup(i);
        }
    }

    /**
     * Sends a localized tip text into a new group's chat. The conversation is fetched with create
     * set to true so it exists locally, and an empty group id sends nothing.
     */
    public void sendCreateGroupTip(String groupId){
        if(!TextUtils.isEmpty(groupId)){
            //创建一个聊天会话
            EMConversation conversation = EMClient.getInstance().chatManager().getConversation(groupId, EMConversation.EMConversationType.GroupChat, true);
            if(conversation != null){
                //发送建群提示消息
                String content = getString(R.string.create_chat_group_tip);
                EMMessage message = EMMessage.createTxtSendMessage(content, groupId);
                // The group_invite attribute set to true marks this message as the creation tip;
                // the chat type must be GroupChat because the recipient is a group id.
                message.setAttribute(Constant.HUANXIN_DATA_GROUP_INVITE, true);
                message.setChatType(EMMessage.ChatType.GroupChat);
                EMClient.getInstance().chatManager().sendMessage(message);
            }
        }
    }

    /**
     * 添加群成员
     * @param context
     * @param addChatGroupType
     * @param groupId
     */
    public static void start(Context context, int addChatGroupType,String groupId){
        // The group id is read only when addChatGroupType is REQUEST_ADD_CHAT_GROUP_MEMBER; in the
        // other modes it is ignored.
        Intent intent = new Intent(context,AddChatGroupActivity.class);
        intent.putExtra(AddChatGroupActivity.REQUEST_ADD_CHAT_GROUP, addChatGroupType);
        intent.putExtra(AddChatGroupActivity.REQUEST_CHAT_GROUP_ID, groupId);
        context.startActivity(intent);
    }

    /**
     * 创建群聊并发送物品信息
     * @param context
     * @param order
     */
    public static void startCreateGroupAndShareGoods(Context context, Order order){
        // Launches create mode with an Order extra, which onCreate's success path reads back to
        // start sharing the goods into the new group.
        Intent intent = new Intent(context,AddChatGroupActivity.class);
        intent.putExtra(AddChatGroupActivity.REQUEST_ADD_CHAT_GROUP, AddChatGroupActivity.REQUEST_CREATE_CHAT_GROUP);
        intent.putExtra(AddChatGroupActivity.REQUEST_CHAT_GROUP_SHARE, order);
        context.startActivity(intent);
    }

}
