package com.dradetor.burro_driver.action.enums;

/**
 * Home screen keys use the "desk." prefix, e.g. "desk.goto_me".
 */
public final class MainAction {
	// 首页（桌面）
	private static final String MAIN = "desk.";

	public final static String GOTO_COMMUNITY = MAIN + "goto_community";
	public final static String GOTO_MESSAGE_BOX = MAIN + "goto_message_box";
	public final static String GOTO_CONTACTS = MAIN + "goto_contacts";
	public final static String GOTO_ME = MAIN + "goto_me";
	public final static String GOTO_CARGO_LIST = MAIN + "goto_cargo_list";
	// 点击banner
	public final static String BANNER_CLICK = MAIN + "banner_click";

	/**
	 * banner详情页
	 */
	public static final class BannerDetail {
		/**
		 * Gives "desk.banner_detail.share_click".
		 */
		private final static String BANNER_DETAIL = MAIN + "banner_detail.";

		public final static String SHARE_BUTTON_CLICK = BANNER_DETAIL + "share_click";
	}
}
