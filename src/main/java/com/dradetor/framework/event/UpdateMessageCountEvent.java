/*
 * Event asking for message counts to update; index names a message tab and stays -1 when the
 * no-argument constructor is used.
 */
package com.dradetor.framework.event;

/**
 * 更新消息数量事件
 */
public class UpdateMessageCountEvent {

    // 消息页签的索引，默认为-1
    public int index = -1;

    public UpdateMessageCountEvent() {

    }

    public UpdateMessageCountEvent(int index) {
        this.index = index;
    }
}
