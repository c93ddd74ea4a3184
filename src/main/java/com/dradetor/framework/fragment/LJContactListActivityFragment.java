/*
 * Shows the user's contacts in an expandable list with a horizontal strip of contact groups in its
 * header. It starts from lists cached as serialized strings in preferences and then refreshes both
 * from the server. Each server response is written back to the cache, and the contact response
 * also rebuilds the stored list of phone-book contacts that are not among these contacts, which
 * the adapter shows as well. The phone book is loaded by LoadContactsTask behind the READ_CONTACTS
 * permission, with a one-time explanation dialog on first open, and a "readContacts" EventBus
 * event reloads it from preferences. Buttons and rows lead to dialing, free call dialogs,
 * invitations or detail screens, and an OK return from those screens refreshes the data.
 */
package com.dradetor.framework.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import com.dradetor.framework.R;
import com.dradetor.framework.activity.AddContactsGroupActivity;
import com.dradetor.framework.activity.BaseActivity;
import com.dradetor.framework.activity.MyContactGroupActivity;
import com.dradetor.framework.activity.UserInfoDetailActivity;
import com.dradetor.framework.adapter.ContactGroupHorizonRecycleAdapter;
import com.dradetor.framework.adapter.LJContactsExpandableListViewAdapter;
import com.dradetor.framework.bean.ContactGroup;
import com.dradetor.framework.bean.ContactsGroupListRsp;
import com.dradetor.framework.bean.ContactsListRsp;
import com.dradetor.framework.bean.LJContactListItem;
import com.dradetor.framework.bean.RemainMinBean;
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

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * 联机联系人
 */
