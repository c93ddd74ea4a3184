/*
 * Shows the contacts of one group, picked by the id in the intent, in an expandable list with a
 * letter side bar for jumping to sections. onCreate wires the views and reads the id, then calls
 * init, which fetches the group's contacts and hands them to the adapter through
 * setAndNotifyContactChange. Two negative ids get extra handling. TRADE_GROUP_ID gets an empty
 * view with a button for sending or finding goods, and PHONE_GROUP_ID also loads phone-book
 * contacts kept in preferences. Child clicks open a user detail screen, and an OK result reloads
 * the list.
 */
package com.dradetor.framework.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.dradetor.framework.FrameworkApp;
import com.dradetor.framework.R;
import com.dradetor.framework.adapter.LJContactsExpandableListViewAdapter;
import com.dradetor.framework.bean.ContactsListRsp;
import com.dradetor.framework.bean.LJContactListItem;
import com.dradetor.framework.bean.RemainMinBean;
import com.dradetor.framework.http.CommonRequest;
import com.dradetor.framework.http.JsonHttpResponseHandler;
import com.dradetor.framework.http.JsonHttpResponseHandler4RLParent;
import com.dradetor.framework.model.InviteModel;
import com.dradetor.framework.statistic.ActionExtrasUtil;
import com.dradetor.framework.utils.AppUtil;
import com.dradetor.framework.utils.DialogUtil;
import com.dradetor.framework.utils.ObjectByteConvertUtil;
import com.dradetor.framework.utils.PrefHelper;
import com.dradetor.framework.utils.Tool;
import com.dradetor.framework.view.SideBar;
import com.dradetor.framework.view.TitleBarView;

import java.util.ArrayList;

public class ContactGroupDetailActivity extends BaseActivity implements SideBar.OnTouchingLetterChangedListener, ExpandableListView.OnChildClickListener {
    /**
     * When groupUid has this id, the screen also loads phone-book contacts from preferences.
     */
    private static final long PHONE_GROUP_ID = -3;

    private LJContactsExpandableListViewAdapter mAdapter;
    private ExpandableListView mExpandableListView;

