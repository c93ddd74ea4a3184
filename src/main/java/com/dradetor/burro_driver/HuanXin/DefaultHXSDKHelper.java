package com.dradetor.burro_driver.HuanXin;

import android.text.TextUtils;

import com.dradetor.burro_driver.R;
import com.dradetor.burro_driver.db.DaoHelper;
import com.dradetor.burro_driver.db.HXMessage;
import com.dradetor.burro_driver.db.HXMessageDao;
import com.dradetor.burro_driver.util.PushMsgManager;
import com.dradetor.framework.bean.ChatGroupInfo;
import com.dradetor.framework.bean.EMUserInfo;
import com.dradetor.framework.bean.EMUserInfoListRsp;
import com.dradetor.framework.bean.PushMsg;
import com.dradetor.framework.constant.Constants;
import com.dradetor.framework.event.NewEMMessageEvent;
import com.dradetor.framework.http.CommonRequest;
import com.dradetor.framework.http.JsonHttpResponseHandler;
import com.dradetor.framework.utils.LogUtil;
import com.dradetor.framework.utils.PrefHelper;
import com.dradetor.framework.utils.AsyncTaskHandler;
import com.dradetor.uilib.huanxin.controller.DataContainer;
import com.dradetor.uilib.huanxin.controller.EMGroupStatusListener;
import com.dradetor.uilib.huanxin.controller.HXChatHelper;
import com.dradetor.uilib.huanxin.controller.HXSDKHelper;
import com.dradetor.uilib.huanxin.model.DefaultHXSDKModel;
import com.dradetor.uilib.huanxin.model.HXNotifier;
import com.dradetor.uilib.huanxin.model.HXSDKModel;
import com.dradetor.uilib.huanxin.utils.HXManager;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMMessage.ChatType;
import com.hyphenate.chat.EMMessage.Type;
import com.hyphenate.chat.EMOptions;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.util.EasyUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * SDK帮助类 可以把初始化SDK，监听里面的操作，都在这
 */
public class DefaultHXSDKHelper extends HXSDKHelper implements DataContainer {

    public static int NOTIFY_ID = 1000000;

    private static DefaultHXSDKHelper mDefaultHXSDKHelper = null;

    /**
     * Created lazily on first call; later calls return the same instance.
     */
    public static DefaultHXSDKHelper getDefaultHXSDKHelper() {
        if (mDefaultHXSDKHelper != null) {
            return mDefaultHXSDKHelper;
        }
        mDefaultHXSDKHelper = new DefaultHXSDKHelper();
        return mDefaultHXSDKHelper;
    }


    /**
     * 消息监听器
     */
    protected EMMessageListener eventListener = null;

    private boolean mIsInMessageList;

    private DefaultHXSDKHelper() {
    }


    @Override
    protected EMOptions initHXOptions() {
        // The counter is seeded with NOTIFY_ID only when the key is absent (-1), so ids persist
        // across restarts. This runs before super.initHXOptions(), so the seed exists before any
        // listener can call getNotifyId().
        int id = PrefHelper.getInstance(appContext).getInt("user_version_notify_id_wsq", -1);
        if(id == -1){
            PrefHelper.getInstance(appContext).storePref("user_version_notify_id_wsq", NOTIFY_ID);
        }
        return super.initHXOptions();
    }

    @Override
    protected void initListener() {
        super.initListener();
        initEventListener();
    }


