/*
 * Login outcome event; loginStatus is meant to hold LOGIN_SUCCESS (0) or LOGIN_FAILED (1), though
 * the constructor accepts any int.
 */
package com.dradetor.framework.event;

/**
 * EM登录状态发生改变
 */
public class EMLoginEvent {

    public static final int LOGIN_SUCCESS = 0;
    public static final int LOGIN_FAILED = 1;

    public int loginStatus;

    public EMLoginEvent(int loginStatus) {
        this.loginStatus = loginStatus;
    }
}
