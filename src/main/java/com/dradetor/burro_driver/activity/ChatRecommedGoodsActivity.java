package com.dradetor.burro_driver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.dradetor.burro_driver.R;
import com.dradetor.burro_driver.adapter.RecommedMessageAdapter;
import com.dradetor.framework.activity.BaseActivity;
import com.dradetor.framework.constant.Constants;
import com.dradetor.framework.event.EMLoginEvent;
import com.dradetor.framework.view.TitleBarView;
import com.dradetor.uilib.huanxin.controller.HXChatHelper;
import com.dradetor.uilib.huanxin.utils.HXManager;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐货源小秘书：显示推荐货源服务账号发来的货源消息（只读会话），点击货源进入货源详情
 */
public class ChatRecommedGoodsActivity extends BaseActivity {

    public static final String CHAT_NAME = "ChatRecommedGoodsActivity_chat_name";

    private String mServerAccount;

    private ListView mListView;
    private RecommedMessageAdapter mAdapter;
    private final List<EMMessage> mMessages = new ArrayList<EMMessage>();
    private EMMessageListener mMessageListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only messages from this account are shown and refreshed; other senders are ignored by
        // the listener.
        mServerAccount = HXManager.getUserName(Constants.MESSAGE_CHAT_RECOMMED_SERVER);

        setContentView(R.layout.activity_chat_recommed_goods);

        TitleBarView titleBarView = (TitleBarView) findViewById(R.id.common_titlebar);
        String name = getIntent().getStringExtra(CHAT_NAME);
        if (TextUtils.isEmpty(name)) {
            titleBarView.setTitle(R.string.chat_recommed_goods_title);
        } else {
            titleBarView.setTitle(name);
        }
        titleBarView.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mListView = (ListView) findViewById(R.id.lv_recommed_goods);
        mAdapter = new RecommedMessageAdapter(mContext, mMessages);
        mListView.setAdapter(mAdapter);

        mMessageListener = new EMMessageListener() {
            @Override
            public void onMessageReceived(List<EMMessage> messages) {
                for (EMMessage message : messages) {
                    // One refresh per batch is enough because refreshMessages reloads the whole
                    // conversation, so the loop returns at the first match.
                    if (message != null && mServerAccount.equals(message.getFrom())) {
                        // The callback may arrive off the UI thread, so the list and adapter
                        // updates are posted to it.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Skipped once finishing, since a posted refresh can run after the
                                // page starts closing.
                                if (!isFinishing()) {
                                    refreshMessages();
                                }
                            }
                        });
                        return;
                    }
                }
            }

            @Override
            public void onCmdMessageReceived(List<EMMessage> messages) {
            }

            @Override
            public void onMessageReadAckReceived(List<EMMessage> messages) {
            }

            @Override
            public void onMessageDeliveryAckReceived(List<EMMessage> messages) {
            }

            @Override
            public void onMessageChanged(EMMessage message, Object change) {
            }
        };
        EMClient.getInstance().chatManager().addMessageListener(mMessageListener);
        EventBus.getDefault().register(this);

        // 打开后未读数变化，返回时让消息列表刷新
        setResult(RESULT_OK);

        // Without a login, the refresh below shows an empty list; messages load when EMLoginEvent
        // reports success.
        if (!EMClient.getInstance().isLoggedInBefore()) {
            HXManager.login(mContext, HXManager.getUserName(mContext));
        }
        refreshMessages();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Marks this account as the open chat while the page is visible; onPause clears it.
        HXChatHelper.getInstance().setChatAccount(mServerAccount);
        refreshMessages();
    }

    @Override
    protected void onPause() {
        super.onPause();
        HXChatHelper.getInstance().clearChatAccount(mServerAccount);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both are unregistered so no message or login callback reaches a destroyed activity.
        EMClient.getInstance().chatManager().removeMessageListener(mMessageListener);
        EventBus.getDefault().unregister(this);
    }

    /**
     * 读取推荐货源会话的消息并标为已读
     */
    private void refreshMessages() {
        // Rebuilt from scratch on each call, so repeated refreshes never duplicate messages.
        mMessages.clear();
        if (EMClient.getInstance().isLoggedInBefore()) {
            EMConversation conversation = EMClient.getInstance().chatManager()
                    .getConversation(mServerAccount, EMConversation.EMConversationType.Chat, true);
            if (conversation != null) {
                mMessages.addAll(conversation.getAllMessages());
                // Marked read on every refresh, so messages arriving while the page is open count
                // as read.
                conversation.markAllMessagesAsRead();
            }
        }
        mAdapter.setDataSource(mMessages);
        mAdapter.notifyDataSetChanged();
        if (!mMessages.isEmpty()) {
            // Scrolls to the newest message, at the end of the list.
            mListView.setSelection(mMessages.size() - 1);
        }
    }

    /**
     * 环信登录完成
     */
    public void onEventMainThread(EMLoginEvent event) {
        if (event.loginStatus == EMLoginEvent.LOGIN_SUCCESS) {
            refreshMessages();
        }
    }

    /**
     * Started from the fragment so the result goes to that fragment's onActivityResult with this
     * request code.
     */
    public static void startForRecommed(Fragment fragment, String name, int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), ChatRecommedGoodsActivity.class);
        intent.putExtra(CHAT_NAME, name);
        fragment.startActivityForResult(intent, requestCode);
    }
}
