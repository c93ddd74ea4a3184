/*
 * Shows and edits the settings of one chat group whose id comes in the starting intent: its name,
 * a do-not-disturb toggle, the member list, invitations, and leaving or dissolving the group.
 * Server calls (fetch, rename, leave, destroy) run as Runnables handed to AsyncTaskHandler, and
 * each posts its UI work back through runOnUiThread while the shared progress dialog is showing.
 * Whether the current user owns the group decides between the rename-and-delete path and the
 * hidden-rename-and-exit path. Changes made during the visit build up in mSetType, which
 * onBackPressed returns to the caller, while leaving or deleting returns SET_TYPE_EXIT_GROUP at
 * once.
 */
package com.dradetor.uilib.huanxin.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.dradetor.framework.activity.BaseActivity;
import com.dradetor.framework.activity.ModifyDataActivity;
import com.dradetor.framework.bean.EMUserInfo;
import com.dradetor.framework.constant.Constants;
import com.dradetor.framework.event.EMGroupChangeEvent;
import com.dradetor.framework.utils.LogUtil;
import com.dradetor.framework.utils.AsyncTaskHandler;
import com.dradetor.framework.view.CommonDialog;
import com.dradetor.framework.view.MyProgressDialog;
import com.dradetor.framework.view.TitleBarView;
import com.dradetor.uilib.R;
import com.dradetor.uilib.huanxin.utils.HXManager;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;

import de.greenrobot.event.EventBus;

/**
 * Implements the dialog's button listener so the confirm dialog opened from the exit view calls
 * back into onPositiveButtonClick.
 */
public class ChatGroupSettingActivity extends BaseActivity implements CommonDialog.OnButtonClickListener {

    /**
     * Request codes that let onActivityResult tell the rename screen's result from the member
     * list's result.
     */
    public static final int REQUEST_CODE_CHANGE_NAME     = 1230;
    public static final int REQUEST_CODE_GROUP_MEMBER    = 1232;
    /**
     * Change codes written into mSetType and returned to the caller under GROUP_SET_TYPE to say
     * which settings changed.
     */
    public static final String SET_TYPE_GROUP_MEMBERS      = "99990";
    public static final String SET_TYPE_GROUP_NAME         = "99991";
    public static final String SET_TYPE_AVOID_DISTURB_MESSAGE  = "99992";
    public static final String SET_TYPE_ACCEPT_NOTIFY          = "99993";
    public static final String SET_TYPE_EXIT_GROUP             = "99994";
    /**
     * Intent extra keys: GROUP_ID is read in onCreate, and the other two are filled when a result
     * is sent back.
     */
    public static final String GROUP_ID                   ="ChatGroupSettingActivity_group_id";
    public static final String GROUP_SET_TYPE             ="ChatGroupSettingActivity_group_set_type";//修改的设置项
    public static final String GROUP_SET_NAME             ="ChatGroupSettingActivity_group_set_name";//修改后的群名字

    /**
     * Group id from the starting intent, passed to every server call and HXManager call in this
     * screen.
     */
    private String mGroupId;

    private ToggleButton mBlockSwitchBtn;
    private MyProgressDialog mProgressDialog;
    private TextView mGroupNameTv;
    private TextView mExitView;
    /**
     * Cached group. updateGroup replaces it on a worker thread, and the UI thread reads it for
     * ownership checks and the returned name.
     */
    private EMGroup mGroup;
    /**
     * Created on the first exit click and reused afterwards, with only its content text swapped.
     */
    private CommonDialog mDialog;
    /**
     * Change codes gathered during this visit, e.g. a rename then a member change gives "99991",
     * then "99991" + "99990" + "," = "9999199990,".
     */
    private String mSetType;
    private View mChangeGroupNameView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An empty or missing id logs and calls finish(), which only schedules the close, so the
        // rest of onCreate still runs.
        mGroupId = getIntent().getStringExtra(GROUP_ID);
        if (TextUtils.isEmpty(mGroupId)) {
            LogUtil.i("---------------- ChatGroupSetting groupId empty");
            finish();
        }
        // Registers for EMGroupChangeEvent, which is delivered to onEventMainThread; onDestroy
        // unregisters.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_chat_group_set);
        TitleBarView titleBarView = (TitleBarView) findViewById(R.id.titleBarView);
        titleBarView.setTitle(getString(R.string.chat_group_set));
        findViewById(R.id.iv_commmon_titlebar_back).setOnClickListener(this);
        mChangeGroupNameView =findViewById(R.id.layout_group_name);
        mChangeGroupNameView.setOnClickListener(this);
        mGroupNameTv = (TextView) findViewById(R.id.tv_group_name);
        findViewById(R.id.layout_members).setOnClickListener(this);
        findViewById(R.id.layout_invite).setOnClickListener(this);
        mBlockSwitchBtn = (ToggleButton) findViewById(R.id.btn_disturb_switch);
        mBlockSwitchBtn.setOnClickListener(this);
        mExitView = (TextView) findViewById(R.id.tv_exit);
        mExitView.setOnClickListener(this);

