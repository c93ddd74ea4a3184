package com.dradetor.burro_driver.action.enums;

/**
 * Event keys are dot-separated paths under "cargo_list.". Each nested class appends one more
 * segment ending in a dot.
 */
public final class CargoListAction {
	// 货源列表
	private static final String CARGO_LIST = "cargo_list.";

	// 点击“抢单”
	public final static String GRAB_CLICK = CARGO_LIST + "grab_click";
	// 点击“已抢”
	public final static String GRABBED_CLICK = CARGO_LIST + "grabbed_click";
	// 切换出发地/目的地
	public final static String PLACE_TRANSFORMATION = CARGO_LIST + "place_transformation";
	// 进入地图模式货源列表
	public final static String GOTO_CARGO_LIST_IN_MAP = CARGO_LIST + "goto_cargo_list_in_map";

	/**
	 * 货源详情页
	 */
	public static final class CargoDetail {
		/**
		 * Gives keys such as "cargo_list.cargo_detail.phone_click".
		 */
		private final static String CARGO_DETAIL = CARGO_LIST + "cargo_detail.";

		// 点击电话图标
		public final static String PHONE_BUTTON_CLICK = CARGO_DETAIL + "phone_click";

		public static final class PhoneType {
			/**
			 * PHONE_BUTTON_CLICK has no trailing dot, so these add their own, e.g.
			 * "cargo_list.cargo_detail.phone_click.free_call_cargo".
			 */
			public final static String MAKE_FREE_CALL = PHONE_BUTTON_CLICK + ".free_call_cargo";
			public final static String MAKE_MOBILE_CALL = PHONE_BUTTON_CLICK + ".call_cargo";
			public final static String MAKE_MOBILE_CALL_CONNECT = PHONE_BUTTON_CLICK + ".call_cargo_connect";
		}
	}

	/**
	 * 已抢货源的详情页
	 */
	public static final class CargoDetailGrabbed {
		private final static String CARGO_DETAIL_GRABBED = CARGO_LIST + "cargo_detail_grabbed.";

		/**
		 * Same leaf name as in CargoDetailNotGrab; only the middle segment tells the two FOLLOW
		 * keys apart.
		 */
		public final static String FOLLOW = CARGO_DETAIL_GRABBED + "follow";
	}

	/**
	 * 未抢货源的详情页
	 */
	public static final class CargoDetailNotGrab {
		private final static String CARGO_DETAIL_NOT_GRAB = CARGO_LIST + "cargo_detail_not_grab.";

		public final static String FOLLOW = CARGO_DETAIL_NOT_GRAB + "follow";
		public final static String GRAB_CLICK = CARGO_DETAIL_NOT_GRAB + "grab_click";

		public static final class Grab {
			/**
			 * Gives "cargo_list.cargo_detail_not_grab.grab_click.call_cargo".
			 */
			public final static String CALL_CARGO = GRAB_CLICK + ".call_cargo";
			public final static String CALL_CARGO_CONNECT = GRAB_CLICK + ".call_cargo_connect";
		}
	}

	/**
	 * 地图模式的货源列表
	 */
	public static final class CargoListInMap {
		private final static String CARGO_LIST_IN_MAP = CARGO_LIST + "cargo_list_in_map.";

		// 进入货源详情页
		public final static String GOTO_CARGO_DETAIL = CARGO_LIST_IN_MAP + "goto_cargo_detail";

		/**
		 * Same leaf names as the list detail page, but under the map prefix, e.g.
		 * "cargo_list.cargo_list_in_map.cargo_detail.follow".
		 */
		public static final class CargoDetail {
			private final static String CARGO_DETAIL = CARGO_LIST_IN_MAP + "cargo_detail.";

			public final static String FOLLOW = CARGO_DETAIL + "follow";
			public final static String GRAB_CLICK = CARGO_DETAIL + "grab_click";
			// 点击电话图标
			public final static String PHONE_BUTTON_CLICK = CARGO_DETAIL + "phone_click";

			public static final class Grab {
				public final static String CALL_CARGO = GRAB_CLICK + ".call_cargo";
				public final static String CALL_CARGO_CONNECT = GRAB_CLICK + ".call_cargo_connect";
			}

			public static final class PhoneType {
				public final static String MAKE_FREE_CALL = PHONE_BUTTON_CLICK + ".free_call_cargo";
				public final static String MAKE_MOBILE_CALL = PHONE_BUTTON_CLICK + ".call_cargo";
				public final static String MAKE_MOBILE_CALL_CONNECT = PHONE_BUTTON_CLICK + ".call_cargo_connect";
			}
		}
	}
}