    private void initEventListener() {
        eventListener = new EMMessageListener() {

            @Override
            public void onMessageReceived(List<EMMessage> messages) {
                if (messages != null) {
                    String id = "";
                    for (EMMessage msg : messages) {
                        if (msg != null) {
                            String chatAccount;
                            // For group messages the conversation key is the group id (getTo); for
                            // single chats it is the sender (getFrom).
                            if ((msg.getChatType() == ChatType.GroupChat)) {
                                chatAccount = msg.getTo();
                            } else {
                                chatAccount = msg.getFrom();
                            }
                            // Only the first message per conversation in a batch raises a
                            // notification. Seen accounts are kept as "a,b," and searched with a
                            // leading comma added, so ",a,b," matches ",b," but an account "b"
                            // never matches inside "ab".
                            if (HXChatHelper.getInstance().isNotChat(chatAccount) && !("," + id).contains("," + chatAccount + ",")) {
                                notifyNewMessage(msg);
                                id = id + chatAccount + ",";
                            }
                        }
                    }
                }
            }

            @Override
            public void onCmdMessageReceived(List<EMMessage> messages) {
                if (messages != null) {
                    String id = "";
                    for (EMMessage msg : messages) {
                        if (msg != null) {
                            String chatAccount;
                            // The key only limits saveCmdData to one call per conversation per
                            // batch. The saved row itself is always keyed by msg.getFrom().
                            if ((msg.getChatType() == ChatType.Chat)) {
                                chatAccount = msg.getFrom();
                            } else {
                                chatAccount = msg.getTo();
                            }
                            if (!("," + id).contains("," + chatAccount + ",")) {
                                saveCmdData(msg);
                                id = id + chatAccount + ",";
                            }
                        }
                    }
                }
            }

            @Override
            public void onMessageReadAckReceived(List<EMMessage> messages) {
                if (messages != null) {
                    for (EMMessage msg : messages) {
                        if (msg != null) {
                            // Only the in-memory message objects are flagged. Nothing is written
                            // to the local table here.
                            msg.setAcked(true);
                        }
                    }
                }
            }

            @Override
            public void onMessageDeliveryAckReceived(List<EMMessage> messages) {
                if (messages != null) {
                    for (EMMessage msg : messages) {
                        if (msg != null) {
                            msg.setDeliverAcked(true);
                        }
                    }
                }
            }

            @Override
            public void onMessageChanged(EMMessage message, Object change) {
            }

        };

        // Registered after super.initListener(), so the base listeners are already in place.
        EMClient.getInstance().chatManager().addMessageListener(eventListener);

        EMClient.getInstance().groupManager().addGroupChangeListener(new EMGroupStatusListener(appContext) {
            @Override
            public void onApplicationReceived(String groupId,
                                              String groupName,
                                              String applyer,
                                              String reason) {
                super.onApplicationReceived(groupId, groupName, applyer, reason);
                sendInvitedToGroupNotify(groupId, groupName, applyer);
            }

            @Override
            public void onInvitationReceived(String groupId,
                                             String groupName,
                                             String inviter,
                                             String reason) {
                super.onInvitationReceived(groupId, groupName, inviter, reason);
                sendInvitedToGroupNotify(groupId, groupName, inviter);
            }

            @Override
            public void onGroupDestroy(String groupId, String groupName) {
                super.onGroupDestroy(groupId, groupName);
                sendGroupDestoryNotify(groupId, groupName);
            }
        });

        // This instance serves as the DataContainer that HXManager reads and writes chat profiles
        // through.
        HXManager.setDataContainer(this);
    }

    // 已经加入群的情况下的通知
    private void sendInvitedToGroupNotify(String groupId, String groupName, String inviter) {
        HXMessageDao hxMessageDao = DaoHelper.getInstance().getHXMessageDao();

        HXMessage groupHxMessage = null;
        List<HXMessage> list = hxMessageDao.queryBuilder().where(HXMessageDao.Properties.Uid.eq(groupId)).list();
        if (list != null && !list.isEmpty()) {
            groupHxMessage = list.get(0);
        }

        PushMsg msg = new PushMsg();
        msg.type = 21;
        msg.title = appContext.getString(R.string.chat_group_default_name);
        msg.chatId = groupId;
        msg.chatName = groupName;

        HXMessage hxMessage = null;
        List<HXMessage> infos = hxMessageDao.queryBuilder().where(HXMessageDao.Properties.Uid.eq(inviter)).list();
        if (infos != null && !infos.isEmpty()) {
            hxMessage = infos.get(0);
        }

        // If the inviter's row exists but has an empty name, desc is left unset. The fallback text
        // is used only when no row is found.
        if (hxMessage != null) {
            if (!TextUtils.isEmpty(hxMessage.getName())) {
                msg.desc = appContext.getString(R.string.add_to_group_notify_tip, hxMessage.getName());
            }
        } else {
            msg.desc = appContext.getString(R.string.add_to_group_notify_tip_defualt);
        }

        // An existing group row keeps its stored notify id, so the same group keeps reusing one
        // id. An id is issued only when none is stored yet.
        if (groupHxMessage != null) {// insert
            groupHxMessage.setMessageType(Constants.MESSAGE_CHAT_GROUP);

            // 接受群通知时沿用之前保存的通知 Id。
            if (groupHxMessage.getNotifyId() != null) { // 接受群通知  通知Id = 接受群通知之前保存的Id
                msg.notifyId = groupHxMessage.getNotifyId();
            } else {
                // 接受群通知  通知Id = 新生成的Id
                msg.notifyId = getNotifyId();
                groupHxMessage.setNotifyId(msg.notifyId);
            }

            if (hxMessage != null) {
                groupHxMessage.setImg(hxMessage.getImg());
            }
            LogUtil.i("------------------- insert group notify id = " + msg.notifyId);
            hxMessageDao.insertOrReplace(groupHxMessage);

            PushMsgManager.showNotify(appContext, msg);
        } else { // insert group message info for get notify id
            HXMessage hxMessage2 = new HXMessage();
            hxMessage2.setUid(groupId);
            int id = getNotifyId();
            msg.notifyId = id;
            hxMessage2.setNotifyId(id);
            hxMessage2.setName(groupName);
            hxMessage2.setMessageType(Constants.MESSAGE_CHAT_GROUP);
            if (hxMessage != null) {
                hxMessage2.setImg(hxMessage.getImg());
            }
            LogUtil.i("------------------- insert group notify id = " + msg.notifyId);
            hxMessageDao.insertOrReplace(hxMessage2);

            PushMsgManager.showNotify(appContext, msg);
        }
    }


