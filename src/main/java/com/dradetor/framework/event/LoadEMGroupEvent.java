/*
 * Group-load result event; status starts at 0, which matches neither constant until a sender sets
 * it.
 */
package com.dradetor.framework.event;

/**
 * 群组数据加载事件
 */
public class LoadEMGroupEvent {

    public static final int LOAD_FIALED = 0xC6;

    public static final int LOAD_SUCCESS = 0xC7;

    public int status;
}
