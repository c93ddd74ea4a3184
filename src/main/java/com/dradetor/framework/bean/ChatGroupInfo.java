/*
 * Plain holder for a chat group's id, name, image, message type and owner id.
 */
package com.dradetor.framework.bean;

public class ChatGroupInfo {

    public String groupId;
    public String groupName;
    public String groupImg;
    public String messageType;
    public String groupOwnerId; //群主ID
}
