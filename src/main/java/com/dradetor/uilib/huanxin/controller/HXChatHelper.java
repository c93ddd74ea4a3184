package com.dradetor.uilib.huanxin.controller;

import android.text.TextUtils;

/**
 * 记录当前正在聊天的对象（聊天界面显示时设置），收到新消息时用来判断是否需要提醒
 */
public class HXChatHelper {

    private static HXChatHelper sInstance;

    private String mChatAccount;

    private HXChatHelper() {
    }

    public static synchronized HXChatHelper getInstance() {
        if (sInstance == null) {
            sInstance = new HXChatHelper();
        }
        return sInstance;
    }

    /**
     * 进入聊天界面
     * @param account 对方环信账号或群id
     */
    public synchronized void setChatAccount(String account) {
        mChatAccount = account;
    }

    /**
     * 离开聊天界面
     * @param account 对方环信账号或群id，与当前聊天对象相同时才清除
     */
    public synchronized void clearChatAccount(String account) {
        // Only a matching account clears the field, so a closing screen cannot wipe the account
        // set by a newer chat screen.
        if (TextUtils.equals(mChatAccount, account)) {
            mChatAccount = null;
        }
    }

    /**
     * @return true：当前没有在和该账号聊天（需要提醒）
     */
    public synchronized boolean isNotChat(String account) {
        // An empty current account counts as not chatting, so every message then gets a reminder.
        return TextUtils.isEmpty(mChatAccount) || !mChatAccount.equals(account);
    }
}