    // 已经加入群的情况下的通知
    private void sendGroupDestoryNotify(String groupId, String groupName) {
        // The group's own row is deleted first. The owner's row looked up below is keyed by the
        // owner account, so the deletion does not affect it.
        delUserInfo(groupId);
        // The owner comes from the SDK's local group cache. If the group is not found there, or
        // the owner has no stored name, the text falls back to one that names only the group.
        EMGroup group = EMClient.getInstance().groupManager().getGroup(groupId);

        HXMessage hxMessage = null;
        if (group != null) {
            HXMessageDao hxMessageDao = DaoHelper.getInstance().getHXMessageDao();

            List<HXMessage> infos = hxMessageDao.queryBuilder().where(HXMessageDao.Properties.Uid.eq(group.getOwner())).list();
            if (infos != null && !infos.isEmpty()) {
                hxMessage = infos.get(0);
            }
        }

        PushMsg msg = new PushMsg();
        msg.type = 22;
        msg.title = appContext.getString(R.string.chat_group_default_name);

        if (hxMessage == null) {
            msg.desc = appContext.getString(R.string.chat_group_destory_notify_tip_defualt, groupName);
        } else {
            if (TextUtils.isEmpty(hxMessage.getName())) {
                msg.desc = appContext.getString(R.string.chat_group_destory_notify_tip_defualt, groupName);
            } else {
                msg.desc = appContext.getString(R.string.chat_group_destory_notify_tip, hxMessage.getName(), groupName);
            }
        }
        PushMsgManager.showNotify(appContext, msg);
    }

    /**
     * Synchronized so that concurrent command batches do not interleave the read-modify-write of
     * the same row.
     */
    private synchronized void saveCmdData(EMMessage msg) {
        HXMessageDao hxMessageDao = DaoHelper.getInstance().getHXMessageDao();

        HXMessage hxMessage = null;
        List<HXMessage> list = hxMessageDao.queryBuilder().where(HXMessageDao.Properties.Uid.eq(msg.getFrom())).list();
        if (list != null && !list.isEmpty()) {
            hxMessage = list.get(0);
        }

        if (hxMessage == null) {
            hxMessage = new HXMessage();
            LogUtil.i("------------------ db insert id " + msg.getFrom());
        }
        hxMessage.setUid(msg.getFrom());
        // Absent attributes become "" for strings and -1 for the auth flags, overwriting any
        // earlier stored values.
        hxMessage.setName(msg.getStringAttribute("name", ""));
        hxMessage.setImg(msg.getStringAttribute("img", ""));
        hxMessage.setCompanyName(msg.getStringAttribute("companyName", ""));
        hxMessage.setNameAuth(msg.getIntAttribute("nameAuth", -1));
        hxMessage.setComapnyAuth(msg.getIntAttribute("comapnyAuth", -1));
        hxMessage.setCarAuth(msg.getIntAttribute("carAuth", -1));
        hxMessage.setHonestAuth(msg.getIntAttribute("honestAuth", -1));
        hxMessage.setVersion(msg.getStringAttribute("version", ""));
        // The notify id is kept across updates. Only a null or 0 id is replaced with a new one.
        if (hxMessage.getNotifyId() == null || hxMessage.getNotifyId() == 0) {
            hxMessage.setNotifyId(getNotifyId());
        }
        hxMessageDao.insertOrReplace(hxMessage);
    }