        // One progress dialog shared by all async operations; touching outside it does not close
        // it.
        mProgressDialog = new MyProgressDialog(mContext, getString(R.string.hold_on));
        mProgressDialog.setCanceledOnTouchOutside(false);

        //init
        mGroup = EMClient.getInstance().groupManager().getGroup(mGroupId);
        if (mGroup == null) {
            // Not cached locally, so everything waits on the server fetch.
            updateGroup(mGroupId);
        } else {
            // The toggle starts from the stored messageType kept by HXManager for this group id.
            mBlockSwitchBtn.setChecked(isDisturbMessage(mGroupId));

            // The owner sees the delete label and the name; anyone else has the rename row hidden.
            if (EMClient.getInstance().getCurrentUser().equals(mGroup.getOwner())) {
                mExitView.setText(R.string.chat_group_delete);
                mGroupNameTv.setText(mGroup.getGroupName());
            } else {
                mChangeGroupNameView.setVisibility(View.GONE);
            }
            // Refreshes from the server even when the cache hit, and that result decides the final
            // labels.
            updateGroup(mGroupId);
        }

    }

    /**
     * 更新群聊信息
     */
    private void updateGroup(final String groupId) {
        // Any exception from showing the dialog is printed and the fetch still goes ahead.
        try {
            mProgressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Runnable task = new Runnable() {

            @Override
            public void run() {
                try {
                    // Blocking server fetch on the worker thread; it overwrites the cached mGroup.
                    mGroup = EMClient.getInstance().groupManager().getGroupFromServer(groupId);
                    // The server returned no group, so a close is scheduled on the UI thread.
                    if(mGroup == null){
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        });
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Skips the UI work once the activity is closing, so no views or
                            // dialog of a finishing activity are touched.
                            if (isFinishing()) {
                                return;
                            }
                            mProgressDialog.dismiss();
                            // Ownership is recomputed from the fresh data, which also shows the
                            // rename row again for an owner.
                            if (EMClient.getInstance().getCurrentUser().equals(mGroup.getOwner())) {
                                mExitView.setText(R.string.chat_group_delete);
                                mChangeGroupNameView.setVisibility(View.VISIBLE);
                            } else {
                                mExitView.setText(R.string.chat_group_exit);
                                mChangeGroupNameView.setVisibility(View.GONE);
                            }
                        }
                    });
                } catch (final Exception e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (isFinishing()) {
                                    return;
                                }
                                mProgressDialog.dismiss();

                                // On a server failure it falls back to the local cache to see
                                // whether the group still exists.
                                mGroup = EMClient.getInstance().groupManager().getGroup(mGroupId);
                                if (mGroup == null) {
                                    // The group is gone locally too: the event tells other
                                    // listeners, including this activity's own onEventMainThread,
                                    // and the screen closes.
                                    EventBus.getDefault().post(new EMGroupChangeEvent(mGroupId));
                                    finish();
                                } else {
                                    // The group is still known locally, so HXManager.login runs
                                    // again with the stored user name.
                                    HXManager.login(mContext, HXManager.getUserName(mContext));
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    });
                }
            }
        };
        AsyncTaskHandler.getInstance().handleTask(task);
    }

    private void changeGroupName(final String newName) {
        // A null or empty name does nothing, not even showing the dialog.
        if(!TextUtils.isEmpty(newName)) {
            mProgressDialog.show();
            Runnable changeNameTask = new Runnable() {
                @Override
                public void run() {
                    try {
                        // Blocking server rename on the worker thread; an exception jumps to the
                        // failure branch.
                        EMClient.getInstance().groupManager().changeGroupName(mGroupId, newName);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mGroupNameTv.setText(newName);
                                mProgressDialog.dismiss();
                                Toast.makeText(mContext, R.string.chat_group_name_change_success, Toast.LENGTH_SHORT).show();
                                // Records the rename in mSetType only once, however many times it
                                // succeeds.
                                if (TextUtils.isEmpty(mSetType)) {
                                    mSetType = SET_TYPE_GROUP_NAME;
                                } else if (!mSetType.contains(SET_TYPE_GROUP_NAME)) {
                                    mSetType = mSetType + SET_TYPE_GROUP_NAME + ",";
                                }
                            }
                        });
                    } catch (final Exception e) {
                        e.printStackTrace();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (isFinishing()) {
                                        return;
                                    }
                                    mProgressDialog.dismiss();
                                    // The failure toast adds the exception's localized message
                                    // after the fixed text.
                                    Toast.makeText(mContext, getString(R.string.chat_group_name_change_failed) + " : " + e.getLocalizedMessage(),
                                            Toast.LENGTH_SHORT).show();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                }
            };
            AsyncTaskHandler.getInstance().handleTask(changeNameTask);
        }
    }

    /**
     * Leaves the group on the server; on success it removes HXManager's stored info for the group
     * and returns SET_TYPE_EXIT_GROUP with RESULT_OK.
     */
    private void exitGroup(final String groupId) {
        mProgressDialog.show();
        // The Thread is only used as a Runnable here: its run delegates to the wrapped Runnable.
        Runnable exitGroupTask = new Thread(new Runnable() {
            public void run() {
                try {
                    EMClient.getInstance().groupManager().leaveGroup(groupId);
                    runOnUiThread(new Runnable() {
                        public void run() {
                            mProgressDialog.dismiss();
                            HXManager.delUserInfo(mGroupId);
                            Intent intent = new Intent();
                            // Uses the same code as deleteGroup, so the caller handles leaving and
                            // dissolving alike.
                            intent.putExtra(GROUP_SET_TYPE, SET_TYPE_EXIT_GROUP);
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    });
                } catch (Exception e) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            try {
                                if (isFinishing()) {
                                    return;
                                }
                                mProgressDialog.dismiss();
                                Toast.makeText(mContext, R.string.chat_group_exit_failed, Toast.LENGTH_SHORT).show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        });
        AsyncTaskHandler.getInstance().handleTask(exitGroupTask);

    }

    /**
     * Owner's counterpart of exitGroup: it destroys the group on the server, with the same result
     * and cleanup on success.
     */
    private void deleteGroup(final String groupId) {
        mProgressDialog.show();
        Runnable deleteGroupTask = new Thread(new Runnable() {
            public void run() {
                try {
                    EMClient.getInstance().groupManager().destroyGroup(groupId);
                    runOnUiThread(new Runnable() {
                        public void run() {
                            mProgressDialog.dismiss();
                            HXManager.delUserInfo(mGroupId);
                            Intent intent = new Intent();
                            intent.putExtra(GROUP_SET_TYPE, SET_TYPE_EXIT_GROUP);
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    });
                } catch (Exception e) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            try {
                                if (isFinishing()) {
                                    return;
                                }
                                mProgressDialog.dismiss();
                                Toast.makeText(mContext, R.string.chat_group_delete_failed, Toast.LENGTH_SHORT).show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        });
        AsyncTaskHandler.getInstance().handleTask(deleteGroupTask);
    }

	/**
	 * 是否免打扰消息
	 * @return true：免打扰 false：接受消息提醒
	 */
	private boolean isDisturbMessage(String chatId) {
		EMUserInfo info = HXManager.getUserInfo(chatId);
		// Missing info counts as accepting notifications; true only when messageType equals
		// Constants.MESSAGE_TYPE_NO_DISTURB.
		return info != null ? Constants.MESSAGE_TYPE_NO_DISTURB.equals(info.messageType) : false;
	}

	/**
	 * 设置是否屏蔽消息
	 */
	private void setIsDisturbMessage(boolean isAvoidDisturb) {
		// Swaps the opposite token for the new one so the latest choice wins, e.g. "99992" toggled
		// off becomes "" + "99993" + "," = "99993,".
		if(!isAvoidDisturb) {
			if(TextUtils.isEmpty(mSetType)){
				mSetType = SET_TYPE_ACCEPT_NOTIFY;
			} else{
				mSetType = mSetType.replace(SET_TYPE_AVOID_DISTURB_MESSAGE,"");
				mSetType = mSetType + SET_TYPE_ACCEPT_NOTIFY + ",";
			}
			// Stores the choice through HXManager for this group id.
			HXManager.acceptNotify(mGroupId);
		} else {
			if(TextUtils.isEmpty(mSetType)){
				mSetType = SET_TYPE_AVOID_DISTURB_MESSAGE;
			} else{
				mSetType = mSetType.replace(SET_TYPE_ACCEPT_NOTIFY,"");
				mSetType = mSetType + SET_TYPE_AVOID_DISTURB_MESSAGE + ",";
			}
			HXManager.avoidDisturb(mGroupId);
		}
	}

    @Override
    public void onClick(View v) {
        // The base class gets the click first.
        super.onClick(v);
		int clickedId = v.getId();
		if (clickedId == R.id.iv_commmon_titlebar_back) {
			onBackPressed();
		} else if (clickedId == R.id.layout_group_name) {
			// Every branch checks the local cache first and ignores the click when the group is
			// not cached.
			EMGroup group = EMClient.getInstance().groupManager().getGroup(mGroupId);
			// Opens the rename screen with the current name; the new name comes back in
			// onActivityResult under REQUEST_CODE_CHANGE_NAME.
			if (group != null) {
				//修改群名称
				ModifyDataActivity.startForResult(ChatGroupSettingActivity.this, mGroup.getGroupName(), REQUEST_CODE_CHANGE_NAME);
			}
		} else if (clickedId == R.id.btn_disturb_switch) {
			EMGroup group = EMClient.getInstance().groupManager().getGroup(mGroupId);
			if (group != null) {
				// A ToggleButton has already flipped by the time its click listener runs, so
				// isChecked is the new state.
				setIsDisturbMessage(mBlockSwitchBtn.isChecked());
			}
		} else if (clickedId == R.id.layout_invite) {
			EMGroup group = EMClient.getInstance().groupManager().getGroup(mGroupId);
			if (group != null) {
				//邀请群成员
				AddChatGroupActivity.start(mContext, 1, mGroupId);
			}
		} else if (clickedId == R.id.tv_exit) {
			EMGroup group = EMClient.getInstance().groupManager().getGroup(mGroupId);
			if (group != null) {
				// The owner is asked to confirm deleting and anyone else to confirm leaving;
				// onPositiveButtonClick checks ownership again to pick the call.
				if (EMClient.getInstance().getCurrentUser().equals(mGroup.getOwner())) {
					if(mDialog ==null) {
						mDialog = new CommonDialog(mContext);
						mDialog.setDisplay(getString(R.string.tip_hint),
								getString(R.string.chat_group_delete_tip),
                                getString(R.string.cancel),
								getString(R.string.confirm));
						mDialog.setOnButtonClickListener(this);
					} else {
						// The dialog already exists, so only its text is replaced before showing.
						mDialog.setContent(getString(R.string.chat_group_delete_tip));
					}
					mDialog.show();
				} else {
					if(mDialog ==null) {
						mDialog = new CommonDialog(mContext);
						mDialog.setDisplay(getString(R.string.tip_hint),
								getString(R.string.chat_group_exit_tip),
                                getString(R.string.cancel),
								getString(R.string.confirm));
						mDialog.setOnButtonClickListener(this);
					} else {
						mDialog.setContent(getString(R.string.chat_group_exit_tip));
					}
					mDialog.show();
				}
			}
		} else if (clickedId == R.id.layout_members) {
			EMGroup group = EMClient.getInstance().groupManager().getGroup(mGroupId);
			if (group != null) {
				//群成员
				ChatGroupMemeberListActivity.start(ChatGroupSettingActivity.this, mGroupId, REQUEST_CODE_GROUP_MEMBER);
			}

		}
    }

    /**
     * Opens this screen for a result, and the caller's request code comes back with the change
     * codes.
     */
    public static void start(Activity activity,String groupId,int reqCode) {
        Intent intent = new Intent(activity, ChatGroupSettingActivity.class);
        intent.putExtra(GROUP_ID, groupId);
        activity.startActivityForResult(intent,reqCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // The new name comes under the rename screen's result key; changeGroupName ignores an
            // empty value.
            if (requestCode == REQUEST_CODE_CHANGE_NAME && data != null) {
                String newName = data.getStringExtra("ModifyDataActivity_data_result");
                changeGroupName(newName);
            }
            // A successful return from the member list records the change once and sets RESULT_OK
            // without data.
            if (requestCode == REQUEST_CODE_GROUP_MEMBER) {
                if(TextUtils.isEmpty(mSetType)) {
                    mSetType = SET_TYPE_GROUP_MEMBERS;
                } else if(!mSetType.contains(SET_TYPE_GROUP_MEMBERS)) {
                    mSetType = mSetType + SET_TYPE_GROUP_MEMBERS + ",";
                }
                setResult(RESULT_OK);
            }
        }
    }

    /**
     * 群聊信息更改的通知
     */
    public void onEventMainThread(EMGroupChangeEvent event) {
        // Closes only for an event about this group; events for other groups are ignored.
        if(mGroupId.equals(event.groupId)) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters so EventBus no longer holds this finished activity.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onBackPressed() {
        // With nothing recorded, no result is set here.
        if(!TextUtils.isEmpty(mSetType)){
            Intent intent = new Intent();
            intent.putExtra(GROUP_SET_TYPE,mSetType);
            // The name is only sent back when a rename was recorded, taken from mGroup.
            if(mSetType.contains(SET_TYPE_GROUP_NAME)){
                intent.putExtra(GROUP_SET_NAME,mGroup.getGroupName());
            }
            setResult(RESULT_OK,intent);
        }
        // The result is set before super closes the activity, so the caller receives it.
        super.onBackPressed();
    }

    @Override
    public void onNegativeButtonClick() {
    }

    @Override
    public void onPositiveButtonClick() {
        // Ownership at confirm time decides between destroying the group and leaving it.
        if (EMClient.getInstance().getCurrentUser().equals(mGroup.getOwner())) {
            deleteGroup(mGroupId);
        } else {
            exitGroup(mGroupId);
        }
    }
}