public class LJContactListActivityFragment extends BaseFragment implements CommonDialog.OnButtonClickListener,
		SideBar.OnTouchingLetterChangedListener, View.OnClickListener, ExpandableListView.OnChildClickListener {


	/**
	 * Holds a reference to mLJContactList itself and to the phone-book list; it must exist before
	 * any setAndNotify method runs.
	 */
	public LJContactsExpandableListViewAdapter mAdapter;
	private ExpandableListView mExpandableListView;

	private RecyclerView recyclerView;
	private ContactGroupHorizonRecycleAdapter recycleAdapter;


	/**
	 * One instance for the fragment's life; updates clear and refill it so that the adapter keeps
	 * seeing the same list.
	 */
	public ArrayList<LJContactListItem> mLJContactList = new ArrayList<LJContactListItem>();
	/**
	 * Shared by reference with recycleAdapter, so refilling it in place and notifying is enough to
	 * refresh the header strip.
	 */
	private ArrayList<ContactGroup> mContactGroupList = new ArrayList<ContactGroup>();

	public static LJContactListActivityFragment getLJContactsInstance() {
		LJContactListActivityFragment f = new LJContactListActivityFragment();

		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Cached contacts from the last successful server load. The finally block has no catch, so
		// its only job is to use an empty list when the stored string yields null.
		ArrayList<LJContactListItem> ljContactList = new ArrayList<LJContactListItem>();
		try {
			Object obj = ObjectByteConvertUtil.string2Object(PrefHelper.getInstance(mContext).getString(
					"lg_contacts_list", ""));
			ljContactList = (ArrayList<LJContactListItem>) obj;
		} finally {
			if (ljContactList == null) {
				ljContactList = new ArrayList<LJContactListItem>();
			}
		}

		// Same cache read for the group list, with the same null fallback.
		ArrayList<ContactGroup> ljContactGroupList = new ArrayList<ContactGroup>();
		try {
			Object obj = ObjectByteConvertUtil.string2Object(PrefHelper.getInstance(mContext).getString(
					"lg_contacts_group_list", ""));
			ljContactGroupList = (ArrayList<ContactGroup>) obj;
		} finally {
			if (ljContactGroupList == null) {
				ljContactGroupList = new ArrayList<ContactGroup>();
			}
		}

		ViewGroup view = (ViewGroup) inflater.inflate(R.layout.fragment_contact_list, container, false);
		TitleBarView titleBarView = (TitleBarView) view.findViewById(R.id.common_titlebar);
		titleBarView.setTitle(getString(R.string.contacts));
		// Broker builds get no create-group menu; the other app types open
		// AddContactsGroupActivity from the title bar image.
		if (AppUtil.getCurrentAppType() != AppUtil.AppType.Broker) {
			titleBarView.setOKImageVisiable(true);
			titleBarView.setOKImageResource(R.drawable.ic_menu_points);
			titleBarView.setOnOKImageClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					addAction("contacts_list.create_chat_group");
					AddContactsGroupActivity.start(mContext, 2, "");
				}
			});
		}
		titleBarView.setBackVisiable(false);
		setBackTint(titleBarView);


		mExpandableListView = (ExpandableListView) view.findViewById(R.id.expandableListView);
		view.findViewById(R.id.listView).setVisibility(View.GONE);

		// This adapter and recycleAdapter (created inside initListHeader) must exist before the
		// setAndNotify calls below, which use both.
		mAdapter = new LJContactsExpandableListViewAdapter(this, mContext);

		// The header is added before setAdapter, an order that older ListView versions require for
		// header views.
		initListHeader(inflater);

		mExpandableListView.setAdapter(mAdapter);
		mExpandableListView.setOnChildClickListener(this);
		// Consuming group clicks stops groups from collapsing, so the expansion done in initGroup
		// stays.
		mExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				return true;
			}
		});

		// On first open the explanation dialog is shown and the flag is stored at once, so the
		// dialog never appears again whichever button is pressed; later opens go straight to the
		// permission check.
		if (!PrefHelper.getInstance(mContext).getBoolean("has_update_contacts", false)) {
			showUploadContactsDialog();
			PrefHelper.getInstance(mContext).storePref("has_update_contacts", true);
		} else {
			showContacts();
		}

		// Cached data is shown first, and getLJContactListAndGroupList replaces it when the server
		// answers.
		setAndNotifyContactChange(ljContactList);
		setAndNotifyContactGroupListChange(ljContactGroupList);
		setAndNotifyPhoneBookChange();

		getLJContactListAndGroupList();

		SideBar sideBar = (SideBar) view.findViewById(R.id.sideBar);
		sideBar.setOnTouchingLetterChangedListener(this);

		// Unregistered in onDestroyView, so events arrive only while the view exists.
		EventBus.getDefault().register(this);
		return view;
	}

	/**
	 * Tints the chat icon white: mutate gives the drawable its own state, and SRC_IN keeps the
	 * icon's shape while replacing its colours.
	 */
	public void setBackTint(TitleBarView titleBarView) {
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.contacts_icon_launch_chat);
		Drawable drawable= new BitmapDrawable(getResources(), bitmap);

		Drawable wrappedDrawable = drawable.mutate();
		wrappedDrawable.setColorFilter(0xFFFFFFFF, android.graphics.PorterDuff.Mode.SRC_IN);

		titleBarView.setOKImageDrawable(wrappedDrawable);
	}

	private void initListHeader(LayoutInflater inflater) {
		ViewGroup headerView= (ViewGroup) inflater.inflate(R.layout.header_contact_list_top,null);

		recyclerView = (RecyclerView) headerView.findViewById(R.id.list_group);
		recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
		recycleAdapter=new ContactGroupHorizonRecycleAdapter(mContactGroupList);
		recyclerView.setAdapter(recycleAdapter);

		addViewClick(headerView,R.id.tv_more);

		mExpandableListView.addHeaderView(headerView);
	}


	/**
	 * Expands groups 0 to size-1 of mLJContactList, treating each contact entry as one adapter
	 * group.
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
	 * EventBus calls this on the main thread for posted String events; only the "readContacts" key
	 * reloads the phone-book list.
	 */
	public void onEventMainThread(String key) {
		if ("readContacts".equals(key)) {
			setAndNotifyPhoneBookChange();
		}
	}

	private void setAndNotifyPhoneBookChange() {
		Object obj = ObjectByteConvertUtil.string2Object(PrefHelper.getInstance(mContext).getString(
				"phone_contacts_list_without_lj_contacts", ""));
		// A missing or non-list cache value leaves the adapter's current phone-book list in place.
		if (obj != null && obj instanceof ArrayList) {
			mAdapter.setPhoneContactsList((ArrayList) obj);
			mAdapter.notifyDataSetChanged();
		}
	}

	private void getLJContactListAndGroupList() {
		// The two requests are independent and may finish in either order; each one touches only
		// its own list and cache key.
		CommonRequest.getContactGroupList(mContext, new JsonHttpResponseHandler<ContactsGroupListRsp>(mContext, false) {

			@Override
			protected void onSuccess(String responseString, ContactsGroupListRsp responseBean) {

				if (isResultOK(responseBean)) {
					PrefHelper.getInstance(mContext).storePref("lg_contacts_group_list",
							ObjectByteConvertUtil.object2String(responseBean.data.groupList));
					setAndNotifyContactGroupListChange(responseBean.data.groupList);
				}
			}

		});
		CommonRequest.getLJContactList(mContext, new JsonHttpResponseHandler<ContactsListRsp>(mContext, false) {

			@Override
			protected void onSuccess(String responseString, ContactsListRsp responseBean) {
				if (isResultOK(responseBean)) {
					setAndNotifyContactChange(responseBean.data.contactList);

					// The refilled list is cached and then used to rebuild the phone-book cache
					// without these contacts; that must finish before setAndNotifyPhoneBookChange
					// re-reads the cache.
					PrefHelper.getInstance(mContext).storePref("lg_contacts_list",
							ObjectByteConvertUtil.object2String(mLJContactList));
					ContactsUtils.storePhoneContactsListWithoutLJContacts(mContext, mLJContactList);
					setAndNotifyPhoneBookChange();
				}
			}

		});
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		// Becoming visible again refreshes both lists from the server.
		if (!hidden) {
			getLJContactListAndGroupList();
		}
		super.onHiddenChanged(hidden);
	}

	private void setAndNotifyContactChange(ArrayList<LJContactListItem> list) {
		// Cleared and refilled in place rather than reassigned; every group is then expanded again
		// because the group count may have changed.
		mLJContactList.clear();
		mLJContactList.addAll(list);

		mAdapter.setList(mLJContactList);
		mAdapter.notifyDataSetChanged();
		initGroup();
	}

	private void setAndNotifyContactGroupListChange(ArrayList<ContactGroup> list) {
		// A null list keeps the previous groups but still notifies the strip.
		if (list != null) {
			mContactGroupList.clear();
			mContactGroupList.addAll(list);
		}
		recycleAdapter.notifyDataSetChanged();
	}

	@Override
	public void onTouchingLetterChanged(String s) {
		int position = mAdapter.getPositionBySection(s);
		// A negative position means the adapter has no section for that letter, so the list does
		// not move.
		if (position >= 0) {
			mExpandableListView.setSelectedGroup(position);
		}
	}

	private void getFreeCallMin(final LJContactListItem item) {
		if (item != null) {
			// Broker builds log the call and dial directly; other builds ask the server how many
			// free call minutes are left for this contact.
			if (AppUtil.getCurrentAppType() == AppUtil.AppType.Broker) {
				String meta = ActionExtrasUtil.getMeta("contactId", item.uid, "contactPhone", item.contactPhone);
				addAction("contacts_list.phone_click.mobile_call", null, meta);
				Tool.dial(mContext, item.contactPhone);
			} else
				CommonRequest.getFreeCallMin(mContext, item.contactUid, new JsonHttpResponseHandler<RemainMinBean>(mContext, true) {

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					protected void onSuccess(String responseString, RemainMinBean responseBean) {
						super.onSuccess(responseString, responseBean);
						if (!isResultOK(responseBean) || responseBean.data == null) {
							return;
						}
						// Zero or more remaining minutes opens the free call dialog, which also
						// offers a normal mobile call, and a negative value only shows a toast; a
						// failed result code or missing data ends quietly above.
						if (responseBean.data.remain >= 0) {
							String meta = ActionExtrasUtil.getMeta("contactId", item.contactUid, "contactPhone", item.contactPhone);
							DialogUtil.showFreeCallDialog(mContext, responseBean.data.remain, item.contactPhone, responseBean.data.kpq,
									"contacts_list.phone_click.mobile_call", "contacts_list.phone_click.free_call", meta);
						} else {
							ToastView.makeText(mContext, R.string.free_call_loji_phone_call_remain_min_zero, Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(String errorMsg) {
						super.onFailure(errorMsg);

					}

				});
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_talk) {
			LJContactListItem item = (LJContactListItem) v.getTag();
			// An id of -1 gets the invite-to-register dialog for its phone; any other id only
			// records an action.
			if (item.id == -1) {
				InviteModel.showInvateRegisterDialog(mContext, item.contactPhone);
			} else {
				addAction("contacts_list.goto_chat");
			}
		} else if (v.getId() == R.id.btn_call) {
			LJContactListItem item = (LJContactListItem) v.getTag();
			if (AppUtil.getCurrentAppType() == AppUtil.AppType.Broker) {
				String meta = ActionExtrasUtil.getMeta("contactId", item.contactUid, "contactPhone", item.contactPhone);
				addAction("contacts_list.phone_click.mobile_call", null, meta);
				Tool.dial(mContext, item.contactPhone);
			} else {
				// Calling the account's own number is refused with a toast before any request is
				// sent.
				if (item.contactPhone.equals(FrameworkApp.getInstance().accountHelper.getUserPhone(mContext))) {
					ToastView.makeText(mContext, R.string.free_call_loji_phone_call_can_not_same_with_account, Toast.LENGTH_SHORT).show();
				} else {
					addAction("contacts_list.phone_click");
					getFreeCallMin(item);
				}
			}
		} else if (v.getId() == R.id.tv_more) {
			// Started for a result so that an OK return reloads the groups in onActivityResult.
			startActivityForResult(new Intent(mContext,MyContactGroupActivity.class),REQUEST_MY_GROUP);
		}
	}

	/**
	 * REQUEST_READ_CONTACTS is matched in onRequestPermissionsResult; the other request codes are
	 * not checked on return.
	 */
	private static final int REQUEST_READ_CONTACTS = 10;
	private static final int REQUEST_MY_GROUP = 104;
	private void showUploadContactsDialog() {
		CommonDialog mCommonDialog = new CommonDialog(mContext);
		// Only a confirm button is given; confirming starts the permission check, and
		// onNegativeButtonClick does nothing.
		mCommonDialog.setDisplay(null, getString(R.string.tip_get_contact_premission), null,
				getString(R.string.confirm));
		mCommonDialog.setOnButtonClickListener(this);
		mCommonDialog.show();
	}

	@Override
	public void onNegativeButtonClick() {
	}

	@Override
	public void onPositiveButtonClick() {
		showContacts();
	}

	private void startLoadContactsTask(boolean hasPermission) {
		LoadContactsTask mLoadContactsTask = new LoadContactsTask(mContext, hasPermission);
		mLoadContactsTask.execute();
	}

	private void showContacts() {
		// Before Android 6 the permission is granted at install time, so the task runs directly;
		// from 6 on, it runs only after the request below is granted.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
				&& getActivity().checkSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
			requestPermissions(new String[] { Manifest.permission.READ_CONTACTS }, REQUEST_READ_CONTACTS);
		} else {
			startLoadContactsTask(true);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		if (requestCode == REQUEST_READ_CONTACTS) {
			// Requires exactly one result that is a grant; a denial or an empty, cancelled result
			// only shows a toast, and nothing is loaded.
			if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				startLoadContactsTask(true);
			} else {
				Toast.makeText(mContext, R.string.tip_read_contacts_permission, Toast.LENGTH_SHORT).show();
			}
		}
	}

	private static final int REQUEST_GOTO_DETAIL = 102;

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		LJContactListItem item = (LJContactListItem) mAdapter.getChild(groupPosition, childPosition);
		// Entries with id -1 open the detail screen by name and phone with no result expected; the
		// others open by contact uid for a result.
		if (item.id == -1) {
			UserInfoDetailActivity.start((BaseActivity) getActivity(), item.contactName, null, item.contactPhone);
		} else {
			UserInfoDetailActivity.start(this, item.contactUid, REQUEST_GOTO_DETAIL);
		}
		return true;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any request code returning RESULT_OK triggers a full reload of contacts and groups.
		if (resultCode == Activity.RESULT_OK) {
			getLJContactListAndGroupList();
		}
	}
}
