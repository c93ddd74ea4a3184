/*
 * Shows the contact list: contacts in an always-expanded ExpandableListView, with a horizontal
 * strip of contact groups as its header. onCreateView first fills both from lists cached in
 * PrefHelper, then fetches fresh copies over HTTP; each response updates the shared list fields in
 * place and rewrites the cache. A phone-book list is read from its own cache entry, again when an
 * EventBus "readContacts" string arrives and after each contact fetch. Row buttons and child
 * clicks lead to chat, invite, calling with a free-minutes check, or a contact detail screen.
 * Returning to the fragment with RESULT_OK, or unhiding it, triggers a refetch.
 */
package com.dradetor.uilib.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.dradetor.framework.FrameworkApp;
import com.dradetor.framework.activity.BaseActivity;
import com.dradetor.framework.activity.MyContactGroupActivity;
import com.dradetor.framework.bean.ContactGroup;
import com.dradetor.framework.bean.ContactsGroupListRsp;
import com.dradetor.framework.bean.ContactsListRsp;
import com.dradetor.framework.bean.LJContactListItem;
import com.dradetor.framework.bean.RemainMinBean;
import com.dradetor.framework.fragment.BaseFragment;
import com.dradetor.framework.http.CommonRequest;
import com.dradetor.framework.http.JsonHttpResponseHandler;
import com.dradetor.framework.model.InviteModel;
import com.dradetor.framework.model.LoadContactsTask;
import com.dradetor.framework.statistic.ActionExtrasUtil;
import com.dradetor.framework.utils.AppUtil;
import com.dradetor.framework.utils.ContactsUtils;
import com.dradetor.framework.utils.DialogUtil;
import com.dradetor.framework.utils.ObjectByteConvertUtil;
import com.dradetor.framework.utils.PrefHelper;
import com.dradetor.framework.utils.Tool;
import com.dradetor.framework.view.CommonDialog;
import com.dradetor.framework.view.SideBar;
import com.dradetor.framework.view.TitleBarView;
import com.dradetor.framework.view.ToastView;
import com.dradetor.uilib.R;
import com.dradetor.uilib.adapter.ContactGroupHorizonRecycleAdapter;
import com.dradetor.uilib.adapter.LJContactsExpandableListViewAdapter;
import com.dradetor.uilib.huanxin.activity.AddChatGroupActivity;
import com.dradetor.uilib.huanxin.activity.UserInfoDetailActivity;
import com.dradetor.uilib.huanxin.activity.XLoginActivity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class LJContactListActivityFragment extends BaseFragment implements CommonDialog.OnButtonClickListener, SideBar.OnTouchingLetterChangedListener, View.OnClickListener, ExpandableListView.OnChildClickListener {

    /**
     * Request code for the READ_CONTACTS runtime permission, matched in
     * onRequestPermissionsResult.
     */
    private static final int REQUEST_READ_CONTACTS = 10;
    private ContactGroupHorizonRecycleAdapter recycleAdapter;
    private static final int REQUEST_GOTO_DETAIL = 102;
    private static final int REQUEST_MY_GROUP = 104;//物流联系人分组
    /**
     * The same instance is passed to the adapter and refilled in place, so the adapter keeps
     * seeing current data.
     */
    public ArrayList<LJContactListItem> mLJContactList = new ArrayList<>();
    /**
     * Backs recycleAdapter, which is constructed with this instance, so updates must mutate it
     * rather than replace it.
     */
    private ArrayList<ContactGroup> mContactGroupList = new ArrayList<>();
    private static final long TRADE_GROUP_ID = -2;
    private static final long PHONE_GROUP_ID = -3;
    private ExpandableListView mExpandableListView;
    public LJContactsExpandableListViewAdapter mAdapter;
    private RecyclerView recyclerView;

    /**
     * Takes no arguments; all data comes from the cache and network once the view is created.
     */
    public static LJContactListActivityFragment getLJContactsInstance() {
        LJContactListActivityFragment fragment = new LJContactListActivityFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ArrayList<LJContactListItem> ljContactList = null;
        try {

            // If the cast or lookup yields null, the finally block substitutes an empty list;
            // setAndNotifyContactChange calls addAll, which needs a non-null list.
            ljContactList = (ArrayList<LJContactListItem>) ObjectByteConvertUtil.string2Object(PrefHelper.getInstance(mContext).getString("lg_contacts_list", ""));
        } finally {
            if (ljContactList == null) {
                ljContactList = new ArrayList<LJContactListItem>();
            }
        }
        ArrayList<ContactGroup> ljContactGroupList = null;
        try {

            ljContactGroupList = (ArrayList<ContactGroup>) ObjectByteConvertUtil.string2Object(PrefHelper.getInstance(mContext).getString("lg_contacts_group_list", ""));
        } finally {
            if (ljContactGroupList == null) {
                ljContactGroupList = new ArrayList<ContactGroup>();
            }
        }
        // From here on, mAdapter and recycleAdapter must exist before the setAndNotify calls
        // below, which use both.
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.fragment_contact_list, container, false);
        TitleBarView titleBarView = (TitleBarView) view.findViewById(R.id.common_titlebar);
        titleBarView.setTitle(getString(R.string.contacts));
        // Only non-Broker app types get the top-right button that starts creating a chat group.
        if (AppUtil.getCurrentAppType() != AppUtil.AppType.Broker) {
            titleBarView.setOKImageVisiable(true);
            titleBarView.setOKImageResource(R.drawable.ic_menu_points);
            titleBarView.setOnOKImageClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addAction("contacts_list.create_chat_group");
                    AddChatGroupActivity.start(mContext, 2, "");
                }
            });
        }
        titleBarView.setBackVisiable(false);
        // Replaces that button's image with a white-tinted icon.
        setBackTint(titleBarView);
        mExpandableListView = (ExpandableListView) view.findViewById(R.id.expandableListView);
        view.findViewById(R.id.listView).setVisibility(View.GONE);
        mAdapter = new LJContactsExpandableListViewAdapter(this, mContext);
        // The header is added before setAdapter, which older ListView implementations require.
        initListHeader(inflater);
        mExpandableListView.setAdapter(mAdapter);
        mExpandableListView.setOnChildClickListener(this);
        //拦截分组栏点击，使分组不能收起
        mExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true consumes the click, so groups stay expanded after initGroup opens
                // them.
                return true;
            }
        });
        // The permission-explanation dialog appears only the first time; the flag is stored as
        // soon as the dialog shows, whatever the user then chooses.
        if (!PrefHelper.getInstance(mContext).getBoolean("has_update_contacts", false)) {
            showUploadContactsDialog();
            PrefHelper.getInstance(mContext).storePref("has_update_contacts", true);
        } else {
            showContacts();
        }
        // Cached data is shown first, and the network fetch below replaces it when the responses
        // arrive.
        setAndNotifyContactChange(ljContactList);
        setAndNotifyContactGroupListChange(ljContactGroupList);
        setAndNotifyPhoneBookChange();
        getLJContactListAndGroupList();
        SideBar sideBar = (SideBar) view.findViewById(R.id.sideBar);
        sideBar.setOnTouchingLetterChangedListener(this);
        //eventbus注册
        EventBus.getDefault().register(this);
        return view;
    }

    public void setBackTint(TitleBarView titleBarView) {
        Bitmap src = BitmapFactory.decodeResource(getResources(), R.drawable.contacts_icon_launch_chat);
        Drawable drawable = new BitmapDrawable(getResources(), src);
        // mutate() keeps the color filter from affecting other drawables that share this bitmap's
        // state; SRC_IN paints the icon's opaque pixels white.
        drawable = drawable.mutate();
        drawable.setColorFilter(Color.WHITE, android.graphics.PorterDuff.Mode.SRC_IN);
        titleBarView.setOKImageDrawable(drawable);
    }

    /**
     * 初始化列表头面板
     */
    private void initListHeader(LayoutInflater inflater) {
        // The header holds the horizontal group strip and a "more" view whose clicks go to
        // onClick.
        ViewGroup headerView = (ViewGroup) inflater.inflate(R.layout.header_contact_list_top, null);
        recyclerView = (RecyclerView) headerView.findViewById(R.id.list_group);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recycleAdapter = new ContactGroupHorizonRecycleAdapter(mContactGroupList);
        recyclerView.setAdapter(recycleAdapter);
        addViewClick(headerView, R.id.tv_more);
        mExpandableListView.addHeaderView(headerView);
    }

    /**
     * Expands one group index per entry in mLJContactList, for example indexes 0 to 4 for five
     * contacts.
     */
    private void initGroup() {
        for (int i = 0; i < mLJContactList.size(); i++) {
            mExpandableListView.expandGroup(i);
        }
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * EventBus calls this on the main thread because of the method name; only the "readContacts"
     * string has an effect.
     */
    public void onEventMainThread(String event) {
        if ("readContacts".equals(event)) {
            setAndNotifyPhoneBookChange();
        }
    }

    private void setAndNotifyPhoneBookChange() {
        Object gAddressBookList = ObjectByteConvertUtil.string2Object(PrefHelper.getInstance(mContext).getString("phone_contacts_list_without_lj_contacts", ""));
        // The instanceof test also rejects null, so a missing or unexpected cached value leaves
        // the adapter's phone list unchanged.
        if (gAddressBookList != null && gAddressBookList instanceof ArrayList) {
            mAdapter.setPhoneContactsList((ArrayList<LJContactListItem>) gAddressBookList);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Sends two independent requests whose responses may arrive in either order; each one updates
     * only its own list.
     */
    private void getLJContactListAndGroupList() {
        CommonRequest.getContactGroupList(mContext, new JsonHttpResponseHandler<ContactsGroupListRsp>(mContext, false) {

            @Override
            protected void onSuccess(String json, ContactsGroupListRsp bean) {
                if (isResultOK(bean)) {
                    // The group list is cached before the UI is updated, so the next onCreateView
                    // starts from it.
                    PrefHelper.getInstance(mContext).storePref("lg_contacts_group_list", ObjectByteConvertUtil.object2String(bean.data.groupList));
                    setAndNotifyContactGroupListChange(bean.data.groupList);
                }
            }
        });
        CommonRequest.getLJContactList(mContext, new JsonHttpResponseHandler<ContactsListRsp>(mContext, false) {

            @Override
            protected void onSuccess(String json, ContactsListRsp bean) {
                if (isResultOK(bean)) {
                    // The local list is updated first, and that copy is what gets cached and
                    // passed to ContactsUtils.
                    setAndNotifyContactChange(bean.data.contactList);
                    PrefHelper.getInstance(mContext).storePref("lg_contacts_list", ObjectByteConvertUtil.object2String(mLJContactList));
                    ContactsUtils.storePhoneContactsListWithoutLJContacts(mContext, mLJContactList);
                    // Runs after the ContactsUtils call, so the phone-book list is reread from the
                    // cache as that call leaves it.
                    setAndNotifyPhoneBookChange();
                }
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Refreshes only when the fragment becomes visible again, not when it is hidden.
        if (!hidden) {
            getLJContactListAndGroupList();
        }
        super.onHiddenChanged(hidden);
    }

    /**
     * Clears and refills the shared list, then re-expands every group, because new data can change
     * the group count.
     */
    private void setAndNotifyContactChange(ArrayList<LJContactListItem> list) {
        mLJContactList.clear();
        mLJContactList.addAll(list);
        mAdapter.setList(mLJContactList);
        mAdapter.notifyDataSetChanged();
        initGroup();
    }

    private void setAndNotifyContactGroupListChange(ArrayList<ContactGroup> list) {
        // A null list keeps the previous groups, but the strip is still told to redraw.
        if (list != null) {
            mContactGroupList.clear();
            mContactGroupList.addAll(list);
        }
        recycleAdapter.notifyDataSetChanged();
    }

    @Override
    public void onTouchingLetterChanged(String s) {
        int position = mAdapter.getPositionBySection(s);
        // A negative position means the adapter has no section for that letter, and the list does
        // not move.
        if (position >= 0) {
            mExpandableListView.setSelectedGroup(position);
        }
    }

    /**
     * 获取免费通话时长后拨打电话
     */
    private void getFreeCallMin(final LJContactListItem item) {

        // A null item does nothing.
        if (item != null) {
            if (AppUtil.getCurrentAppType() == AppUtil.AppType.Broker) {
                // Broker builds dial at once and log the contact's uid field, while the path below
                // uses contactUid.
                String meta = ActionExtrasUtil.getMeta("contactId", item.uid, "contactPhone", item.contactPhone);
                addAction("contacts_list.phone_click.mobile_call", null, meta);
                Tool.dial(mContext, item.contactPhone);
                return;
            }
            CommonRequest.getFreeCallMin(mContext, item.contactUid, new JsonHttpResponseHandler<RemainMinBean>(mContext, true) {

                @Override
                protected void onSuccess(String json, RemainMinBean bean) {
                    super.onSuccess(json, bean);
                    // Does nothing on a failed result or missing data, so no dialog and no toast
                    // appear.
                    if (!isResultOK(bean) || bean.data == null) {
                        return;
                    }
                    // Zero minutes still opens the dialog; only a negative value, such as -1,
                    // shows the toast instead.
                    if (bean.data.remain >= 0) {
                        String meta = ActionExtrasUtil.getMeta("contactId", item.contactUid, "contactPhone", item.contactPhone);

                        DialogUtil.showFreeCallDialog(mContext, bean.data.remain, item.contactPhone, bean.data.kpq, "contacts_list.phone_click.mobile_call", "contacts_list.phone_click.free_call", meta);
                    } else {
                        // 剩余时长为负时提示
                        ToastView.makeText(mContext, R.string.free_call_loji_phone_call_remain_min_zero, Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onStart() {
                    super.onStart();
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // Each row button carries its LJContactListItem as the view tag.
        if (v.getId() == R.id.btn_talk) {
            LJContactListItem item = (LJContactListItem) v.getTag();
            // Items with id -1 get an invite-to-register dialog instead of chat.
            if (item.id == -1) {
                InviteModel.showInvateRegisterDialog(mContext, item.contactPhone);
            } else {
                //新闪聊
                addAction("contacts_list.goto_chat");
                XLoginActivity.start(mContext, item.contactName, item.contactUid, item.contactPhone);
            }
        } else if (v.getId() == R.id.btn_call) {
            LJContactListItem item = (LJContactListItem) v.getTag();
            // Broker builds dial directly and skip both the own-number check and the free-minutes
            // request.
            if (AppUtil.getCurrentAppType() == AppUtil.AppType.Broker) {
                String meta = ActionExtrasUtil.getMeta("contactId", item.contactUid, "contactPhone", item.contactPhone);
                addAction("contacts_list.phone_click.mobile_call", null, meta);
                Tool.dial(mContext, item.contactPhone);
                return;
            }
            // Calling the logged-in user's own number is refused with a toast.
            if (item.contactPhone.equals(FrameworkApp.getInstance().accountHelper.getUserPhone(mContext))) {
                ToastView.makeText(mContext, R.string.free_call_loji_phone_call_can_not_same_with_account, Toast.LENGTH_SHORT).show();
                return;
            }
            addAction("contacts_list.phone_click");
            getFreeCallMin(item);
        } else if (v.getId() == R.id.tv_more) {
            // Any RESULT_OK from the group screen is handled by the generic refetch in
            // onActivityResult.
            startActivityForResult(new Intent(mContext, MyContactGroupActivity.class), REQUEST_MY_GROUP);
        }
    }

    private void showUploadContactsDialog() {
        CommonDialog dialog = new CommonDialog(mContext);
        // Only a confirm button is given, and confirming goes on to the permission check.
        dialog.setDisplay(null, getString(com.dradetor.uilib.R.string.tip_get_contact_premission), null, getString(R.string.confirm));
        dialog.setOnButtonClickListener(this);
        dialog.show();
    }

    /**
     * Left empty; nothing happens when the dialog is dismissed without confirming.
     */
    @Override
    public void onNegativeButtonClick() {
    }

    @Override
    public void onPositiveButtonClick() {
        showContacts();
    }


    /**
     * A new task object is created on each call.
     */
    private void startLoadContactsTask(boolean needCheckPassword) {
        LoadContactsTask mLoadContactsTask = new LoadContactsTask(mContext, needCheckPassword);
        mLoadContactsTask.execute();
    }

    private void showContacts() {
        // 读取联系人需要动态权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (getActivity().checkSelfPermission(Manifest.permission.READ_CONTACTS)
                    != PackageManager.PERMISSION_GRANTED) {
                // 申请权限
                requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, REQUEST_READ_CONTACTS);
                // Loading continues in onRequestPermissionsResult once the user answers.
                return;
            }
        }
        startLoadContactsTask(true);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_READ_CONTACTS) {
            // Anything other than exactly one granted result, including an empty array from a
            // cancelled request, shows the toast.
            if (grantResults.length == 1
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startLoadContactsTask(true);
            } else {
                Toast.makeText(mContext, com.dradetor.framework.R.string.tip_read_contacts_permission,
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // Items with id -1 open the detail screen by name and phone from the activity; the others
        // open it by contactUid from this fragment, so the result comes back here.
        LJContactListItem item = (LJContactListItem) mAdapter.getChild(groupPosition, childPosition);
        if (item.id == -1) {
            UserInfoDetailActivity.start((BaseActivity) getActivity(), item.contactName, null, item.contactPhone);
        } else {
            UserInfoDetailActivity.start(this, item.contactUid, REQUEST_GOTO_DETAIL);
        }
        // Returning true marks the child click as handled.
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every request code is treated alike: any RESULT_OK reloads both contacts and groups.
        if (resultCode == Activity.RESULT_OK) {
            getLJContactListAndGroupList();
        }

    }
}