    /**
     * When groupUid has this id, the screen gets its own empty view with a button for sending or
     * finding goods.
     */
    private static final long TRADE_GROUP_ID = -2;
    private ArrayList mLJContactList = new ArrayList();
    private View noDataLayout;
    /**
     * Checked together with an empty contact list before the phone-book group shows its no-data
     * layout.
     */
    private boolean loadFinished;
    private long groupUid;
    private static final String EXTRA_ID = "group_id";
    private static final String EXTRA_NAME = "name";
    private static final int REQUEST_GOTO_DETAIL = 101;
    private boolean loadPhoneBookFinished;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_contacts_group);

        findViewById(R.id.et_group_name).setVisibility(View.GONE);

        TitleBarView titleBarView = (TitleBarView) findViewById(R.id.common_titlebar);
        titleBarView.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        titleBarView.setTitle(this.getIntent().getStringExtra(EXTRA_NAME));


        mExpandableListView = (ExpandableListView) findViewById(R.id.expandableListView);
        mAdapter = new LJContactsExpandableListViewAdapter(this, mContext);
        mExpandableListView.setAdapter(mAdapter);
        mExpandableListView.setOnChildClickListener(this);
        // Consuming every group click keeps the groups from collapsing, so the expansion done in
        // initGroup stays in place.
        mExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {
                return true;
            }
        });

        noDataLayout = findViewById(R.id.layout_no_data);

        SideBar sideBar = (SideBar) findViewById(R.id.sideBar);
        sideBar.setOnTouchingLetterChangedListener(this);
        groupUid = this.getIntent().getLongExtra(EXTRA_ID, 0);
        init();

        // For the trade group, the no-data layout becomes the list's empty view, so it appears by
        // itself whenever the adapter has nothing to show.
        if (groupUid == TRADE_GROUP_ID) {
            mExpandableListView.setEmptyView(noDataLayout);
            TextView textView = (TextView) noDataLayout.findViewById(R.id.tv_no_data_tip);
            textView.setText(R.string.tip_no_trade_friend);
            Button btn = (Button) noDataLayout.findViewById(R.id.btn_go);
            btn.setVisibility(View.VISIBLE);
            if (getPackageName().contains("cargo")) {
                btn.setText(R.string.go_send_goods);
            } else {
                btn.setText(R.string.go_find_goods);
            }
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The target depends on the app type. The Cargo app starts its add-cargo
                    // action inside its own package in a new task. Other app types switch the main
                    // activity to a tab instead.
                    if (AppUtil.getCurrentAppType() == AppUtil.AppType.Cargo) {
                        Intent intent = new Intent("com.dradetor.ower.ADD_CARGO");
                        intent.setPackage(getPackageName());
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    } else {
                        FrameworkApp.getInstance().mainActivityShowTab((Activity) mContext, 2);
                    }
                }
            });
        } else if (PHONE_GROUP_ID == groupUid) {//手机通讯录个人好友为空时不显示norecord
            TextView textView = (TextView) noDataLayout.findViewById(R.id.tv_no_data_tip);
            textView.setText(R.string.no_contacts);
            setAndNotifyPhoneBookChange();
        }

    }

    private void setAndNotifyPhoneBookChange() {
        // The list is kept in preferences as a string that string2Object turns back into an
        // object. If the result is null or is not an ArrayList, the adapter is left untouched.
        Object object = ObjectByteConvertUtil.string2Object(PrefHelper.getInstance(mContext).getString("phone_contacts_list_without_lj_contacts", ""));
        if (object != null && object instanceof ArrayList) {
            ArrayList<String[]> list = (ArrayList) object;
            if (!list.isEmpty()) {
                mAdapter.setPhoneContactsList(list);
                mAdapter.notifyDataSetChanged();
            } else if (loadFinished && mLJContactList.isEmpty()) {
                showEmpty();
            }
        }
        // Set once the stored list has been read, whether or not it held anything.
        loadPhoneBookFinished = true;
    }

    private void showEmpty() {
        noDataLayout.setVisibility(View.VISIBLE);
        mExpandableListView.setVisibility(View.GONE);
    }

    private void init() {
        // The handler gets the list view and a retry hook. onClickRetry runs init again, so a
        // retry is a full re-fetch for the same groupUid.
        CommonRequest.getLJContactList(mContext, groupUid, new JsonHttpResponseHandler4RLParent<ContactsListRsp>(mContext, false, mExpandableListView) {
            @Override
            protected void onClickRetry() {
                init();
            }

            @Override
            protected void onSuccess(String str, ContactsListRsp response) {
                // A response that fails isResultOK leaves the current list as it is.
                if (isResultOK(response)) {
                    setAndNotifyContactChange(response.data.contactList);
                }
            }
        });
    }

    public static void startActivity(Context context, long groupId, String name) {
        Intent intent = new Intent(context, ContactGroupDetailActivity.class);
        intent.putExtra(EXTRA_ID, groupId);
        intent.putExtra(EXTRA_NAME, name);
        context.startActivity(intent);
    }

    @Override
    public void onTouchingLetterChanged(String letter) {
        // A negative position means no section starts with that letter, so the list is not moved.
        int position = mAdapter.getPositionBySection(letter);
        if (position >= 0) {
            mExpandableListView.setSelectedGroup(position);
        }
    }

    private void initGroup() {
        // Expands each index from 0 up to, but not including, the contact count, so the list opens
        // fully expanded.
        for (int i = 0; i < mLJContactList.size(); i++) {
            mExpandableListView.expandGroup(i);
        }
    }

    private void setAndNotifyContactChange(ArrayList<LJContactListItem> contactList) {
        // The activity keeps one list instance and refills it, and the adapter is pointed at that
        // same instance before the notify and the re-expansion.
        mLJContactList.clear();
        mLJContactList.addAll(contactList);
        mAdapter.setList(mLJContactList);
        mAdapter.notifyDataSetChanged();
        initGroup();
    }

    @Override
    public void onClick(View v) {
        // The clicked button carries its LJContactListItem in its tag. Talk acts only for items
        // whose id is -1, where it offers an invitation to register to that phone number.
        if (v.getId() == R.id.btn_talk) {
            LJContactListItem item = (LJContactListItem) v.getTag();
            if (item.id == -1) {
                InviteModel.showInvateRegisterDialog(mContext, item.contactPhone);
            }
        } else if (v.getId() == R.id.btn_call) {
            LJContactListItem item = (LJContactListItem) v.getTag();
            // When the package name contains "cargo", the number is dialled directly. Otherwise
            // the server is first asked for the remaining free-call minutes.
            if (getPackageName().contains("cargo")) {
                Tool.dial(mContext, item.contactPhone);
            } else {
                getFreeCallMin(item);
            }

        }
    }

    private void getFreeCallMin(final LJContactListItem item) {
        if (item != null) {

            CommonRequest.getFreeCallMin(mContext, item.contactUid, new JsonHttpResponseHandler<RemainMinBean>(mContext, true) {
                @Override
                protected void onSuccess(String str, RemainMinBean response) {
                    super.onSuccess(str, response);
                    // Without an OK result and data, no dialog is shown. Otherwise the dialog gets
                    // the remaining minutes, the phone, the kpq value and two event keys, with
                    // contactId and contactPhone attached as extras.
                    if (!isResultOK(response) || response.data == null) {
                        return;
                    }
                    String extras = ActionExtrasUtil.getMeta("contactId", item.contactUid, "contactPhone", item.contactPhone);
                    DialogUtil.showFreeCallDialog(mContext, response.data.remain, item.contactPhone, response.data.kpq, "contacts_list.goto_contacts_group_detail.phone_click.mobile_call", "contacts_list.goto_contacts_group_detail.phone_click.free_call", extras);
                }

                @Override
                public void onStart() {
                    super.onStart();
                }

            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the result code is checked, so any OK result reloads the group, including a return
        // from the detail screen started in onChildClick.
        if (resultCode == RESULT_OK) {
            init();
        }
    }

    @Override
    public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long id) {
        // The child is cast to LJContactListItem, and its contactUid picks the user to show.
        // REQUEST_GOTO_DETAIL routes the result back to onActivityResult.
        long uid = ((LJContactListItem) mAdapter.getChild(groupPosition, childPosition)).contactUid;
        UserInfoDetailActivity.start(this, uid, REQUEST_GOTO_DETAIL);
        return true;
    }
}
