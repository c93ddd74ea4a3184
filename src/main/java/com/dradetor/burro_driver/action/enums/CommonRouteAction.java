package com.dradetor.burro_driver.action.enums;

/**
 * The page source is a mutable static, shared by all callers and kept until it is reassigned.
 */
public final class CommonRouteAction {
	/**
	 * 常用路线页面的来源前缀（例如从“我的”进入时为"me."），拼接在常用路线事件前
	 */
	public static String mPageSource = "";
}