    /**
     * Hands out the next notification id from a counter kept in preferences: it reads the stored
     * value, stores value + 1 and returns that same value + 1. With the seeded 1000000 the first
     * call returns 1000001 and leaves 1000001 stored. The read and the write are two separate
     * preference calls.
     */
    public int getNotifyId() {
        int nofifyId = PrefHelper.getInstance(appContext).getInt("user_version_notify_id_wsq", NOTIFY_ID);
        PrefHelper.getInstance(appContext).storePref("user_version_notify_id_wsq", nofifyId + 1);
        return nofifyId + 1;
    }

    /**
     * 如果消息要提示你，此方法会被调用
     */
    private void notifyNewMessage(EMMessage message) {
        if (message != null) {
            if ("eunkedriver".equals(message.getFrom())) {

            }

            // The event is posted for every message passed in, before the group_invite and
            // no-disturb checks.
            EventBus.getDefault().post(new NewEMMessageEvent(message.getFrom()));

            if (message.getBooleanAttribute("group_invite", false)) {// 根据具体业务进行区分
            } else {

                HXMessageDao hxMessageDao = DaoHelper.getInstance().getHXMessageDao();
                HXMessage hxMessage = null;

                if (message.getChatType() == ChatType.GroupChat) {
                    // 群提示，免打扰
                    List<HXMessage> list = hxMessageDao.queryBuilder().where(HXMessageDao.Properties.Uid.eq(message.getTo())).list();
                    if (list != null && !list.isEmpty()) {
                        hxMessage = list.get(0);
                    }
                    // A group whose stored message type is MESSAGE_TYPE_NO_DISTURB gets no
                    // event-free alert at all: the method returns before any tone or notification.
                    if (hxMessage != null && Constants.MESSAGE_TYPE_NO_DISTURB.equals(hxMessage.getMessageType())) {
                        return;
                    }
                }

                // While the message list is showing, the user is only alerted with vibration and
                // tone, and no notification or database write happens.
                if (isInMessageList()) {
                    getNotifier().viberateAndPlayTone(message);
                } else {
                    if (message.getChatType() != ChatType.GroupChat) {
                        List<HXMessage> list = hxMessageDao.queryBuilder().where(HXMessageDao.Properties.Uid.eq(message.getFrom())).list();
                        if (list != null && !list.isEmpty()) {
                            hxMessage = list.get(0);
                        }
                    }

                    PushMsg msg = new PushMsg();
                    msg.type = 20;

                    EMMessage.Type messageType = message.getType();
                    // Only text, image and voice messages get a description. Other types leave
                    // desc unset. The text cast relies on TXT messages carrying an
                    // EMTextMessageBody.
                    if (messageType == Type.TXT) {
                        EMTextMessageBody txtBody = (EMTextMessageBody) message.getBody();
                        msg.desc = txtBody.getMessage();
                    } else if (messageType == Type.IMAGE) {
                        String imageData = appContext.getString(R.string.huanxin_notify_type_image);
                        msg.desc = imageData;
                    } else if (messageType == Type.VOICE) {
                        String voiceData = appContext.getString(R.string.huanxin_notify_type_voice);
                        msg.desc = voiceData;
                    }

                    if (hxMessage != null) {
                        boolean update = false;
                        Integer hxMssageNotifyId = hxMessage.getNotifyId();
                        // A null or 0 notify id counts as missing and gets a new one. Only then is
                        // the row written back below.
                        if (hxMssageNotifyId == null || hxMssageNotifyId == 0) {
                            int nofifyId = getNotifyId();
                            hxMessage.setNotifyId(nofifyId);
                            msg.notifyId = nofifyId;
                            update = true;
                        } else {
                            msg.notifyId = hxMessage.getNotifyId();
                        }
                        if (TextUtils.isEmpty(hxMessage.getName())) {
                            if (message.getChatType() != ChatType.GroupChat) {
                                msg.title = appContext.getString(R.string.huanxin_notify_defualt_title);
                            } else {
                                EMGroup group = EMClient.getInstance().groupManager().getGroup(message.getTo());
                                if (group != null) {
                                    msg.title = group.getGroupName();
                                    // The group name set here is persisted only when update is
                                    // true, that is, when a notify id was also issued in this
                                    // call.
                                    hxMessage.setName(group.getGroupName());
                                } else {
                                    msg.title = appContext.getString(R.string.chat_group_default_name);
                                }
                            }
                        } else {
                            msg.title = hxMessage.getName();
                        }

                        if (update) {
                            hxMessageDao.insertOrReplace(hxMessage);
                        }

                        PushMsgManager.showNotify(appContext, msg);
                    } else {
                        hxMessage = new HXMessage();
                        int nofifyId = getNotifyId();
                        msg.notifyId = nofifyId;
                        hxMessage.setNotifyId(nofifyId);
                        if (message.getChatType() != ChatType.GroupChat) {
                            final String uid = message.getFrom();
                            hxMessage.setUid(uid);
                            // This account gets the fixed customer-service title and is stored at
                            // once. Every other sender is resolved over the network, and the
                            // notification waits for that reply.
                            if (!"eunkedriver".equals(uid)) {
                                getUserInfo(uid, hxMessage, msg);
                            } else {
                                String customerSerice = appContext.getString(R.string.customer_service_online);
                                msg.title = customerSerice;
                                hxMessage.setName(customerSerice);
                                hxMessageDao.insertOrReplace(hxMessage);

                                PushMsgManager.showNotify(appContext, msg);
                            }
                        } else {
                            final String uid = message.getTo();
                            // For group chats the row is keyed by the group id. The title is the
                            // cached group name, or the default group name when the group is not
                            // cached.
                            hxMessage.setUid(uid);
                            EMGroup group = EMClient.getInstance().groupManager().getGroup(uid);
                            if (group != null) {
                                msg.title = group.getGroupName();
                                hxMessage.setName(group.getGroupName());
                            } else {
                                msg.title = appContext.getString(R.string.chat_group_default_name);
                            }
                            hxMessageDao.insertOrReplace(hxMessage);

                            PushMsgManager.showNotify(appContext, msg);
                        }
                    }
                }
            }

        }
    }

