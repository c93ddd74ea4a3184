/*
 * Shows the members of one contact group, chosen by the id passed through startActivity, in an
 * expandable list whose groups are kept expanded and reachable through a letter side bar. onCreate
 * wires the views, then init requests the group's contacts and setAndNotifyContactChange pushes
 * them into the adapter. Two negative ids select special groups: one shows an empty view with a
 * goods-related button, the other also loads phone-book contacts saved in preferences. Row buttons
 * lead to chat, invite, dialing or a free-call dialog, and returning OK from a contact's detail
 * page reloads the list.
 */
package com.dradetor.uilib.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.dradetor.framework.FrameworkApp;
import com.dradetor.framework.activity.BaseActivity;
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
import com.dradetor.uilib.R;
import com.dradetor.uilib.adapter.LJContactsExpandableListViewAdapter;
import com.dradetor.uilib.huanxin.activity.UserInfoDetailActivity;
import com.dradetor.uilib.huanxin.activity.XLoginActivity;

import java.util.ArrayList;

public class ContactGroupDetailActivity extends BaseActivity implements SideBar.OnTouchingLetterChangedListener, ExpandableListView.OnChildClickListener {

    private static final String EXTRA_ID = "group_id";
    private static final String EXTRA_NAME = "name";
    /**
     * Negative ids are special groups handled in onCreate; any other id is only loaded from the
     * server.
     */
    private static final long TRADE_GROUP_ID = -2L;
    private static final long PHONE_GROUP_ID = -3L;
    /**
     * Request code for the contact detail page; see onActivityResult.
     */
    private static final int REQUEST_GOTO_DETAIL = 101;

