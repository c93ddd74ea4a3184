package com.dradetor.burro_driver.stat.event.page;

import com.dradetor.burro_driver.stat.event.ServerConfig;

/**
 * 设置页的统计事件
 */
public final class SettingEventIds {

    /**
     * With the prefix as set, every id below is "me.Set." plus its suffix, for example
     * "me.Set.goto_score".
     */
    private static final String PAGE = ServerConfig.eventIdPrefix + "Set.";

    public static final String RATE_APP = PAGE + "goto_score";
    public static final String USE_GUIDE = PAGE + "goto_user_guide";
    public static final String MODIFY_PWD = PAGE + "click_change_password";
    public static final String FEEDBACK = PAGE + "goto_feedback";
    public static final String CHECK_UPDATE = PAGE + "application_update";
    public static final String NEW_GOODS_PUSH = PAGE + "accept_new_goods_notice";

    private SettingEventIds() {
    }
}
