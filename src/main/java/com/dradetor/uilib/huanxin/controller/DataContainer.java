package com.dradetor.uilib.huanxin.controller;

import com.dradetor.framework.bean.ChatGroupInfo;
import com.dradetor.framework.bean.EMUserInfo;

import java.util.List;

/**
 * 环信聊天对象（用户、群组）资料的本地存储，由应用实现（burro_driver 的 DefaultHXSDKHelper 存入数据库），
 * 通过 HXManager.setDataContainer 注册后，HXManager 的同名方法都委托给它
 */
public interface DataContainer {

    /**
     * 取聊天对象的资料
     * @param id 环信账号或群id
     * @return 没有时返回null
     */
    EMUserInfo getUserInfo(String id);

    /**
     * Saves a batch of chat-partner profiles. HXManager passes the list through as given, with no
     * null or empty check.
     */
    void setUserInfo(List<EMUserInfo> userInfoList);

    void setGroupInfo(List<ChatGroupInfo> groupInfoList);

    /**
     * Single-group form of the batch call above.
     */
    void setGroupInfo(ChatGroupInfo groupInfo);

    /**
     * 删除聊天对象的资料
     */
    void delUserInfo(String id);

    /**
     * 群消息免打扰
     */
    void avoidDisturb(String chatId);

    /**
     * 群消息接受提醒
     */
    void acceptNotify(String chatId);
}