    public void getUserInfo(String uid, HXMessage message, PushMsg msg) {
        getUserInfo(uid, message, msg, "", "");
    }

    public void getUserInfo(final String uid, final HXMessage hxMessage, final PushMsg msg, final String groupName, final String groupId) {
        // Precondition: uid must be at least 4 characters long, or substring throws
        // StringIndexOutOfBoundsException. The query uses uid without its last 4 characters, e.g.
        // "abcd1234" is sent as "abcd".
        CommonRequest.queryUserInfos(appContext,
                uid.substring(0, uid.length() - 4),
                new JsonHttpResponseHandler<EMUserInfoListRsp>(appContext, false) {
                    @Override
                    protected void onSuccess(String json, EMUserInfoListRsp bean) {
                        super.onSuccess(json, bean);
                        // The notification is shown only from this callback and only when the
                        // response has code 0 and a non-empty list. On any other outcome the new
                        // record is neither saved nor shown.
                        if (bean != null && bean.code == 0 && bean.data != null && bean.data.data != null && !bean.data.data.isEmpty()) {

                            EMUserInfo userInfo = bean.data.data.get(0);
                            HXMessageDao userInfoDao = DaoHelper.getInstance().getHXMessageDao();
                            // The branch depends on the type the caller set. notifyNewMessage
                            // passes 20, which fills the title and saves the user row. Type 21
                            // fills the text and creates a group row with a freshly issued notify
                            // id.
                            if (msg.type == 20) {
                                if (TextUtils.isEmpty(userInfo.userName)) {
                                    msg.title = appContext.getString(R.string.huanxin_notify_defualt_title);
                                } else {
                                    msg.title = userInfo.userName;
                                }
                                hxMessage.setName(userInfo.userName);
                                hxMessage.setImg(userInfo.photoUrl);
                                LogUtil.i("------------------ db insert user id " + hxMessage.getUid());
                                userInfoDao.insertOrReplace(hxMessage);
                            } else if (msg.type == 21) {
                                if (TextUtils.isEmpty(userInfo.userName)) {
                                    msg.desc = appContext.getString(R.string.add_to_group_notify_tip_defualt);
                                } else {
                                    msg.desc = appContext.getString(R.string.add_to_group_notify_tip, userInfo.userName);
                                }

                                //--------------添加到群通知 插入群通知消息-----------------

                                HXMessage groupHxMessage = new HXMessage();
                                groupHxMessage.setUid(groupId);
                                int nofifyId = getNotifyId();
                                msg.notifyId = nofifyId;
                                groupHxMessage.setNotifyId(nofifyId);
                                groupHxMessage.setName(groupName);
                                groupHxMessage.setMessageType(Constants.MESSAGE_CHAT_GROUP);
                                groupHxMessage.setImg(userInfo.photoUrl);
                                LogUtil.i("------------------ db insert group id " + groupId);
                                userInfoDao.insertOrReplace(groupHxMessage);
                            }

                            PushMsgManager.showNotify(appContext, msg);
                        }
                    }
                }
        );
    }

