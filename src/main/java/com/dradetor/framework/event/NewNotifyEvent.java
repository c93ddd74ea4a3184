package com.dradetor.framework.event;

/**
 * 新的消息通知事件
 */
public class NewNotifyEvent {
}
