/*
 * New-message event; account names the sender and stays null when the no-argument constructor is
 * used.
 */
package com.dradetor.framework.event;

/**
 * 接收到新的环信消息事件
 */
public class NewEMMessageEvent {

    // 发送新消息人的账号
    public String account;

    public NewEMMessageEvent() {
    }

    public NewEMMessageEvent(String account) {
        this.account = account;
    }

}
