/*
 * Shows the logged-in user's phone contacts in two groups. Contacts the server reports as
 * registered go in header rows with a follow toggle. The rest go in the list below with an invite
 * button. onCreate starts an asynchronous fetch of already-followed users and asks for consent. On
 * confirmation, showContacts checks READ_CONTACTS. LoadContactsTask then reads the contacts off
 * the main thread, uploads them, removes the registered numbers from contactsList and builds both
 * groups. Header toggles are pre-checked only if the followed-users callback has already filled
 * focusPeople by the time setHeaderAndList runs.
 */
package com.umeng.comm.ui.activities;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.dradetor.framework.adapter.BurroBaseAdapter;
import com.dradetor.framework.bean.BaseResponse;
import com.dradetor.framework.bean.CommonResult;
import com.dradetor.framework.bean.RegKpqBean;
import com.dradetor.framework.http.AbstractResponseHandler;
import com.dradetor.framework.http.BurroHttp;
import com.dradetor.framework.http.CommonRequest;
import com.dradetor.framework.http.JsonHttpResponseHandler;
import com.dradetor.framework.http.RequestParams;
import com.dradetor.framework.utils.ContactsUtils;
import com.dradetor.framework.utils.PrefHelper;
import com.dradetor.framework.view.CommonDialog;
import com.dradetor.framework.view.MyProgressDialog;
import com.umeng.comm.core.CommunitySDK;
import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.impl.CommunityFactory;
import com.umeng.comm.core.listeners.Listeners;
import com.umeng.comm.core.nets.Response;
import com.umeng.comm.core.nets.responses.FansResponse;
import com.umeng.comm.ui.R;
import com.umeng.comm.ui.net.UmengKPQUrl;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加通讯录好友
 */
