package com.dradetor.uilib.huanxin.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dradetor.framework.FrameworkApp;
import com.dradetor.framework.activity.BaseActivity;
import com.dradetor.framework.adapter.BurroBaseAdapter;
import com.dradetor.framework.bean.EMUserInfo;
import com.dradetor.framework.bean.Order;
import com.dradetor.framework.event.EMGroupChangeEvent;
import com.dradetor.framework.utils.AppUtil;
import com.dradetor.framework.utils.LogUtil;
import com.dradetor.framework.utils.UserDataUtils;
import com.dradetor.framework.view.TitleBarView;
import com.dradetor.uilib.R;
import com.dradetor.uilib.huanxin.Constant;
import com.dradetor.uilib.huanxin.controller.HXChatHelper;
import com.dradetor.uilib.huanxin.utils.HXManager;
import com.hyphenate.EMCallBack;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.exceptions.HyphenateException;
import com.hyphenate.util.DateUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 环信聊天界面（单聊、群聊、在线客服）：会话消息列表 + 输入框发送文字消息
 */
public class ChatActivity extends BaseActivity {

    private static final String TAG = "ChatActivity";

    public static final String CHAT_NAME = "ChatActivity_chat_name";
    public static final String CHAT_ACCOUNT = "ChatActivity_chat_account";
    public static final String CHAT_USER_ID = "ChatActivity_chat_user_id";
    public static final String CHAT_TO_GROUP = "ChatActivity_chat_to_group";
    public static final String CHAT_SHARE_ORDER = "ChatActivity_chat_share_order";

    /**
     * 在线客服的环信账号（没有指定聊天对象时和客服聊天）
     */
    public static final String CUSTOMER_SERVICE_ACCOUNT = "eunkedriver";

    private static final int REQUEST_CODE_GROUP_SETTING = 1301;

    // 两条消息间隔超过5分钟才显示时间
    private static final long TIME_STAMP_INTERVAL = 5 * 60 * 1000;

    private String mChatName;
    private String mChatAccount;
    private long mChatUid;
    private boolean mIsGroup;

    private TitleBarView mTitleBarView;
    private ListView mListView;
    private EditText mInputEdit;

    private EMConversation mConversation;
    private final List<EMMessage> mMessages = new ArrayList<EMMessage>();
    private MessageAdapter mAdapter;
    private EMMessageListener mMessageListener;
    private boolean mResumed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        mChatName = intent.getStringExtra(CHAT_NAME);
        mChatAccount = intent.getStringExtra(CHAT_ACCOUNT);
        mChatUid = intent.getLongExtra(CHAT_USER_ID, -1L);
        mIsGroup = intent.getBooleanExtra(CHAT_TO_GROUP, false);
        // An empty account always means customer service; the group flag and name from the intent
        // are overridden.
        if (TextUtils.isEmpty(mChatAccount)) {
            // 没有聊天对象：在线客服
            mChatAccount = CUSTOMER_SERVICE_ACCOUNT;
            mIsGroup = false;
            mChatName = getString(R.string.customer_service_online);
        }