    @Override
    public HXNotifier createNotifier() {
        return new HXNotifier() {

            @Override
            public synchronized void onNewMsg(EMMessage message) {
                // Silent (pass-through) messages produce neither a notification nor a tone.
                if (EMClient.getInstance().chatManager().isSlientMessage(message)) {// 透传
                    return;
                }
                // The second argument tells sendNotification whether the app is in the foreground.
                if (!EasyUtils.isAppRunningForeground(appContext)) {
                    sendNotification(message, false);
                } else {
                    sendNotification(message, true);
                }
                viberateAndPlayTone(message);
            }
        };
    }

    @Override
    protected HXSDKModel createModel() {
        return new DefaultHXSDKModel(appContext);
    }

    @Override
    public HXSDKModel getModel() {
        return hxModel;
    }


    public void setInMessageList(boolean inMessageList) {
        this.mIsInMessageList = inMessageList;
    }

    public boolean isInMessageList() {
        return mIsInMessageList;
    }

    @Override
    protected void onConnectionConnected() {
        super.onConnectionConnected();
    }

    public static final int MAX_SIZE = 8;

    @Override
    public EMUserInfo getUserInfo(String id) {
        // Returns null when no row matches. Otherwise it is built from the first non-null row, and
        // notifyId keeps the EMUserInfo default when the row has none.
        EMUserInfo userInfo = null;
        HXMessageDao hxMessageDao = DaoHelper.getInstance().getHXMessageDao();
        List<HXMessage> list = hxMessageDao.queryBuilder().where(HXMessageDao.Properties.Uid.eq(id)).list();
        if (list != null && !list.isEmpty()) {
            // 取第一条非空记录
            for (HXMessage hxMessage : list) {
                if (hxMessage == null) {
                    continue;
                }
                userInfo = new EMUserInfo();

                if (hxMessage.getNotifyId() != null) {
                    userInfo.notifyId = hxMessage.getNotifyId();
                }
                userInfo.photoUrl = hxMessage.getImg();
                userInfo.userName = hxMessage.getName();
                userInfo.chatAccount = hxMessage.getUid();
                userInfo.messageType = hxMessage.getMessageType();
                break;
            }
        }
        return userInfo;
    }

    @Override
    public synchronized void setUserInfo(final List<EMUserInfo> userInfoList) {
        if (userInfoList == null || userInfoList.isEmpty()) {
            return;
        }
        // Lists of up to MAX_SIZE (8) entries are written on the calling thread, while 9 or more
        // are handed to AsyncTaskHandler. In that case the write runs after this synchronized
        // method has returned, outside its lock.
        if (userInfoList.size() <= MAX_SIZE) {
            updataUserInfo(userInfoList);
        } else {
            AsyncTaskHandler.getInstance().handleTask(new Runnable() {
                @Override
                public void run() {
                    updataUserInfo(userInfoList);
                }
            });
        }
    }

