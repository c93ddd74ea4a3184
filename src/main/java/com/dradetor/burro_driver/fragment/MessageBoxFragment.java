/*
 * Builds and shows the message box list, which merges three sources into `userInfos`: a locally
 * stored push-message entry, server message categories (cached as JSON in preferences), and chat
 * conversations from the Hyphenate `EMClient` SDK. `getData` runs the local build through
 * `refreshChatList`, then requests categories from the server. Conversations are processed in
 * batches of `MAX_SIZE`: `getChatData` collects account prefixes that need profiles, `getUserData`
 * queries them, and `mergeData` fills them in. `updataDataAndLoadFinish` then re-sorts, pins the
 * `"eunkedriver"` entry on top and starts the next batch until `cachedConversationsList` is empty.
 * EventBus events and lifecycle callbacks trigger rebuilds and keep the helper's in-message-list
 * flag current.
 */
package com.dradetor.burro_driver.fragment;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dradetor.burro_driver.BurroApplication;
import com.dradetor.burro_driver.HuanXin.DefaultHXSDKHelper;
import com.dradetor.burro_driver.R;
import com.dradetor.burro_driver.activity.ChatRecommedGoodsActivity;
import com.dradetor.burro_driver.activity.NotifyMessageActivity;
import com.dradetor.burro_driver.util.PreferenceHelper;
import com.dradetor.framework.bean.EMUserInfo;
import com.dradetor.framework.bean.EMUserInfoListRsp;
import com.dradetor.framework.constant.Constants;
import com.dradetor.framework.event.EMGroupChangeEvent;
import com.dradetor.framework.event.LoadEMGroupEvent;
import com.dradetor.framework.event.NewEMMessageEvent;
import com.dradetor.framework.event.NewNotifyEvent;
import com.dradetor.framework.event.UpdateMessageCountEvent;
import com.dradetor.framework.fragment.BaseFragment;
import com.dradetor.framework.http.CommonRequest;
import com.dradetor.framework.http.JsonHttpResponseHandler;
import com.dradetor.framework.http.JsonHttpResponseHandler4RLParent;
import com.dradetor.framework.utils.GsonHelper;
import com.dradetor.framework.utils.UserDataUtils;
import com.dradetor.framework.view.TitleBarView;
import com.dradetor.uilib.adapter.MessageDataAdapter;
import com.dradetor.uilib.huanxin.activity.XLoginActivity;
import com.dradetor.uilib.huanxin.utils.HXManager;
import com.google.gson.JsonSyntaxException;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMGroupManager;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.umeng.comm.ui.activities.FindActivity;