        // Checked before any conversation or view is set up; finishing here leaves mAdapter and
        // mMessageListener null.
        if (!EMClient.getInstance().isLoggedInBefore()) {
            LogUtil.i(TAG, "------------ huanxin not logged in");
            Toast.makeText(mContext, R.string.chat_not_login, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        if (mIsGroup) {
            // Looked up among the locally known groups; an unknown group id closes the screen.
            EMGroup group = EMClient.getInstance().groupManager().getGroup(mChatAccount);
            if (group == null) {
                Toast.makeText(mContext, R.string.parse_error, Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
            if (TextUtils.isEmpty(mChatName)) {
                mChatName = group.getGroupName();
            }
        }

        // The last argument creates the conversation when none exists yet, so mConversation is
        // non-null from here on.
        mConversation = EMClient.getInstance().chatManager().getConversation(mChatAccount,
                mIsGroup ? EMConversation.EMConversationType.GroupChat : EMConversation.EMConversationType.Chat, true);

        setContentView(R.layout.activity_hx_chat);

        mTitleBarView = (TitleBarView) findViewById(R.id.common_titlebar);
        // Falls back to the account when neither the intent nor the group supplied a name.
        mTitleBarView.setTitle(TextUtils.isEmpty(mChatName) ? mChatAccount : mChatName);
        mTitleBarView.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        if (mIsGroup) {
            mTitleBarView.setOKVisiable(true);
            mTitleBarView.setOKViewText(R.string.chat_group_set);
            mTitleBarView.setOnOKClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ChatGroupSettingActivity.start(ChatActivity.this, mChatAccount, REQUEST_CODE_GROUP_SETTING);
                }
            });
        }

        mListView = (ListView) findViewById(R.id.lv_chat_message);
        mInputEdit = (EditText) findViewById(R.id.et_chat_input);
        Button sendBtn = (Button) findViewById(R.id.btn_chat_send);
        sendBtn.setText(R.string.chat_send);
        // Handled in onClick below.
        sendBtn.setOnClickListener(this);

        mAdapter = new MessageAdapter(mContext, mMessages);
        mListView.setAdapter(mAdapter);

        mMessageListener = new EMMessageListener() {
            @Override
            public void onMessageReceived(List<EMMessage> messages) {
                // One refresh per batch is enough, because refreshMessages reloads the whole
                // conversation.
                for (EMMessage message : messages) {
                    if (isOfThisChat(message)) {
                        refreshOnUiThread();
                        return;
                    }
                }
            }

            @Override
            public void onCmdMessageReceived(List<EMMessage> messages) {
            }

            @Override
            public void onMessageReadAckReceived(List<EMMessage> messages) {
                // Receipt and change callbacks refresh without checking the chat, so the
                // sent-status labels stay current.
                refreshOnUiThread();
            }

            @Override
            public void onMessageDeliveryAckReceived(List<EMMessage> messages) {
                refreshOnUiThread();
            }

            @Override
            public void onMessageChanged(EMMessage message, Object change) {
                refreshOnUiThread();
            }
        };
        EMClient.getInstance().chatManager().addMessageListener(mMessageListener);
        // Needed for onEventMainThread; unregistered in onDestroy.
        EventBus.getDefault().register(this);

        // 打开会话后未读数变化，返回时让消息列表刷新
        setResult(RESULT_OK);

        Order order = (Order) intent.getSerializableExtra(CHAT_SHARE_ORDER);
        // Only on first creation, so recreating the activity (e.g. on rotation) does not resend
        // the shared order.
        if (order != null && savedInstanceState == null) {
            sendGoodsMessage(order);
        }
        refreshMessages();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mResumed = true;
        // Marks this account as the chat on screen while resumed; cleared again in onPause.
        HXChatHelper.getInstance().setChatAccount(mChatAccount);
        // mAdapter is null only when onCreate returned early.
        if (mAdapter != null) {
            refreshMessages();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mResumed = false;
        HXChatHelper.getInstance().clearChatAccount(mChatAccount);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both registrations happen together in onCreate, so this one check covers both.
        if (mMessageListener != null) {
            EMClient.getInstance().chatManager().removeMessageListener(mMessageListener);
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.btn_chat_send) {
            // Whitespace-only input counts as empty.
            String content = mInputEdit.getText().toString().trim();
            if (TextUtils.isEmpty(content)) {
                Toast.makeText(mContext, R.string.chat_input_empty, Toast.LENGTH_SHORT).show();
                return;
            }
            sendTextMessage(content, null);
            // Cleared right away; a failed send shows a toast but does not restore the text.
            mInputEdit.setText("");
        }
    }

    /**
     * 消息是否属于当前会话
     */
    private boolean isOfThisChat(EMMessage message) {
        if (message == null) {
            return false;
        }
        // Group messages match by target, which is the group id; single-chat messages match by
        // sender.
        if (mIsGroup) {
            return message.getChatType() == EMMessage.ChatType.GroupChat && mChatAccount.equals(message.getTo());
        }
        return message.getChatType() == EMMessage.ChatType.Chat && mChatAccount.equals(message.getFrom());
    }

    private void refreshOnUiThread() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Skipped while paused; onResume reloads the list, so no update is lost.
                if (!isFinishing() && mResumed) {
                    refreshMessages();
                }
            }
        });
    }

    /**
     * 重新读取会话消息，并把收到的消息标为已读（单聊时发送已读回执）
     */
    private void refreshMessages() {
        List<EMMessage> all = mConversation.getAllMessages();
        // Read receipts go out only in single chat.
        if (!mIsGroup) {
            for (EMMessage message : all) {
                if (message.direct() == EMMessage.Direct.RECEIVE && message.isUnread()) {
                    try {
                        // Must run before markAllMessagesAsRead, which would clear the isUnread
                        // flag this loop relies on. A failed receipt is logged and the loop
                        // continues.
                        EMClient.getInstance().chatManager().ackMessageRead(message.getFrom(), message.getMsgId());
                    } catch (HyphenateException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        mConversation.markAllMessagesAsRead();
        mMessages.clear();
        // Copies into the adapter's list instead of handing it the conversation's own list.
        mMessages.addAll(all);
        mAdapter.setDataSource(mMessages);
        mAdapter.notifyDataSetChanged();
        if (!mMessages.isEmpty()) {
            // Keeps the newest message in view.
            mListView.setSelection(mMessages.size() - 1);
        }
    }

    /**
     * 发送文字消息，附带自己的资料（对方用来显示名字、头像）
     */
    private void sendTextMessage(String content, Order order) {
        EMMessage message = EMMessage.createTxtSendMessage(content, mChatAccount);
        // With no message created, nothing is sent or refreshed.
        if (message == null) {
            return;
        }
        // New messages default to single chat, so groups must switch the type before sending.
        if (mIsGroup) {
            message.setChatType(EMMessage.ChatType.GroupChat);
        }
        addUserAttributes(message);
        if (order != null) {
            addGoodsAttributes(message, order);
        }
        // These callbacks may arrive off the UI thread, hence runOnUiThread.
        message.setMessageStatusCallback(new EMCallBack() {
            @Override
            public void onSuccess() {
                refreshOnUiThread();
            }

            @Override
            public void onError(int code, final String error) {
                LogUtil.e(TAG, "------------ send message failed: " + code + " " + error);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isFinishing()) {
                            Toast.makeText(mContext, R.string.chat_send_failed, Toast.LENGTH_SHORT).show();
                            // Reloading shows the failed status label on the message.
                            refreshMessages();
                        }
                    }
                });
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
        EMClient.getInstance().chatManager().sendMessage(message);
        // Shows the message at once, before the send callback reports.
        refreshMessages();
    }

    /**
     * 分享货源：发送一条带货源信息的消息
     */
    private void sendGoodsMessage(Order order) {
        // Start "Shanghai", end "Beijing", description "steel", no remark gives "【货源】Shanghai →
        // Beijing steel". With one address set, the other side is left empty.
        StringBuilder content = new StringBuilder();
        content.append("【货源】");
        if (!TextUtils.isEmpty(order.startAddress) || !TextUtils.isEmpty(order.endAddress)) {
            content.append(order.startAddress == null ? "" : order.startAddress)
                    .append(" → ")
                    .append(order.endAddress == null ? "" : order.endAddress);
        }
        if (!TextUtils.isEmpty(order.goodsDescribe)) {
            content.append(" ").append(order.goodsDescribe);
        }
        if (!TextUtils.isEmpty(order.remark)) {
            content.append(" ").append(order.remark);
        }
        sendTextMessage(content.toString(), order);
    }

    private void addUserAttributes(EMMessage message) {
        // Every key is set on every message; null strings become "" through getNotNull. The auth
        // values are passed as returned.
        message.setAttribute(Constant.HUANXIN_DATA_NAME, getNotNull(UserDataUtils.getUserRealName(mContext)));
        message.setAttribute(Constant.HUANXIN_DATA_IMG, getNotNull(UserDataUtils.getUserIcon(mContext)));
        // The user id is stored as text.
        message.setAttribute(Constant.HUANXIN_DATA_UID,
                String.valueOf(FrameworkApp.getInstance().accountHelper.getUserId(mContext)));
        message.setAttribute(Constant.HUANXIN_DATA_COMPANY_NAME, getNotNull(UserDataUtils.getUserCompany(mContext)));
        message.setAttribute(Constant.HUANXIN_DATA_NAME_AUTH, UserDataUtils.getUserNameAuth(mContext));
        message.setAttribute(Constant.HUANXIN_DATA_COMPANY_NAME_AUTH, UserDataUtils.getUserCompanyAuth(mContext));
        message.setAttribute(Constant.HUANXIN_DATA_CAR_AUTH, UserDataUtils.getUserCarAuth(mContext));
        message.setAttribute(Constant.HUANXIN_DATA_HONEST_AUTH, UserDataUtils.getUserHonestAuth(mContext));
        message.setAttribute(Constant.HUANXIN_DATA_LEAGUE_AUTH, UserDataUtils.getUserLeagueAuth(mContext));
        message.setAttribute(Constant.HUANXIN_DATA_VERSION, getNotNull(AppUtil.getAppVersionName()));
    }

    private void addGoodsAttributes(EMMessage message, Order order) {
        message.setAttribute(Constant.HUANXIN_DATA_GOODS_ID, getNotNull(order.orderId));
        message.setAttribute(Constant.HUANXIN_DATA_GOODS_TYPE, getNotNull(order.goodsName));
        // sendTime is stored in its string form.
        message.setAttribute(Constant.HUANXIN_DATA_GOODS_SEND_TIME, String.valueOf(order.sendTime));
        message.setAttribute(Constant.HUANXIN_DATA_GOODS_ADDRESS,
                getNotNull(order.startAddress) + "-" + getNotNull(order.endAddress));
        message.setAttribute(Constant.HUANXIN_DATA_GOODS_REMARK, getNotNull(order.remark));
    }

    private static String getNotNull(String value) {
        return value == null ? "" : value;
    }

    /**
     * 群聊信息更改（群被解散、退出群）
     */
    public void onEventMainThread(EMGroupChangeEvent event) {
        // Fires for every group change; closes only when it is this group and the group is no
        // longer known locally.
        if (mIsGroup && mChatAccount.equals(event.groupId)
                && EMClient.getInstance().groupManager().getGroup(mChatAccount) == null) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_GROUP_SETTING && resultCode == RESULT_OK && data != null) {
            String setType = data.getStringExtra(ChatGroupSettingActivity.GROUP_SET_TYPE);
            // Leaving the group closes the chat; otherwise a non-empty new name replaces the
            // title.
            if (setType != null && setType.contains(ChatGroupSettingActivity.SET_TYPE_EXIT_GROUP)) {
                finish();
                return;
            }
            String newName = data.getStringExtra(ChatGroupSettingActivity.GROUP_SET_NAME);
            if (!TextUtils.isEmpty(newName)) {
                mChatName = newName;
                mTitleBarView.setTitle(newName);
            }
        }
    }

    /**
     * 在线客服
     */
    public static void startForResult(Activity activity, int requestCode) {
        // No account extra, so onCreate switches to customer service.
        Intent intent = new Intent(activity, ChatActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startForResult(Activity activity, String name, long uid, String account, int requestCode) {
        startForResult(activity, name, uid, account, false, requestCode);
    }

    public static void startForResult(Activity activity, String name, long uid, String account, boolean toGroup,
                                      int requestCode) {
        Intent intent = new Intent(activity, ChatActivity.class);
        intent.putExtra(CHAT_NAME, name);
        intent.putExtra(CHAT_USER_ID, uid);
        intent.putExtra(CHAT_ACCOUNT, account);
        intent.putExtra(CHAT_TO_GROUP, toGroup);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void start(Context context, String name, long uid, String account) {
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra(CHAT_NAME, name);
        intent.putExtra(CHAT_USER_ID, uid);
        intent.putExtra(CHAT_ACCOUNT, account);
        startActivity(context, intent);
    }

    public static void start(Context context, String name, String account, boolean toGroup) {
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra(CHAT_NAME, name);
        intent.putExtra(CHAT_ACCOUNT, account);
        intent.putExtra(CHAT_TO_GROUP, toGroup);
        startActivity(context, intent);
    }

    /**
     * 进入聊天并分享货源
     */
    public static void startWithShareMessage(Context context, String name, String account, Order order,
                                             boolean toGroup) {
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra(CHAT_NAME, name);
        intent.putExtra(CHAT_ACCOUNT, account);
        intent.putExtra(CHAT_TO_GROUP, toGroup);
        // Sent once by onCreate, and only on first creation.
        intent.putExtra(CHAT_SHARE_ORDER, order);
        startActivity(context, intent);
    }

    private static void startActivity(Context context, Intent intent) {
        // Starting from a non-Activity context requires a new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 聊天消息列表：左边是收到的消息，右边是自己发的消息
     */
    private class MessageAdapter extends BurroBaseAdapter {

        MessageAdapter(Context context, List<EMMessage> messages) {
            super(context, messages);
        }

        @Override
        public View createCellView(int itemViewType, ViewGroup parent) {
            return mInflater.inflate(R.layout.row_hx_chat_message, parent, false);
        }

        @Override
        protected BurroCellHolder createCellHolder(View cellView, int itemViewType) {
            MessageHolder holder = new MessageHolder();
            holder.timeTv = (TextView) cellView.findViewById(R.id.tv_chat_time);
            holder.receivedView = cellView.findViewById(R.id.layout_chat_received);
            holder.receivedNameTv = (TextView) cellView.findViewById(R.id.tv_chat_received_name);
            holder.receivedContentTv = (TextView) cellView.findViewById(R.id.tv_chat_received_content);
            holder.sentView = cellView.findViewById(R.id.layout_chat_sent);
            holder.sentContentTv = (TextView) cellView.findViewById(R.id.tv_chat_sent_content);
            holder.sentStatusTv = (TextView) cellView.findViewById(R.id.tv_chat_sent_status);
            return holder;
        }

        @Override
        protected View bindData(int position, View cellView, ViewGroup parent, BurroCellHolder data) {
            EMMessage message = (EMMessage) dataList.get(position);
            MessageHolder holder = (MessageHolder) data;

            EMMessage prev = position > 0 ? (EMMessage) dataList.get(position - 1) : null;
            // The time shows on the first row and wherever the gap to the previous row is at least
            // 5 minutes: 10:00 shown, 10:03 hidden, 10:09 shown. Messages every 4 minutes show
            // only the first time.
            if (prev == null || Math.abs(message.getMsgTime() - prev.getMsgTime()) >= TIME_STAMP_INTERVAL) {
                holder.timeTv.setText(DateUtils.getTimestampString(new Date(message.getMsgTime())));
                holder.timeTv.setVisibility(View.VISIBLE);
            } else {
                holder.timeTv.setVisibility(View.GONE);
            }

            String content = getContent(message);
            // Every view is set in both branches because rows are recycled and may have shown the
            // other direction.
            if (message.direct() == EMMessage.Direct.SEND) {
                holder.receivedView.setVisibility(View.GONE);
                holder.receivedNameTv.setVisibility(View.GONE);
                holder.receivedContentTv.setVisibility(View.GONE);
                holder.sentView.setVisibility(View.VISIBLE);
                holder.sentContentTv.setVisibility(View.VISIBLE);
                holder.sentContentTv.setText(content);
                holder.sentStatusTv.setVisibility(View.VISIBLE);
                // Status priority: failed, then read, then delivered, else blank.
                if (message.status() == EMMessage.Status.FAIL) {
                    holder.sentStatusTv.setText(R.string.chat_send_failed);
                } else if (message.isAcked()) {
                    holder.sentStatusTv.setText(R.string.chat_message_read);
                } else if (message.isDelivered()) {
                    holder.sentStatusTv.setText(R.string.chat_message_delivered);
                } else {
                    holder.sentStatusTv.setText("");
                }
            } else {
                holder.sentView.setVisibility(View.GONE);
                holder.sentContentTv.setVisibility(View.GONE);
                holder.sentStatusTv.setVisibility(View.GONE);
                holder.receivedView.setVisibility(View.VISIBLE);
                holder.receivedContentTv.setVisibility(View.VISIBLE);
                holder.receivedContentTv.setText(content);
                // Sender names only in groups; a single chat has one other party, named in the
                // title.
                if (mIsGroup) {
                    holder.receivedNameTv.setVisibility(View.VISIBLE);
                    holder.receivedNameTv.setText(getSenderName(message));
                } else {
                    holder.receivedNameTv.setVisibility(View.GONE);
                }
            }
            return cellView;
        }

        private String getContent(EMMessage message) {
            if (message.getType() == EMMessage.Type.TXT && message.getBody() instanceof EMTextMessageBody) {
                return ((EMTextMessageBody) message.getBody()).getMessage();
            } else if (message.getType() == EMMessage.Type.IMAGE) {
                return mContext.getString(R.string.huanxin_notify_type_image);
            } else if (message.getType() == EMMessage.Type.VOICE) {
                return mContext.getString(R.string.huanxin_notify_type_voice);
            }
            // Other message types show as empty text.
            return "";
        }

        /**
         * 群聊中发送者的名字：消息里附带的名字 > 本地保存的资料 > 环信账号
         */
        private String getSenderName(EMMessage message) {
            String name = message.getStringAttribute(Constant.HUANXIN_DATA_NAME, "");
            // An empty attached name counts as missing, the same as an absent one.
            if (TextUtils.isEmpty(name)) {
                EMUserInfo info = HXManager.getUserInfo(message.getFrom());
                if (info != null && !TextUtils.isEmpty(info.userName)) {
                    name = info.userName;
                } else {
                    name = message.getFrom();
                }
            }
            return name;
        }
    }

    private static class MessageHolder extends BurroBaseAdapter.BurroCellHolder {
        TextView timeTv;
        View receivedView;
        TextView receivedNameTv;
        TextView receivedContentTv;
        View sentView;
        TextView sentContentTv;
        TextView sentStatusTv;
    }
}
