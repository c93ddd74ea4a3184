package com.dradetor.framework.event;

/**
 * 连接EM聊天服务器状态改变
 */
public class EMConnectChangeEvent {
}