    /**
     * Kept in step with the adapter; cleared and refilled on each successful load so reloads never
     * duplicate entries.
     */
    private ArrayList mLJContactList = new ArrayList();
    private LJContactsExpandableListViewAdapter mAdapter;
    private ExpandableListView mExpandableListView;
    private View noDataLayout;
    private long groupUid;
    private boolean loadFinished;
    private boolean loadPhoneBookFinished;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_contacts_group);
        // The shared layout has a group-name field that this read-only screen hides.
        findViewById(R.id.et_group_name).setVisibility(View.GONE);
        TitleBarView titleBarView = (TitleBarView) findViewById(R.id.common_titlebar);
        // Replaces the title bar's default back action with a plain finish of this activity.
        titleBarView.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleBarView.setTitle(getIntent().getStringExtra(EXTRA_NAME));

        mExpandableListView = (ExpandableListView) findViewById(R.id.expandableListView);
        mAdapter = new LJContactsExpandableListViewAdapter(this, mContext);
        mExpandableListView.setAdapter(mAdapter);
        mExpandableListView.setOnChildClickListener(this);
        // Returning true consumes group clicks, so the groups expanded by initGroup cannot be
        // collapsed.
        mExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });
        noDataLayout = findViewById(R.id.layout_no_data);
        SideBar sideBar = (SideBar) findViewById(R.id.sideBar);
        sideBar.setOnTouchingLetterChangedListener(this);

        // A missing extra gives 0, which matches neither special id and is requested from the
        // server as is.
        groupUid = getIntent().getLongExtra(EXTRA_ID, 0);
        init();
        if (groupUid == TRADE_GROUP_ID) {
            // For the trade group the empty view is attached to the list, so it appears whenever
            // the adapter reports no items.
            mExpandableListView.setEmptyView(noDataLayout);
            TextView textView = (TextView) noDataLayout.findViewById(R.id.tv_no_data_tip);
            textView.setText(R.string.tip_no_trade_friend);
            Button btn = (Button) noDataLayout.findViewById(R.id.btn_go);
            btn.setVisibility(View.VISIBLE);
            // The button text follows the package name, while the click action below follows
            // AppUtil's app type; both choose between the cargo and non-cargo variant.
            if (getPackageName().contains("cargo")) {
                btn.setText(R.string.go_send_goods);
            } else {
                btn.setText(R.string.go_find_goods);
            }
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (AppUtil.getCurrentAppType() == AppUtil.AppType.Cargo) {
                        // setPackage keeps the implicit intent inside this app;
                        // FLAG_ACTIVITY_NEW_TASK starts it as a new task.
                        Intent intent = new Intent("com.dradetor.ower.ADD_CARGO");
                        intent.setPackage(getPackageName());
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    } else {
                        // Otherwise the main activity is asked to show its tab at index 2.
                        FrameworkApp.getInstance().mainActivityShowTab((Activity) mContext, 2);
                    }
                }
            });
        } else if (PHONE_GROUP_ID == groupUid) {
            // The phone group only changes the tip text; no empty view is attached, so showEmpty
            // decides when the no-data layout appears.
            TextView textView = (TextView) noDataLayout.findViewById(R.id.tv_no_data_tip);
            textView.setText(R.string.no_contacts);
            setAndNotifyPhoneBookChange();
        }
    }

    private void setAndNotifyPhoneBookChange() {
        // Anything that does not decode to an ArrayList is ignored; a decoded list is treated as
        // rows of String arrays.
        Object o = ObjectByteConvertUtil.string2Object(PrefHelper.getInstance(mContext).getString("phone_contacts_list_without_lj_contacts", ""));
        if (o != null && o instanceof ArrayList) {
            ArrayList<String[]> arraylist = (ArrayList) o;
            if (!arraylist.isEmpty()) {
                mAdapter.setPhoneContactsList(arraylist);
                mAdapter.notifyDataSetChanged();
            } else if (loadFinished && mLJContactList.isEmpty()) {
                showEmpty();
            }
        }
        // Set even when nothing was decoded, marking the phone-book load as attempted.
        loadPhoneBookFinished = true;
    }

    private void showEmpty() {
        noDataLayout.setVisibility(View.VISIBLE);
        mExpandableListView.setVisibility(View.GONE);
    }

    private void init() {
        // The handler is given the list view; its onClickRetry hook re-runs this same request, and
        // a result that fails isResultOK leaves the current list untouched.
        CommonRequest.getLJContactList(mContext, groupUid, new JsonHttpResponseHandler4RLParent<ContactsListRsp>(mContext, false, mExpandableListView) {
            @Override
            protected void onClickRetry() {
                init();
            }

            @Override
            protected void onSuccess(String json, ContactsListRsp bean) {
                if (isResultOK(bean)) {
                    setAndNotifyContactChange(bean.data.contactList);
                }
            }

            @Override
            public void onFailure(String error) {
                super.onFailure(error);
            }
        });
    }

    /**
     * Entry point that packs the group id and title into the extras read by onCreate.
     */
    public static void startActivity(Context context, long id, String name) {
        Intent intent = new Intent(context, ContactGroupDetailActivity.class);
        intent.putExtra(EXTRA_ID, id);
        intent.putExtra(EXTRA_NAME, name);
        context.startActivity(intent);
    }

    @Override
    public void onTouchingLetterChanged(String s) {
        // A negative position means the adapter has no section for the letter, so the list is not
        // moved.
        int position = mAdapter.getPositionBySection(s);
        if (position >= 0) {
            mExpandableListView.setSelectedGroup(position);
        }
    }

    /**
     * Expands indices 0 to size - 1 of the contact list; called after every data change so the
     * loaded entries show opened.
     */
    private void initGroup() {
        for (int i = 0; i < mLJContactList.size(); i++) {
            mExpandableListView.expandGroup(i);
        }
    }

    /**
     * Copies into the field list before handing it to the adapter, so the adapter and initGroup
     * both work from the same list.
     */
    private void setAndNotifyContactChange(ArrayList<LJContactListItem> contactList) {
        mLJContactList.clear();
        mLJContactList.addAll(contactList);
        mAdapter.setList(mLJContactList);
        mAdapter.notifyDataSetChanged();
        initGroup();
    }

    /**
     * Clicks on row buttons, each carrying its LJContactListItem as the view tag.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_talk) {
            LJContactListItem item = (LJContactListItem) v.getTag();
            // An item id of -1 opens the invite dialog for its phone number; any other id starts
            // chat through XLoginActivity with the contact's name, uid and phone.
            if (item.id == -1) {
                InviteModel.showInvateRegisterDialog(mContext, item.contactPhone);
            } else {
                XLoginActivity.start(mContext, item.contactName, item.contactUid, item.contactPhone);
            }
        } else if (v.getId() == R.id.btn_call) {
            final LJContactListItem item = (LJContactListItem) v.getTag();
            // Builds whose package name contains cargo dial directly; others first ask the server
            // for free call minutes.
            if (getPackageName().contains("cargo")) {
                Tool.dial(mContext, item.contactPhone);
            } else {
                getFreeCallMin(item);
            }
        }
    }

    private void getFreeCallMin(final LJContactListItem item) {
        // A null item is ignored without a request.
        if (item != null) {

            CommonRequest.getFreeCallMin(mContext, item.contactUid, new JsonHttpResponseHandler<RemainMinBean>(mContext, true) {
                @Override
                protected void onSuccess(String json, RemainMinBean bean) {
                    super.onSuccess(json, bean);
                    // Stops silently when the result is not OK or carries no data.
                    if (!isResultOK(bean) || bean.data == null) {
                        return;
                    }
                    // Meta pairs the contact id and phone for the statistics keys passed along to
                    // the dialog.
                    String meta = ActionExtrasUtil.getMeta("contactId", item.contactUid,
                            "contactPhone", item.contactPhone);
                    DialogUtil.showFreeCallDialog(mContext, bean.data.remain, item.contactPhone, bean.data.kpq,
                            "contacts_list.goto_contacts_group_detail.phone_click.mobile_call",
                            "contacts_list.goto_contacts_group_detail.phone_click.free_call", meta);
                }

                @Override
                public void onFailure(String error) {
                    super.onFailure(error);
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
        // Reloads on any RESULT_OK regardless of request code; the detail page is the only screen
        // started for result here.
        if (resultCode == RESULT_OK) {
            init();
        }
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // The child's contactUid opens the detail page for result, so a RESULT_OK return reloads
        // this list; returning true marks the click handled.
        long uid = ((LJContactListItem) mAdapter.getChild(groupPosition, childPosition)).contactUid;
        UserInfoDetailActivity.start(this, uid, REQUEST_GOTO_DETAIL);
        return true;
    }
}