    public synchronized void setUserInfo(EMUserInfo userInfo) {
        if (userInfo == null) {
            return;
        }
        HXMessageDao hxMessageDao = DaoHelper.getInstance().getHXMessageDao();
        HXMessage hxMessage = null;

        // A non-empty chatAccount is the lookup key. Otherwise the key is
        // HXManager.getUserName(uid, ""), and the same key becomes the uid of a new row.
        if (!TextUtils.isEmpty(userInfo.chatAccount)) {
            List<HXMessage> list = hxMessageDao.queryBuilder().where(HXMessageDao.Properties.Uid.eq(userInfo.chatAccount)).list();
            if (list != null && !list.isEmpty()) {
                hxMessage = list.get(0);
            }
        } else {
            List<HXMessage> list = hxMessageDao.queryBuilder().where(HXMessageDao.Properties.Uid.eq(HXManager.getUserName(userInfo.uid, ""))).list();
            if (list != null && !list.isEmpty()) {
                hxMessage = list.get(0);
            }
        }

        if (hxMessage == null) {
            hxMessage = new HXMessage();
            if (!TextUtils.isEmpty(userInfo.chatAccount)) {
                hxMessage.setUid(userInfo.chatAccount);
                LogUtil.i("------------------ update db insert id " + userInfo.chatAccount);
            } else {
                hxMessage.setUid(HXManager.getUserName(userInfo.uid, ""));
                LogUtil.i("------------------ update db insert id " + HXManager.getUserName(userInfo.uid, ""));
            }
            // A notify id is issued only for a newly created row. Existing rows keep theirs, and
            // only name and image are overwritten.
            hxMessage.setNotifyId(getNotifyId());
        }
        hxMessage.setName(userInfo.userName);
        hxMessage.setImg(userInfo.photoUrl);
        hxMessageDao.insertOrReplace(hxMessage);
    }

    @Override
    public synchronized void setGroupInfo(final List<ChatGroupInfo> groupInfoList) {
        if (groupInfoList == null || groupInfoList.isEmpty()) {
            return;
        }
        if (groupInfoList.size() <= MAX_SIZE) {
            updateGroupInfo(groupInfoList);
        } else {
            AsyncTaskHandler.getInstance().handleTask(new Runnable() {
                @Override
                public void run() {
                    updateGroupInfo(groupInfoList);
                }
            });
        }
    }

    @Override
    public synchronized void setGroupInfo(ChatGroupInfo groupInfo) {
        if (groupInfo == null) {
            return;
        }
        HXMessageDao hxMessageDao = DaoHelper.getInstance().getHXMessageDao();
        HXMessage groupHxMessage = null;
        List<HXMessage> list = hxMessageDao.queryBuilder().where(HXMessageDao.Properties.Uid.eq(groupInfo.groupId)).list();
        if (list != null && !list.isEmpty()) {
            groupHxMessage = list.get(0);
        }

        // New group rows get a notify id and the group message type. Existing rows keep both, so a
        // no-disturb setting survives the update.
        if (groupHxMessage == null) {
            groupHxMessage = new HXMessage();
            groupHxMessage.setUid(groupInfo.groupId);
            groupHxMessage.setNotifyId(getNotifyId());
            groupHxMessage.setMessageType(Constants.MESSAGE_CHAT_GROUP);
            LogUtil.i("------------------ db insert id " + groupInfo.groupId);
        }
        groupHxMessage.setName(groupInfo.groupName);
        groupHxMessage.setImg(groupInfo.groupImg);
        hxMessageDao.insertOrReplace(groupHxMessage);
    }

    @Override
    public void delUserInfo(String id) {
        HXMessageDao hxMessageDao = DaoHelper.getInstance().getHXMessageDao();
        List<HXMessage> list = hxMessageDao.queryBuilder().where(HXMessageDao.Properties.Uid.eq(id)).list();
        if (list != null && !list.isEmpty()) {
            // Removes every row with this uid, not just the first.
            hxMessageDao.deleteInTx(list);
        }
    }

    @Override
    public void avoidDisturb(String chatId) {
        HXMessageDao hxMessageDao = DaoHelper.getInstance().getHXMessageDao();
        HXMessage groupHxMessage = null;
        List<HXMessage> list = hxMessageDao.queryBuilder().where(HXMessageDao.Properties.Uid.eq(chatId)).list();
        if (list != null && !list.isEmpty()) {
            groupHxMessage = list.get(0);
        }

        if (groupHxMessage != null) {
            // Only an existing row is changed. A chat with no stored row stays without a
            // no-disturb setting.
            groupHxMessage.setMessageType(Constants.MESSAGE_TYPE_NO_DISTURB);
            hxMessageDao.insertOrReplace(groupHxMessage);
        }
    }

