/*
 * Event carrying the id of a group whose information changed.
 */
package com.dradetor.framework.event;

/**
 * 群组信息变化事件
 */
public class EMGroupChangeEvent {

    //组ID
    public String groupId;

    public EMGroupChangeEvent(String groupId) {
        this.groupId = groupId;
    }
}