import de.greenrobot.event.EventBus;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class MessageBoxFragment extends BaseFragment implements
        AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

    /**
     * Rows shown by the adapter; the adapter is given this same list in `onCreateView`, and every
     * builder method below appends to or reorders it.
     */
    private LinkedList<EMUserInfo> userInfos = new LinkedList<EMUserInfo>();
    /**
     * Conversation map read from the chat SDK in `getChatList`, plus any group conversations that
     * `setGroupData` adds.
     */
    private Map<String, EMConversation> conversationsList;

    /**
     * Entries from the current conversation batch that wait for a profile lookup. `getChatData`
     * replaces it with a new list each pass, and `mergeData` appends it to `userInfos`.
     */
    private LinkedList<EMUserInfo> cachedDataList = new LinkedList<EMUserInfo>();

    // 页数
    private int mPage = 0;

    /**
     * Adapter over `userInfos`; after each change to the list, `setDataSource` and
     * `notifyDataSetChanged` are called.
     */
    private MessageDataAdapter mAdapter;

    private ListView listView;

    private static final int REQUEST_CODE_CHAT_GROUP = 200;

    private static final int REQUEST_CODE_CHAT_SERVER = 201;

    private static final int REQUEST_CODE_CHAT_SINGLE = 202;

    /**
     * Conversations not yet turned into rows. `getChatData` removes each entry it visits, so
     * repeated batches drain this map.
     */
    private HashMap<String, EMConversation> cachedConversationsList = new HashMap<String, EMConversation>();

    /**
     * Chat account that `onItemClick` routes to the recommended-goods chat instead of a normal
     * single chat.
     */
    private String recommedServerId = HXManager.getUserName(Constants.MESSAGE_CHAT_RECOMMED_SERVER);

    /**
     * Batch size: each `getChatData` pass fully processes at most this many conversations before
     * one profile query is sent.
     */
    private static final int MAX_SIZE = 20;

    private View mNoDataView;
    private View mMainView;
    private View mErrorView;

    /**
     * True while a `getMessageCategory` request is in flight. It is cleared in `onFinish`, so
     * `refreshServerData` does not start overlapping requests.
     */
    private boolean mIsLoading;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in `onDestroy`, so the `onEventMainThread` handlers
        // below receive events for the fragment's whole lifetime.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_message_box, container,
                false);

        TitleBarView titleBarView = (TitleBarView) view
                .findViewById(R.id.title_bar);
        titleBarView.setTitle(getString(R.string.messagebox_title));

        mMainView = view.findViewById(R.id.layout_main);
        mNoDataView = view.findViewById(R.id.layout_no_data);
        mErrorView = view.findViewById(R.id.layout_error_view);

        // Tapping the error view comes back to `onClick`, which retries the category request with
        // the loading view shown.
        mErrorView.setOnClickListener(this);

        listView = (ListView) view.findViewById(R.id.list);
        listView.setOnScrollListener(this);
        listView.setOnItemClickListener(this);

        // The adapter and the fragment share the `userInfos` list, so list edits show after a
        // `notifyDataSetChanged`.
        mAdapter = new MessageDataAdapter(mContext, userInfos);
        listView.setAdapter(mAdapter);

        // Resets paging so that `getData` actually loads; `getData` does nothing unless `mPage` is
        // 0.
        mPage = 0;
        getData(mContext);

        return view;
    }

    /**
     * Loads only when `mPage` is 0 and then moves it to 1, so later calls do nothing until
     * `refresh` resets it. The local rows are built first and synchronously; the server categories
     * arrive later and are added through `addData`.
     */
    public void getData(Context context) {
        if (mPage == 0) {
            mPage++;
            refreshChatList();
            getMessageCategory(context, false);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {

            case R.id.layout_error_view:
                getMessageCategory(mContext, true);
                break;

            default:
                break;
        }
    }

    /**
     * Rebuilds rows from the category JSON last saved by `saveCategoryData`, so categories show
     * before the network answers. It returns true only when the JSON parsed and held a data list.
     * Malformed JSON is logged and gives false.
     */
    private boolean getCategoryData(Context context) {
        String jsonData = PreferenceHelper.getInstance(context).getString("message_page_tab_message_category_json_str",
                "");

        if (!TextUtils.isEmpty(jsonData)) {
            try {
                EMUserInfoListRsp bean = GsonHelper.getGson().fromJson(
                        jsonData,
                        EMUserInfoListRsp.class);

                // `addData` moves entries that are already present to the end instead of
                // duplicating them.
                if (bean != null && bean.data != null && bean.data.data != null) {
                    addData(bean.data.data);

                    mAdapter.setDataSource(userInfos);
                    mAdapter.notifyDataSetChanged();

                    return true;
                }
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    /**
     * Builds a row of type `MESSAGE_TYPE_KAPENG` from the last stored push message, or returns
     * null when no message text is stored. The row's `subType` later picks the page that
     * `onItemClick` opens.
     */
    private EMUserInfo addKPQMessage() {
        EMUserInfo data = null;
        String desc = UserDataUtils.getUserKPQLastPushMessage(mContext);
        if (!TextUtils.isEmpty(desc)) {
            data = new EMUserInfo();
            data.userName = getString(R.string.kapengquan);
            data.messageType = Constants.MESSAGE_TYPE_KAPENG;
            data.desc = UserDataUtils.getUserKPQLastPushMessage(mContext);
            data.createTime = UserDataUtils.getUserKPQLastPushMessageTime(mContext);
            data.subType = UserDataUtils.getUserKPQLastPushMessageType(mContext);
        }

        return data;
    }

    /**
     * Requests the message categories from the server; `showLoading` is true only for the retry
     * from the error view. On success the raw response is saved, so the next `getCategoryData`
     * call can show it offline.
     */
    public void getMessageCategory(final Context context, final boolean showLoading) {
        mIsLoading = true;
        CommonRequest.getMessageCategory(context,
                new JsonHttpResponseHandler4RLParent<EMUserInfoListRsp>(context,
                        false, showLoading ? mMainView : null) {
                    @Override
                    protected void onSuccess(String ret,
                                             EMUserInfoListRsp bean) {
                        super.onSuccess(ret, bean);
                        if (bean == null) {
                            return;
                        }

                        // Only a non-empty data list is saved and shown. A `code` of 1 switches to
                        // the no-data view instead, and any other result goes back through
                        // `isResultOK`.
                        if (bean.code != 1 && isResultOK(bean)
                                && bean.data != null && bean.data.data != null
                                && !bean.data.data.isEmpty()) {

                            // Stores the whole raw response string under the same key that
                            // `getCategoryData` and `updateCategoryData` read.
                            saveCategoryData(ret);

                            addData(bean.data.data);

                            mNoDataView.setVisibility(View.GONE);
                            mErrorView.setVisibility(View.GONE);
                            listView.setVisibility(View.VISIBLE);

                            mAdapter.setDataSource(userInfos);
                            mAdapter.notifyDataSetChanged();
                        } else if (bean.code == 1) {
                            mNoDataView.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                        } else {
                            isResultOK(bean);
                        }
                    }

                    @Override
                    public void onFailure(String error) {
                        super.onFailure(error);
                        // The error view replaces the list only when no rows exist, so a failed
                        // refresh keeps rows that were already shown.
                        if (userInfos == null || userInfos.isEmpty()) {
                            mNoDataView.setVisibility(View.GONE);
                            listView.setVisibility(View.GONE);
                            mErrorView.setVisibility(View.VISIBLE);
                        }

                    }

                    @Override
                    protected void onClickRetry() {
                        // Retries with the same `showLoading` choice as the failed call.
                        getMessageCategory(mContext, showLoading);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Runs after success or failure, which lets `refreshServerData` issue the
                        // next request.
                        mIsLoading = false;
                    }
                });
    }

    private void saveCategoryData(String json) {
        PreferenceHelper.getInstance(mContext).storePref(
                "message_page_tab_message_category_json_str", json);
    }

    /**
     * Runs only when the chat SDK reports an earlier login. It gathers every conversation plus an
     * empty one for each joined group without one, copies them into `cachedConversationsList`, and
     * starts the first batch through `setChatData`.
     */
    public void getChatList() {
        if (EMClient.getInstance().isLoggedInBefore()) {
            conversationsList = getAllConversations();

            // Clears rows still queued from an earlier rebuild, so conversations are not processed
            // twice.
            cachedConversationsList.clear();
            if (conversationsList == null || conversationsList.isEmpty()) {
                conversationsList = getAllConversations();
            }
            // A null map is replaced by an empty one, so `setGroupData` and `putAll` always get a
            // map.
            if (conversationsList == null) {
                conversationsList = new HashMap<String, EMConversation>();
            }

            setGroupData(conversationsList);

            cachedConversationsList.putAll(conversationsList);

            setChatData();

        }
    }

    /**
     * Reads the SDK's conversations in memory. If none are there, it asks the SDK to load them
     * from storage and reads again, and it may still return null or an empty map.
     */
    public Map<String, EMConversation> getAllConversations() {

        Map<String, EMConversation> list = EMClient.getInstance()
                .chatManager().getAllConversations();

        if (list == null || list.isEmpty()) {
            EMClient.getInstance()
                    .chatManager().loadAllConversations();

            list = EMClient.getInstance()
                    .chatManager().getAllConversations();

        }

        return list;

    }

    /**
     * Adds a `GroupChat` conversation (created if missing, since the third argument is true) for
     * every joined group that has no entry yet. This way groups without messages still get a row.
     * Null groups, and null conversations from the SDK, are skipped.
     */
    private void setGroupData(Map<String, EMConversation> localConversation) {
        EMGroupManager groupManager = EMClient.getInstance().groupManager();
        List<EMGroup> groupList = groupManager.getAllGroups();

        if (groupList == null || groupList.isEmpty()) {
            return;
        }

        int groupSize = groupList.size();
        for (int i = 0; i < groupSize; i++) {
            EMGroup emGroup = groupList.get(i);
            if (emGroup != null && !localConversation.containsKey(emGroup.getGroupId())) {
                EMConversation emConversation = EMClient.getInstance().chatManager().getConversation(emGroup.getGroupId(), EMConversation.EMConversationType.GroupChat, true);

                if (emConversation != null) {
                    localConversation.put(emGroup.getGroupId(), emConversation);
                }
            }
        }
    }

    /**
     * Processes up to `MAX_SIZE` entries of `cachedConversationsList` into rows, removing each
     * visited entry. Entries whose profile is already known and that already have a `notifyId` go
     * straight into `userInfos`. Entries that need a lookup go into `cachedDataList`, and each
     * adds the chosen account with its last four characters dropped, followed by a comma, to the
     * returned string (for example `"100234ab"` becomes `"1002,"`). It returns null when no entry
     * was fully processed.
     */
    private String getChatData() {
        cachedDataList = new LinkedList<EMUserInfo>();

        Iterator<Map.Entry<String, EMConversation>> iterators = cachedConversationsList.entrySet().iterator();

        int curIndex = 0;
        String infos = "";
        DefaultHXSDKHelper helper = DefaultHXSDKHelper.getDefaultHXSDKHelper();
        String myUser = HXManager.getUserName(mContext);

        while (iterators.hasNext()) {
            Map.Entry<String, EMConversation> mapEntry = iterators.next();
            EMConversation data = mapEntry.getValue();
            if (data == null) {
                iterators.remove();
                continue;
            }

            String chatAccount = mapEntry.getKey();
            // The service account is dropped here because `setLojiData` adds it separately at the
            // top of the list.
            if (chatAccount.equals("eunkedriver")) {
                iterators.remove();
                continue;
            }
            EMMessage lastMessage = data.getLastMessage();
            int unReadMessageCount = data.getUnreadMsgCount();
            EMUserInfo userInfo = helper.getUserInfo(chatAccount);

            // Conversations whose stored profile is of type `MESSAGE_TYPE_OLD_DATA` are removed
            // without a row and do not count toward the batch size.
            if (userInfo != null && Constants.MESSAGE_TYPE_OLD_DATA.equals(userInfo.messageType)) {
                iterators.remove();
                continue;
            }

            // The preview text is the body of a text message or a fixed label for images and
            // voice; any other message type, or no message, leaves it empty.
            String content = "";
            if (lastMessage != null) {
                if (lastMessage.getType() == EMMessage.Type.TXT) {
                    EMTextMessageBody txtBody = (EMTextMessageBody) lastMessage.getBody();
                    content = txtBody.getMessage();
                } else if (lastMessage.getType() == EMMessage.Type.IMAGE) {
                    content = getString(R.string.huanxin_notify_type_image);
                } else if (lastMessage.getType() == EMMessage.Type.VOICE) {
                    content = getString(R.string.huanxin_notify_type_voice);
                }
            }

            if (userInfo != null) {
                userInfo.desc = content;
                // A conversation with no messages gets time 0, so `EMUserInfoComparator` places it
                // last.
                userInfo.createTime = lastMessage != null ? lastMessage.getMsgTime() : 0;
                userInfo.unreadCount = unReadMessageCount;

                // Cancels any shown system notification for this row while the message list is
                // visible (see `clearNotify`).
                if (userInfo.notifyId != 0) {
                    clearNotify(userInfo);
                }

                // A missing last message is handled as a group chat, which covers the empty
                // conversations that `setGroupData` creates. A group that the SDK no longer knows
                // adds no row in this branch.
                if (lastMessage == null || lastMessage.getChatType() == EMMessage.ChatType.GroupChat) {
                    if (TextUtils.isEmpty(userInfo.messageType)) {
                        userInfo.messageType = Constants.MESSAGE_CHAT_GROUP;
                    }

                    EMGroup group = EMClient.getInstance().groupManager().getGroup(chatAccount);
                    if (group != null) {
                        if (!TextUtils.isEmpty(group.getGroupName())) {
                            userInfo.userName = group.getGroupName();
                        }

                        String owner = group.getOwner();

                        if (!TextUtils.isEmpty(owner)) {
                            // When the current user owns the group, the row uses the user's own
                            // icon and no owner profile is needed.
                            if (myUser.equals(owner)) {
                                userInfo.photoUrl = UserDataUtils.getUserIcon(mContext);
                                // A zero `notifyId` marks a row not yet looked up: it gets a new
                                // id and is queued with the owner prefix. A row that already has
                                // an id is shown directly. Owners of four characters or fewer are
                                // never queued.
                                if (userInfo.notifyId == 0 && owner.length() > 4) {
                                    userInfo.notifyId = helper.getNotifyId();
                                    infos += owner.substring(0, owner.length() - 4) + ",";

                                    cachedDataList.add(userInfo);
                                } else if (userInfo.notifyId != 0) {
                                    userInfos.add(userInfo);
                                }
                            } else {
                                EMUserInfo infoOwner = helper.getUserInfo(owner);
                                if (infoOwner != null) {
                                    userInfo.photoUrl = infoOwner.photoUrl;

                                    if (userInfo.notifyId == 0 && owner.length() > 4) {
                                        userInfo.notifyId = helper.getNotifyId();

                                        infos += owner.substring(0, owner.length() - 4) + ",";
                                        cachedDataList.add(userInfo);
                                    } else if (userInfo.notifyId != 0) {
                                        userInfos.add(userInfo);
                                    }
                                } else {
                                    // If the owner's profile is unknown, the row is queued for
                                    // lookup whenever the owner name is longer than four
                                    // characters, and a new id is assigned only if it has none.
                                    if (owner.length() > 4) {
                                        if (userInfo.notifyId == 0) {
                                            userInfo.notifyId = helper.getNotifyId();
                                        }
                                        infos += owner.substring(0, owner.length() - 4) + ",";
                                        cachedDataList.add(userInfo);
                                    }
                                }
                            }

                        }
                    }
                } else {
                    // For single chats, the chat account itself is the lookup key, trimmed the
                    // same way as group owners.
                    userInfo.messageType = Constants.MESSAGE_CHAT_SINGLE;
                    // 单人聊天
                    if (userInfo.notifyId == 0 && !TextUtils.isEmpty(chatAccount) && chatAccount.length() > 4) {
                        userInfo.notifyId = helper.getNotifyId();
                        infos += chatAccount.substring(0, chatAccount.length() - 4) + ",";
                        cachedDataList.add(userInfo);

                    } else if (userInfo.notifyId != 0) {
                        userInfos.add(userInfo);
                    }
                }
            } else {
                // A conversation with no stored profile gets a new row with a new notification id.
                // It is shown only if its group is found, or, for a single chat, if the account is
                // longer than four characters.
                EMUserInfo info = new EMUserInfo();
                info.desc = content;
                info.createTime = lastMessage != null ? lastMessage.getMsgTime() : 0;
                info.chatAccount = chatAccount;
                info.notifyId = helper.getNotifyId();
                info.unreadCount = unReadMessageCount;

                if (lastMessage == null || lastMessage.getChatType() == EMMessage.ChatType.GroupChat) {
                    info.messageType = Constants.MESSAGE_CHAT_GROUP;
                    EMGroup group = EMClient.getInstance().groupManager().getGroup(chatAccount);
                    if (group != null) {
                        if (!TextUtils.isEmpty(group.getGroupName())) {
                            info.userName = group.getGroupName();
                        }

                        String owner = group.getOwner();
                        if (!TextUtils.isEmpty(owner)) {
                            // A known owner supplies the photo directly; otherwise the owner
                            // prefix is added to the lookup string.
                            EMUserInfo infoOwner = helper.getUserInfo(owner);
                            if (infoOwner != null) {
                                info.photoUrl = infoOwner.photoUrl;
                            } else {
                                if (owner.length() > 4) {
                                    infos += owner.substring(0, owner.length() - 4) + ",";
                                }

                            }
                        }

                        cachedDataList.add(info);
                    }

                } else {
                    info.messageType = Constants.MESSAGE_CHAT_SINGLE;
                    if (!TextUtils.isEmpty(chatAccount) && chatAccount.length() > 4) {
                        infos += chatAccount.substring(0, chatAccount.length() - 4) + ",";
                        cachedDataList.add(info);
                    }
                }
            }

            // Every entry that reaches this point is removed and counted. With 45 conversations,
            // the passes handle 20, 20 and 5, and the fourth call finds the map empty.
            iterators.remove();
            curIndex++;

            if (curIndex == MAX_SIZE) {
                break;
            }
        }

        // `curIndex` is 0 only when every visited entry was skipped or the map was empty; null
        // then makes `setChatData` finish without a query.
        if (curIndex <= 0) {
            infos = null;
        }

        return infos;
    }

    /**
     * A non-empty lookup string leads to a profile query whose callback ends the pass. Otherwise
     * the pass ends at once through `updataDataAndLoadFinish`, which starts the next batch if
     * conversations remain.
     */
    private void setChatData() {
        String infos = getChatData();

        if (!TextUtils.isEmpty(infos)) {
            updateChatData(infos);
        } else {
            updataDataAndLoadFinish();
        }
    }

    /**
     * Drops the trailing comma, so `"1002,2003,"` is sent as `"1002,2003"`. A single-comma string
     * would shrink to empty and send nothing.
     */
    public void updateChatData(String infos) {
        if (!TextUtils.isEmpty(infos)) {
            infos = infos.substring(0, infos.length() - 1);
        }

        if (!TextUtils.isEmpty(infos))
            getUserData(infos);
    }

    /**
     * Ends one batch: pins the service row, re-sorts, refreshes the adapter, and loops back into
     * `setChatData` while `cachedConversationsList` still holds entries. Each pass removes the
     * entries it visits, so the loop ends.
     */
    private void updataDataAndLoadFinish() {
        setLojiData();

        mAdapter.setDataSource(userInfos);
        mAdapter.notifyDataSetChanged();

        if (!cachedConversationsList.isEmpty()) {
            setChatData();
        }
    }

    /**
     * Each pass puts the service row at index 0, so an old copy found there is removed before
     * sorting. Without that step, every batch would add another copy. The rest is then ordered
     * newest first, and the service row is put back on top.
     */
    private void setLojiData() {
        EMUserInfo lojiInfo = addLojiSever();
        clearNotify(lojiInfo);
        if (!userInfos.isEmpty()) {

            EMUserInfo firstInfo = userInfos.get(0);

            if (!TextUtils.isEmpty(firstInfo.chatAccount)
                    && firstInfo.chatAccount.equals("eunkedriver")) {
                userInfos.remove(0);
            }

            Collections.sort(userInfos, new EMUserInfoComparator());

            userInfos.add(0, lojiInfo);
        } else {
            userInfos.add(0, lojiInfo);
        }
    }

    /**
     * Gets the profile of the `"eunkedriver"` account from the helper, or creates and stores a
     * fresh one with a new notification id and the online customer-service name. It is always
     * marked as a single chat.
     */
    private EMUserInfo addLojiSever() {
        DefaultHXSDKHelper helper = DefaultHXSDKHelper.getDefaultHXSDKHelper();
        EMUserInfo info = helper.getUserInfo("eunkedriver");

        if (info == null) {
            info = new EMUserInfo();
            info.chatAccount = "eunkedriver";
            info.notifyId = helper.getNotifyId();
            info.userName = getString(R.string.customer_service_online);
            helper.setUserInfo(info);
        }
        info.messageType = Constants.MESSAGE_CHAT_SINGLE;

        // Preview, time and unread count come from the SDK conversation only after a login; the
        // `true` argument creates the conversation if it does not exist yet.
        if (EMClient.getInstance().isLoggedInBefore()) {
            EMConversation conversation = EMClient.getInstance()
                    .chatManager()
                    .getConversation("eunkedriver", EMConversation.EMConversationType.Chat, true);
            if (conversation != null) {
                EMMessage lastMessage = conversation.getLastMessage();
                if (lastMessage != null) {
                    String content = "";
                    if (lastMessage.getType() == EMMessage.Type.TXT) {
                        EMTextMessageBody txtBody = (EMTextMessageBody) lastMessage.getBody();
                        content = txtBody.getMessage();
                    } else if (lastMessage.getType() == EMMessage.Type.IMAGE) {
                        content = getString(R.string.huanxin_notify_type_image);
                    } else if (lastMessage.getType() == EMMessage.Type.VOICE) {
                        content = getString(R.string.huanxin_notify_type_voice);
                    }

                    info.createTime = lastMessage.getMsgTime();
                    info.desc = content;
                }

                info.unreadCount = conversation.getUnreadMsgCount();
            }
        }
        return info;
    }

    /**
     * Queries profiles for the comma-separated prefixes. A non-empty reply is merged; an empty
     * reply, an error or a failure still ends the pass, so the batch loop continues either way.
     */
    private void getUserData(String msg) {

        CommonRequest.queryUserInfos(mContext, msg, new JsonHttpResponseHandler<EMUserInfoListRsp>(mContext) {
            @Override
            protected void onSuccess(String ret, EMUserInfoListRsp bean) {
                super.onSuccess(ret, bean);

                if (isResultOK(bean) && bean.data != null && bean.data.data != null && !bean.data.data.isEmpty()) {
                    mergeData(bean.data.data);
                } else {
                    updataDataAndLoadFinish();
                }
            }

            @Override
            public void onFailure(String error) {
                super.onFailure(error);
                updataDataAndLoadFinish();
            }
        });
    }

    /**
     * Matches each returned profile to queued rows by prefix: a `uid` of 1002 matches the account
     * `"100234ab"`. Group rows match on the group owner and take only the photo; single rows match
     * on their own account and take both name and photo. Both lists are then stored in the helper,
     * so later passes find these profiles without a query.
     */
    private void mergeData(List<EMUserInfo> data) {
        int userSize = data.size();
        for (int i = 0; i < userSize; i++) {
            EMUserInfo oline = data.get(i);
            String uid = oline.uid + "";

            int userInfoSize = cachedDataList.size();
            for (int j = 0; j < userInfoSize; j++) {
                EMUserInfo eoline = cachedDataList.get(j);
                if (eoline == null) {
                    continue;
                }

                if (Constants.MESSAGE_CHAT_GROUP.equals(eoline.messageType) || Constants.MESSAGE_TYPE_NO_DISTURB.equals(eoline.messageType)) {

                    EMGroup group = EMClient.getInstance().groupManager().getGroup(eoline.chatAccount);
                    if (group != null && !TextUtils.isEmpty(group.getOwner())
                            && group.getOwner().startsWith(uid)) {
                        eoline.photoUrl = oline.photoUrl;
                    }

                } else {
                    if (!TextUtils.isEmpty(eoline.chatAccount)
                            && eoline.chatAccount.startsWith(uid)) {
                        eoline.userName = oline.userName;
                        eoline.photoUrl = oline.photoUrl;
                    }
                }
            }
        }

        DefaultHXSDKHelper.getDefaultHXSDKHelper().setUserInfo(data);

        DefaultHXSDKHelper.getDefaultHXSDKHelper().setUserInfo(cachedDataList);

        // Only after merging do the queued rows join `userInfos`, and the pass ends.
        addData(cachedDataList);

        updataDataAndLoadFinish();
    }

    /**
     * Appends non-null entries. An entry equal to one already present (by `EMUserInfo.equals`)
     * replaces it at the end of the list, so rebuilding never duplicates a row.
     */
    public void addData(List<EMUserInfo> data) {
        if (data == null || data.isEmpty()) {
            return;
        }

        for (EMUserInfo oline : data) {
            if (oline == null) {
                continue;
            }

            if (userInfos.contains(oline)) {
                userInfos.remove(oline);
                userInfos.add(oline);
            } else {
                userInfos.add(oline);
            }
        }
    }

    /**
     * Cancels the system notification whose id is stored on the row, but only while the helper
     * reports the message list as visible, and only for a non-null row with a non-zero id.
     */
    private void clearNotify(EMUserInfo info) {
        if (DefaultHXSDKHelper.getDefaultHXSDKHelper().isInMessageList()
                && info != null
                && info.notifyId != 0) {
            NotificationManager mnm = (NotificationManager) mContext
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            mnm.cancel(info.notifyId);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

        // Guards against positions outside `userInfos`; the position indexes this list directly
        // because the adapter shows it in order.
        if (position >= 0 && position < userInfos.size()) {
            EMUserInfo user = userInfos.get(position);

            if (user != null && !TextUtils.isEmpty(user.messageType)) {
                // Routing depends on `messageType`: group or no-disturb rows open a group chat,
                // single rows open one of three chats, and push rows open a page. Any other type
                // is read as a numeric category.
                if ((user.messageType.equals(Constants.MESSAGE_CHAT_GROUP) || user.messageType
                        .equals(Constants.MESSAGE_TYPE_NO_DISTURB))
                        && !TextUtils.isEmpty(user.chatAccount)) {
                    if (BurroApplication.getInstance().accountHelper.loginValidate(mContext)) {

                        addAction("message_box.goto_chat_group");

                        EventBus.getDefault().post(
                                new UpdateMessageCountEvent());

                        XLoginActivity
                                .startForRsult(
                                        this, user.userName,
                                        user.chatAccount, true,
                                        REQUEST_CODE_CHAT_GROUP);
                    }
                } else if (user.messageType.equals(Constants.MESSAGE_CHAT_SINGLE) && !TextUtils.isEmpty(user.chatAccount)) {
                    if (BurroApplication.getInstance().accountHelper
                            .loginValidate(mContext)) {
                        EventBus.getDefault().post(new UpdateMessageCountEvent());

                        // The recommended-goods account and the service account each have their
                        // own screen; any other single account opens a normal chat.
                        if (user.chatAccount.equals(recommedServerId)) {
                            addAction("message_box.goto_lojiSecretary");

                            ChatRecommedGoodsActivity
                                    .startForRecommed(this,
                                            user.userName,
                                            REQUEST_CODE_CHAT_SINGLE);

                        } else if (user.chatAccount.equals("eunkedriver")) {
                            addAction("message_box.goto_chat");

                            XLoginActivity.startLojiServerForResult(this, REQUEST_CODE_CHAT_SERVER);
                        } else {
                            XLoginActivity
                                    .startForRsult(this,
                                            user.userName,
                                            user.chatAccount,
                                            REQUEST_CODE_CHAT_SINGLE);

                        }
                    }

                } else if (user.messageType.equals(Constants.MESSAGE_TYPE_KAPENG)) {
                    Intent intent = new Intent(mContext, FindActivity.class);
                    // Chooses which page to open from the stored `subType`; any other value adds
                    // no extra.
                    if (user.subType == 821) {
                        intent.putExtra("push_page", "page_comment");
                    } else if (user.subType == 822) {
                        intent.putExtra("push_page", "page_at");
                    } else if (user.subType == 823) {
                        intent.putExtra("push_page", "page_zan");
                    }
                    startActivity(intent);
                } else {
                    if (BurroApplication.getInstance().accountHelper
                            .loginValidate(mContext)) {
                        try {
                            // `parseInt` runs before `start`, so a non-numeric type logs the error
                            // and opens nothing.
                            NotifyMessageActivity.start(this, user.userName,
                                    Integer.parseInt(user.messageType),
                                    REQUEST_CODE_CHAT_SERVER);

                            // Clears the unread count both in the cached category JSON and in the
                            // row, so the badge stays cleared after a reload from cache.
                            if (user.unreadCount != 0) {
                                updateCategoryData(mContext, user);
                                user.unreadCount = 0;
                                mAdapter.notifyDataSetChanged();
                            }
                        } catch (NumberFormatException ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    /**
     * Parses the cached category JSON, finds the row with `indexOf` (using `equals`), sets its
     * unread count to 0 and saves the JSON again. Nothing is written or posted when the row is not
     * found or the JSON is malformed.
     */
    private void updateCategoryData(Context context, EMUserInfo user) {
        String jsonData = PreferenceHelper.getInstance(context).getString("message_page_tab_message_category_json_str",
                "");

        if (!TextUtils.isEmpty(jsonData)) {
            try {
                EMUserInfoListRsp bean = GsonHelper.getGson().fromJson(
                        jsonData,
                        EMUserInfoListRsp.class);

                if (bean != null && bean.data != null && bean.data.data != null) {
                    int index = bean.data.data.indexOf(user);
                    if (index >= 0) {
                        bean.data.data.get(index).unreadCount = 0;

                        String cahceData = GsonHelper.getGson().toJson(bean);

                        PreferenceHelper.getInstance(context).storePref("message_page_tab_message_category_json_str",
                                cahceData);

                        EventBus.getDefault().post(new UpdateMessageCountEvent());
                    }
                }
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    /**
     * Resets paging so that `getData` rebuilds the local rows and asks the server again.
     */
    private void refresh() {
        mPage = 0;
        if (mContext != null) {
            getData(mContext);
        }
    }

    /**
     * Rebuilds the list from scratch in this order: push row, cached categories, conversations. It
     * then posts an event so message counts elsewhere update. It does nothing without a context.
     */
    private void refreshChatList() {
        if (mContext != null) {
            userInfos.clear();

            EMUserInfo object = addKPQMessage();
            if (object != null) {
                userInfos.add(object);
            }

            getCategoryData(mContext);

            getChatList();

            EventBus.getDefault().post(
                    new UpdateMessageCountEvent());
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // The in-message-list flag decides whether `clearNotify` cancels notifications; showing
        // the fragment also reloads everything.
        if (!hidden) {
            DefaultHXSDKHelper.getDefaultHXSDKHelper().setInMessageList(true);
            refresh();
        } else {
            DefaultHXSDKHelper.getDefaultHXSDKHelper().setInMessageList(false);
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        DefaultHXSDKHelper.getDefaultHXSDKHelper().setInMessageList(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        DefaultHXSDKHelper.getDefaultHXSDKHelper().setInMessageList(true);
    }

    /**
     * New chat messages and group changes only rebuild the local list; they do not call the
     * server.
     */
    public void onEventMainThread(NewEMMessageEvent event) {
        refreshChatList();
    }

    public void onEventMainThread(EMGroupChangeEvent event) {
        refreshChatList();
    }

    public void onEventMainThread(LoadEMGroupEvent event) {
        refreshChatList();
    }

    /**
     * A new notification asks the server for categories again, unless a request is already
     * running.
     */
    public void onEventMainThread(NewNotifyEvent event) {
        refreshServerData();
    }

    private void refreshServerData() {
        if (mContext != null) {
            if (!mIsLoading) {
                getMessageCategory(mContext, false);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Reloads only when the opened screen returned `RESULT_OK`.
        if (resultCode == Activity.RESULT_OK) {
            refresh();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // Fires when the last visible row is one before the end, for example first 10 + visible 9
        // == total 20 − 1. `getData` still loads only if `mPage` is 0.
        if ((visibleItemCount + firstVisibleItem) == (totalItemCount - 1)) {
            getData(mContext);
        }
    }

    /**
     * Orders rows by `createTime`, newest first: times 300 and 200 give −1, so 300 comes first.
     * Any null row compares equal to everything.
     */
    private class EMUserInfoComparator implements Comparator<EMUserInfo> {
        public int compare(EMUserInfo t1, EMUserInfo t2) {
            int ret = 0;
            if (t1 != null && t2 != null) {
                if (t1.createTime > t2.createTime) {
                    ret = -1;
                } else if (t1.createTime < t2.createTime) {
                    ret = 1;
                }
            }

            return ret;
        }
    }
}