    @Override
    public void acceptNotify(String chatId) {
        HXMessageDao hxMessageDao = DaoHelper.getInstance().getHXMessageDao();
        HXMessage groupHxMessage = null;
        List<HXMessage> list = hxMessageDao.queryBuilder().where(HXMessageDao.Properties.Uid.eq(chatId)).list();
        if (list != null && !list.isEmpty()) {
            groupHxMessage = list.get(0);
        }

        if (groupHxMessage != null) {
            // Resetting to MESSAGE_CHAT_GROUP is what lifts the no-disturb check in
            // notifyNewMessage.
            groupHxMessage.setMessageType(Constants.MESSAGE_CHAT_GROUP);
            hxMessageDao.insertOrReplace(groupHxMessage);
        }
    }

    public void updataUserInfo(final List<EMUserInfo> userInfoList) {
        HXMessageDao hxMessageDao = DaoHelper.getInstance().getHXMessageDao();
        // All rows are collected first and written in one transaction. Lookups still run one query
        // per entry.
        ArrayList<HXMessage> hxMessages = new ArrayList<>(userInfoList.size());
        for (int i = 0, size = userInfoList.size(); i < size; i++) {
            EMUserInfo userInfo = userInfoList.get(i);
            if (userInfo == null) {
                continue;
            }

            HXMessage hxMessage = null;

            if (!TextUtils.isEmpty(userInfo.chatAccount)) {
                List<HXMessage> list = hxMessageDao.queryBuilder().where(HXMessageDao.Properties.Uid.eq(userInfo.chatAccount)).list();
                if (list != null && !list.isEmpty()) {
                    hxMessage = list.get(0);
                }
            } else {
                List<HXMessage> list = hxMessageDao.queryBuilder().where(HXMessageDao.Properties.Uid.eq(HXManager.getUserName(userInfo.uid, ""))).list();
                if (list != null && !list.isEmpty()) {
                    hxMessage = list.get(0);
                }
            }

            if (hxMessage == null) {
                hxMessage = new HXMessage();
                if (!TextUtils.isEmpty(userInfo.chatAccount)) {
                    hxMessage.setUid(userInfo.chatAccount);
                    LogUtil.i("------------------ update db insert id " + userInfo.chatAccount);
                } else {
                    hxMessage.setUid(HXManager.getUserName(userInfo.uid, ""));
                    LogUtil.i("------------------ update db insert id " + HXManager.getUserName(userInfo.uid, ""));
                }
                hxMessage.setNotifyId(getNotifyId());
            }
            hxMessage.setName(userInfo.userName);
            hxMessage.setImg(userInfo.photoUrl);
            hxMessages.add(hxMessage);
        }
        // Null entries were skipped, so the list may be shorter than the input or empty.
        hxMessageDao.insertOrReplaceInTx(hxMessages);
    }

    public void updateGroupInfo(final List<ChatGroupInfo> groupInfoList) {
        HXMessageDao hxMessageDao = DaoHelper.getInstance().getHXMessageDao();
        ArrayList<HXMessage> hxMessages = new ArrayList<>(groupInfoList.size());
        for (int i = 0, size = groupInfoList.size(); i < size; i++) {
            ChatGroupInfo groupInfo = groupInfoList.get(i);
            if (groupInfo == null) {
                continue;
            }
            HXMessage groupHxMessage = null;
            List<HXMessage> list = hxMessageDao.queryBuilder().where(HXMessageDao.Properties.Uid.eq(groupInfo.groupId)).list();
            if (list != null && !list.isEmpty()) {
                groupHxMessage = list.get(0);
            }
            // New rows get a notify id and the group message type. Existing rows keep them, and
            // only name and image are refreshed.
            if (groupHxMessage == null) {
                groupHxMessage = new HXMessage();
                groupHxMessage.setUid(groupInfo.groupId);
                groupHxMessage.setNotifyId(getNotifyId());
                groupHxMessage.setMessageType(Constants.MESSAGE_CHAT_GROUP);
                LogUtil.i("------------------ update group db insert id " + groupInfo.groupId);
            }
            groupHxMessage.setName(groupInfo.groupName);
            groupHxMessage.setImg(groupInfo.groupImg);
            hxMessages.add(groupHxMessage);
        }
        hxMessageDao.insertOrReplaceInTx(hxMessages);
    }
}
