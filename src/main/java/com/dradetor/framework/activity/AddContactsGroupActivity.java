/*
 * Lets the user pick contacts from an expandable, letter-indexed list and enter a name, then in
 * the plain group mode sends the name and chosen contact ids to the server and finishes with
 * RESULT_OK on success. The int extra under REQUEST_ADD_CHAT_GROUP picks the mode: 1 adds members
 * to an existing chat group, 2 creates a chat group, and a missing or non-positive value means a
 * normal contact group. The mode sets the title, the name field and the checks in the confirm
 * handler. The contact list is decoded from a preference string, copied into mLJContactList,
 * handed to the adapter, and every group is expanded; SideBar letter touches scroll the list
 * through the adapter's section lookup.
 */
package com.dradetor.framework.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.dradetor.framework.R;
import com.dradetor.framework.adapter.LJContactsExpandableListViewAdapter;
import com.dradetor.framework.bean.BaseResponse;
import com.dradetor.framework.bean.LJContactListItem;
import com.dradetor.framework.http.CommonRequest;
import com.dradetor.framework.http.JsonHttpResponseHandler;
import com.dradetor.framework.utils.ObjectByteConvertUtil;
import com.dradetor.framework.utils.PrefHelper;
import com.dradetor.framework.view.MyProgressDialog;
import com.dradetor.framework.view.SideBar;
import com.dradetor.framework.view.TitleBarView;

import java.util.ArrayList;

public class AddContactsGroupActivity extends BaseActivity implements SideBar.OnTouchingLetterChangedListener {

    private EditText groupNameEdit;
    private MyProgressDialog mProgressDialog;
    private ExpandableListView mExpandableListView;
    private LJContactsExpandableListViewAdapter mAdapter;
    /**
     * Backing list handed to the adapter through setList; it is cleared and refilled in place,
     * never reassigned.
     */
    private ArrayList<LJContactListItem> mLJContactList = new ArrayList<>();

    /**
     * Intent extra key for the int mode; start writes it and onCreate reads it with -1 as the
     * default.
     */
    public static final String REQUEST_ADD_CHAT_GROUP = "AddContactsGroupActivity_add_chat_group";
    /** 是否是创建讨论组的标识 */
    private boolean mIsAddChatGroup;
    /**请求添加讨论组成员的标识*/
    public static final int REQUEST_ADD_CHAT_GROUP_MEMBER = 1;
    /**
     * Intent extra key under which start stores the chat group id.
     */
    public static final String REQUEST_CHAT_GROUP_ID = "AddContactsGroupActivity_chat_group_id";
    /**
     * Mode value for creating a chat group; like any positive value it sets mIsAddChatGroup.
     */
    public static final int REQUEST_CREATE_CHAT_GROUP = 2;
    /**
     * Raw mode from the intent: 1 adds members, 2 creates a chat group, -1 when the extra is
     * absent.
     */
    private int mAddChatMemberType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAddChatMemberType =  getIntent().getIntExtra(REQUEST_ADD_CHAT_GROUP, -1);
        // Any positive mode counts as a chat group action; the -1 default or 0 leaves
        // mIsAddChatGroup false, which selects the plain contact group mode.
        if(mAddChatMemberType>0){
            mIsAddChatGroup=true;
        }
        setContentView(R.layout.activity_add_contacts_group);
        mProgressDialog = new MyProgressDialog(mContext, getString(R.string.hold_on));