public class AddContactsFriendsActivity extends BaseFragmentActivity implements View.OnClickListener{
	private Context mContactsContext;
    private ListView mListView;
    /**
     * Each entry is a contact from ContactsUtils; index 0 is shown as the name and index 1 is
     * compared and sent as the phone number. It is replaced by the read result and then pruned of
     * registered numbers before it backs the adapter.
     */
    private List<String[]> contactsList = new ArrayList<String[]>();
	private MyProgressDialog progressDialog;
	private View mHeaderView;
	/**
	 * Contacts the server matched to registered users, taken from the upload response; each
	 * supplies contactName, contactPhone and kpqId, the id used to follow them.
	 */
	private List<RegKpqBean.RegBean> regKpqBeanArrayList = new ArrayList<RegKpqBean.RegBean>();
	/**
	 * Users the logged-in user already follows; stays null until the fetchFollowedUser callback
	 * fires.
	 */
	private List<CommUser> focusPeople;
	private ContactsAdapter contactsAdapter;
	/**
	 * Shown instead of the list when the contact read yields nothing; its button opens the system
	 * settings screen.
	 */
	private RelativeLayout mNOPerssionLayout;
	/**
	 * 请求 READ_CONTACTS 权限时的请求码.
	 */
	private static final int REQUEST_READ_CONTACTS = 10;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_contacts_friends);
		mNOPerssionLayout = (RelativeLayout) findViewById(R.id.user_not_order_contacts);
		mNOPerssionLayout.setVisibility(View.GONE);
		findViewById(R.id.user_not_order_contacts_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Settings.ACTION_SETTINGS);
				startActivityForResult(intent, 0);
			}
		});
		((TextView) findViewById(R.id.tv_common_titlebar_title)).setText("添加通讯录好友");
		findViewById(R.id.iv_commmon_titlebar_back).setOnClickListener(this);
		// The header holds the registered-contact rows and is attached here, before
		// setHeaderAndList sets any adapter.
		mHeaderView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.activity_add_contacts_friends_header_view,null);
	    mListView = (ListView) findViewById(R.id.add_friends_contacts_list_view);
	    mListView.addHeaderView(mHeaderView);
		// Started before anything is read, so the followed list has time to arrive before the
		// header toggles are built.
		getFocusPeople();
		showGetContactsDialog();
	}
	/**
	 * Nothing is read without consent: cancelling only closes the dialog and leaves the screen
	 * empty, while confirming continues to showContacts.
	 */
	private void showGetContactsDialog() {
		final CommonDialog dialog = new CommonDialog(this);
		dialog.setDisplay(getString(R.string.tip_hint), getString(R.string.tip_hint_kapengquan_contacts), getString(R.string.cancel),
				getString(R.string.confirm)).setCancelable(true).setOnButtonClickListener(new CommonDialog.OnButtonClickListener() {
			@Override
			public void onNegativeButtonClick() {
			}

			@Override
			public void onPositiveButtonClick() {
				showContacts();
			}
		}).show();
	}
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.iv_commmon_titlebar_back) {
			finish();
		}
	}
	/**
	 * Needs a logged-in user in the SDK config. The result only lands in focusPeople; no rows are
	 * rebuilt then, so it affects only header rows created afterwards.
	 */
	private void getFocusPeople() {
		final CommunitySDK mCommSDK = CommunityFactory.getCommSDK(getApplicationContext());
		CommUser user = mCommSDK.getConfig().loginedUser;
		String UserId = user.id;
		mCommSDK.fetchFollowedUser(UserId, new Listeners.FetchListener<FansResponse>() {
			@Override
			public void onStart() {

			}
			@Override
			public void onComplete(FansResponse response) {
				focusPeople = response.result;
			}
		});
	}

	/**
	 * 关注指定的用户
	 * @param id 要关注的用户 id
     */
	private void focusPeople(String id) {
		CommUser user = new CommUser();
		user.id = id;
		CommunitySDK mCommSDK = CommunityFactory.getCommSDK(getApplicationContext());
		// The toast appears only for a non-null response with errCode 0; any other outcome shows
		// nothing.
		mCommSDK.followUser(user,new Listeners.SimpleFetchListener<Response>() {

			@Override
			public void onStart() {
				super.onStart();

			}
			@Override
			public void onComplete(Response response) {

				if (response!=null) {
					if (response.errCode==0){
						Toast.makeText(getApplicationContext(), "关注成功!", Toast.LENGTH_SHORT).show();
					}
				}

			}
		});
		// Sent right after followUser without waiting for its result, so the server request goes
		// out whatever the SDK follow returns.
		CommonRequest.addContactKpq(this, id, new JsonHttpResponseHandler<CommonResult>(this,true) {
			@Override
			protected void onSuccess(String content, CommonResult baseResult) {
			}
		});
	}
	private void showContacts() {
		// On API 23 and above without the permission, the request is made and
		// onRequestPermissionsResult continues; below 23 the read starts at once.
		if (Build.VERSION.SDK_INT >= 23 && checkSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
			requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, REQUEST_READ_CONTACTS);
		} else {
			new LoadContactsTask().execute();
		}
	}
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		if (requestCode == REQUEST_READ_CONTACTS) {
			// Continues only when exactly one result came back and it is a grant; an empty array
			// is handled as a denial.
			if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				new LoadContactsTask().execute();
			} else {
				Toast.makeText(this, R.string.tip_read_contacts_permission, Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * 推荐司机
	 *
	 * @param context 上下文环境
	 * @param isDriver true 时 userType 为 1,否则为 0
	 */
	public  void recommend(Context context,String phone, boolean isDriver, AbstractResponseHandler responseHandler) {
		// For example, isDriver true with phone p posts userType=1 and userPhone=p to
		// RECOMMAND_DRIVER; the only caller here passes true.
		int userType = isDriver ? 1 : 0;
		RequestParams params = new RequestParams();
		params.put("userType", userType);
		params.put("userPhone",phone);
		BurroHttp.postWithParams(context, UmengKPQUrl.RECOMMAND_DRIVER, params, responseHandler);
	}
	/**
	 * Reads contacts on a worker thread, then on the main thread uploads them and fills the
	 * screen. The dialog opened in onPreExecute is dismissed on the empty path, and on the upload
	 * path in the handler's onFinish.
	 */
	class LoadContactsTask extends AsyncTask<Object,Object,List<String[]>>{

		@Override
		protected void onPreExecute() {
			progressDialog =new MyProgressDialog(AddContactsFriendsActivity.this, getApplicationContext().getResources().getString(R.string.hold_on));
			// If show throws, the exception is only logged and loading continues without a dialog.
			try {
				progressDialog.show();
			}catch (Exception e){
				e.printStackTrace();
			}
		}
		/**
		 * Adds one header row per registered contact, then binds the remaining contacts to the
		 * list. Each toggle's tag carries the kpqId that its click passes to focusPeople.
		 */
		private void setHeaderAndList(){
			LinearLayout linearLayout = (LinearLayout) mHeaderView.findViewById(R.id.ll_contanct_user_kpq);
			for (int i = 0; i < regKpqBeanArrayList.size(); i++) {
				View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.activity_add_contacts_friends_user_item,null);
				TextView textView = (TextView) view.findViewById(R.id.add_friends_contacts_name);
				textView.setText(regKpqBeanArrayList.get(i).contactName);
				final ToggleButton button = (ToggleButton) view.findViewById(R.id.add_friends_contacts_togglebutton);
				button.setBackgroundResource(R.drawable.umeng_comm_active_user_togglebutton_bg_no_check);
				button.setTag(regKpqBeanArrayList.get(i).kpqId);
				String kaId = regKpqBeanArrayList.get(i).kpqId;
				// While focusPeople is still null, every toggle starts unchecked and clickable. A
				// match with a followed user checks the toggle and makes it unclickable, so that
				// contact cannot be followed again from this row.
				if (focusPeople!=null){
					if (focusPeople.size()>0){
						for (int j = 0; j < focusPeople.size(); j++) {
							if (focusPeople.get(j).id.equals(kaId)){
								button.setChecked(true);
								button.setClickable(false);
							}
						}
					}
				}
				// The button shows as followed immediately, before either follow request returns.
				button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						button.setText("已关注");
						button.setTextColor(getResources().getColor(R.color.white));
						button.setBackgroundResource(R.drawable.umeng_comm_contacts_bg);
						focusPeople((String) button.getTag());
					}
				});
				linearLayout.addView(view);
			}
			// Built from contactsList after pruning, so a registered contact appears only in the
			// header and not also in the invite list.
			contactsAdapter = new ContactsAdapter(getApplicationContext(),contactsList);
			mListView.setAdapter(contactsAdapter);
			try {
				progressDialog.dismiss();
			}catch (Exception e){
				e.printStackTrace();
			}
		}
		@Override
		protected List<String[]> doInBackground(Object... param) {
			// The result may be null or empty, and onPostExecute treats either as having no
			// access.
			return ContactsUtils.readContacts(getApplicationContext());
		}

		@Override
		protected void onPostExecute(List<String[]> result) {
				// A null or empty read hides the list and shows the prompt with its settings
				// button.
				if(result==null||result.size()<=0){
					mListView.setVisibility(View.GONE);
					mNOPerssionLayout.setVisibility(View.VISIBLE);
					try {
						progressDialog.dismiss();
					}catch (Exception e){
						e.printStackTrace();
					}
				}else{
					contactsList = result;
					CommonRequest.uploadPhoneContacts(getApplicationContext(), contactsList, new JsonHttpResponseHandler<RegKpqBean>(AddContactsFriendsActivity.this, false) {
						@Override
						protected void onSuccess(String content, RegKpqBean baseResult) {
							// Only an OK result fills the screen; otherwise onFinish still closes
							// the dialog and nothing is shown.
							if(isResultOK(baseResult)){
								PrefHelper.getInstance(mContext).storePref("has_update_contacts", true);
								regKpqBeanArrayList.clear();
								// The field now points at the server's contactList; the clear
								// before it acted on the previous list object.
								regKpqBeanArrayList = baseResult.data.contactList;
								// 已注册的联系人不再出现在邀请列表中
								for (int i = 0; i < regKpqBeanArrayList.size(); i++) {
									// Removing at j and then stepping j back re-checks the element
									// that shifted into slot j. For example, contacts [A,B,B,C]
									// with registered phone B: at j=1 B is removed, j returns to
									// 1, the second B is removed, leaving [A,C].
									for (int j = 0; j < contactsList.size(); j++) {
										if (regKpqBeanArrayList.get(i).contactPhone.equals(contactsList.get(j)[1])) {
											contactsList.remove(j);
											j--;
										}
									}
								}
								setHeaderAndList();
							}
						}

						@Override
						public void onFinish() {
							super.onFinish();
							try {
								progressDialog.dismiss();
							}catch (Exception e){
								e.printStackTrace();
							}
						}
					});

				}
		}
	}

    /**
     * Binds each unregistered contact (name at index 0, phone at index 1) to a row with an invite
     * button; createCellView and createCellHolder supply the row view and holder that bindData
     * fills.
     */
    class ContactsAdapter extends BurroBaseAdapter {
        public ContactsAdapter(Context c, List d) {
            super(c, d);
        }
        @Override
        protected View bindData(int position, View cellView, ViewGroup parent, BurroCellHolder cellHolder) {
			Object object = getItem(position);

            if (object != null) {
				final String[] contacts = (String[]) object;
				final ItemHolder holder = (ItemHolder) cellHolder;
                holder.mName.setText(contacts[0]);
				holder.mFocus.setText("邀请");
				// A fresh listener is set on every bind, so a reused row invites the contact
				// currently bound to it.
				holder.mFocus.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Invites by posting the contact's phone with isDriver true; the toast
						// appears only when the response code is 0.
						recommend(getApplicationContext(), contacts[1], true, new JsonHttpResponseHandler<BaseResponse>(AddContactsFriendsActivity.this, true) {
							@Override
							public void onStart() {
								super.onStart();
							}
							@Override
							protected void onSuccess(String content, BaseResponse baseResponse) {
								super.onSuccess(content, baseResponse);
								if (baseResponse.code==0)
									Toast.makeText(mContext, "好友邀请成功!", Toast.LENGTH_SHORT).show();
							}
						});
					}
				});
            }
            return cellView;
        }

        @Override
        protected BurroCellHolder createCellHolder(View cellView, int itemViewType) {
            ItemHolder holder = new ItemHolder();
            holder.mName = (TextView) cellView.findViewById(R.id.add_friends_contacts_name);
            holder.mFocus = (TextView) cellView.findViewById(R.id.add_friends_contacts_textview);
            return holder;
        }

        public class ItemHolder extends BurroCellHolder {
            public TextView mName;
            public TextView mFocus;
        }

        @Override
        public View createCellView(int itemViewType, ViewGroup parent) {
            if (mContactsContext == null)
                mContactsContext = mContext;
            View cellView = LayoutInflater.from(mContext).inflate(R.layout.activity_add_contacts_friends_user_not_item, null);
            return cellView;
        }
    }
}