        groupNameEdit = (EditText) findViewById(R.id.et_group_name);
        TitleBarView titleBarView = (TitleBarView) findViewById(R.id.common_titlebar);
        titleBarView.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Adding members to an existing chat group needs no name, so the field is hidden and the
        // confirm handler skips the empty-name check for this mode.
        if (mAddChatMemberType == REQUEST_ADD_CHAT_GROUP_MEMBER) {
            groupNameEdit.setVisibility(View.GONE);
            titleBarView.setTitle(R.string.chat_group_add_number);

        } else if (mIsAddChatGroup) {
            groupNameEdit.setHint(R.string.chat_group_name_input_tip);
            // Chat group names are capped at 16 characters while typing; plain group names are
            // instead checked against 12 on confirm.
            groupNameEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(16) });
            titleBarView.setTitle(R.string.chat_group_create);
        } else {
            titleBarView.setTitle(R.string.add_group);
        }
        titleBarView.setOKVisiable(true);
        titleBarView.setOKViewText(getString(R.string.confirm));
        titleBarView.setOnOKClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String groupName = groupNameEdit.getText().toString();
                // An empty name is refused in every mode except adding members; e.g. mode 2 with
                // an empty field shows the input tip and puts the focus back on the field.
                if (groupName.isEmpty() && mAddChatMemberType != REQUEST_ADD_CHAT_GROUP_MEMBER) {
                    if (!mIsAddChatGroup) {
                        Toast.makeText(AddContactsGroupActivity.this, R.string.must_input_group_name, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(AddContactsGroupActivity.this, R.string.chat_group_name_input_tip,Toast.LENGTH_SHORT).show();
                    }
                    groupNameEdit.requestFocus();
                } else if(!mIsAddChatGroup&&groupName.length()>12){
                    Toast.makeText(AddContactsGroupActivity.this, R.string.group_name_must_less_than_12, Toast.LENGTH_SHORT).show();
                } else {
                    ArrayList<Long> ids = mAdapter.getSelectedContacts();
                    // An empty selection is refused for plain groups and for member addition; mode
                    // 2 passes this check even with no contacts selected.
                    if (ids.isEmpty()) {
                        if (!mIsAddChatGroup) {
                            Toast.makeText(AddContactsGroupActivity.this, R.string.must_select_contact, Toast.LENGTH_SHORT).show();
                            return;
                        } else if (mAddChatMemberType == REQUEST_ADD_CHAT_GROUP_MEMBER) {
                            Toast.makeText(AddContactsGroupActivity.this, R.string.must_select_contact_to_group, Toast.LENGTH_SHORT)
                                    .show();
                            return;
                        }
                    }
                    if (!mIsAddChatGroup) {
                        // Sends the name with the selected ids; only a response accepted by
                        // isResultOK shows the success toast and closes with RESULT_OK, any other
                        // response leaves the form open.
                        CommonRequest.addGroup(mContext, groupName, mAdapter.getSelectedContacts(),
                                new JsonHttpResponseHandler<BaseResponse>(mContext,true) {
                                    @Override
                                    protected void onSuccess(String content, BaseResponse bean) {
                                        if (isResultOK(bean)) {
                                            Toast.makeText(mContext, R.string.add_group_success,Toast.LENGTH_LONG).show();
                                            AddContactsGroupActivity.this.setResult(RESULT_OK);
                                            AddContactsGroupActivity.this.finish();
                                        }
                                    }
                                });
                    }
                }

            }
        });

        mExpandableListView = (ExpandableListView)findViewById(R.id.expandableListView);
        if (!mIsAddChatGroup || mAddChatMemberType == REQUEST_CREATE_CHAT_GROUP) {
            mAdapter = new LJContactsExpandableListViewAdapter(mContext, true);
        } else {
            mAdapter = new LJContactsExpandableListViewAdapter(mContext, true);
        }

        mExpandableListView.setAdapter(mAdapter);
        mExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener(){
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,int groupPosition, long id){
                // Returning true consumes header clicks, so the groups that initGroup expanded
                // cannot be collapsed.
                return true;
            }
        });
        SideBar sideBar = (SideBar) findViewById(R.id.sideBar);
        sideBar.setOnTouchingLetterChangedListener(this);
        ArrayList<LJContactListItem> list = null;
        try {
            // The cached contacts are a serialized string under lg_contacts_list; the finally
            // block turns a null decode result, such as from a missing entry, into an empty list
            // before setAndNotifyContactChange runs.
            String str = PrefHelper.getInstance(mContext).getString("lg_contacts_list", "");
            list = (ArrayList<LJContactListItem>) ObjectByteConvertUtil.string2Object(str);
        } finally {
            if (list == null)
                list = new ArrayList<LJContactListItem>();
        }
        setAndNotifyContactChange(list);
    }

    @Override
    public void onTouchingLetterChanged(String s) {
        // position starts at 0, so without an adapter the list jumps to the first group; a
        // negative lookup result leaves the selection unchanged.
        int position = 0;
        if(mAdapter != null){
            position = mAdapter.getPositionBySection(s);
        }
        if (position >= 0 && mExpandableListView != null) {
            mExpandableListView.setSelectedGroup(position);
        }

    }

    /**
     * Copies the sorted list into the shared field, refreshes the adapter and then expands the
     * groups, so expansion works on the new data.
     */
    private void setAndNotifyContactChange(ArrayList<LJContactListItem> sortedContactList) {
        mLJContactList.clear();
        mLJContactList.addAll(sortedContactList);
        mAdapter.setList(mLJContactList);
        mAdapter.notifyDataSetChanged();
        initGroup();
    }

    // 初始化ExpandableListView，让其展开所有组
    private void initGroup() {
        // Expands one group per item, treating each entry of mLJContactList as one adapter group.
        for (int i = 0; i < mLJContactList.size(); i++) {
            mExpandableListView.expandGroup(i);
        }
    }

    /**
     * 跳转到添加讨论组或者添加讨论组成员的页面
     * @param context
     * @param actionType 添加讨论组或者添加讨论组成员
     */
    public static void start(Context context,int actionType,String chatGroupId){
        // Launches with startActivity, not for a result; actionType 1 adds members, 2 creates a
        // chat group, and chatGroupId travels under REQUEST_CHAT_GROUP_ID.
        Intent starter = new Intent(context,AddContactsGroupActivity.class);
        starter.putExtra(REQUEST_ADD_CHAT_GROUP,actionType);
        starter.putExtra(REQUEST_CHAT_GROUP_ID, chatGroupId);
        context.startActivity(starter);
    }
}
