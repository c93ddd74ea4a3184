/*
 * Defines the action-tracking keys for the order screens as dotted strings that are built from
 * nested prefixes. Each nested class matches a sub-screen and adds its own segment to its parent's
 * prefix. For example, the free-call key for the current order's detail page comes out as
 * "waybills.current_order.order_detail.phone_click.free_call_cargo". Every value is a compile-time
 * constant, so callers inline it, and code that uses a changed key must be recompiled.
 */
package com.dradetor.burro_driver.action.enums;

public final class OrderAction {
	// 运单
	private static final String ORDER = "waybills.";
	// 进入"当前订单"
	public final static String ENTER_CURRENT_ORDER = ORDER + "enter_current_order";
	// 进入"所有订单"
	public final static String ENTER_HISTORY_ORDER = ORDER + "enter_history_order";
	public final static String GOTO_MAIN = ORDER + "goto_main";
	public final static String GOTO_CARGO_LIST = ORDER + "goto_cargo_list";
	public final static String GOTO_ME = ORDER + "goto_me";


	/**
	 * 当前订单的事件
	 */
	public static final class CurrentOrder {
		/**
		 * Prefix for the current-order events. For example, GOTO_NEXT_STEP resolves to
		 * "waybills.current_order.goto_next_step".
		 */
		private final static String CURRENT_ORDER = ORDER + "current_order.";
		
		// “进入下一步”按钮
		public final static String GOTO_NEXT_STEP = CURRENT_ORDER + "goto_next_step";
		/**
		 * This key has no trailing dot, which is why the PhoneType keys below begin with their own
		 * ".".
		 */
		public final static String PHONE_BUTTON_CLICK = CURRENT_ORDER + "phone_click";
		public final static String CLICK_DELIVERED = CURRENT_ORDER + "click_delivered";
		public final static String CLICK_DELIVERING = CURRENT_ORDER + "click_delivering";
		
		/**
		 * Here PHONE_BUTTON_CLICK resolves to CurrentOrder's field, so MAKE_MOBILE_CALL becomes
		 * "waybills.current_order.phone_click.call_cargo".
		 */
		public static final class PhoneType {
			public final static String MAKE_FREE_CALL = PHONE_BUTTON_CLICK + ".free_call_cargo";
			public final static String MAKE_MOBILE_CALL = PHONE_BUTTON_CLICK + ".call_cargo";
			public final static String MAKE_MOBILE_CALL_CONNECT = PHONE_BUTTON_CLICK + ".call_cargo_connect";
		}
		
		/**
		 * 当前订单的详情页
		 */
		public static final class OrderDetail {
			/**
			 * Nesting under CURRENT_ORDER keeps this FOLLOW key distinct from
			 * HistoryOrder.OrderDetail.FOLLOW, even though both end in "follow".
			 */
			private final static String ORDER_DETAIL = CURRENT_ORDER + "order_detail.";
			public final static String FOLLOW = ORDER_DETAIL + "follow";
			// 点击电话图标
			public final static String PHONE_BUTTON_CLICK = ORDER_DETAIL + "phone_click";
			
			/**
			 * Inside OrderDetail, the simple name PHONE_BUTTON_CLICK refers to OrderDetail's own
			 * field, which shadows CurrentOrder's. These keys therefore carry the "order_detail."
			 * segment.
			 */
			public final static class PhoneType {
				public final static String MAKE_FREE_CALL = PHONE_BUTTON_CLICK + ".free_call_cargo";
				public final static String MAKE_MOBILE_CALL = PHONE_BUTTON_CLICK + ".call_cargo";
				public final static String MAKE_MOBILE_CALL_CONNECT = PHONE_BUTTON_CLICK + ".call_cargo_connect";
			}
		}

		// 配送中订单的详情页
		public static final class OrderDetailDelivering {
			/**
			 * Prefix for the delivering-detail page. CLICK_DELIVERED below differs from
			 * CurrentOrder.CLICK_DELIVERED only by this segment.
			 */
			private final static String ORDER_DETAIL_DELIVERING = CURRENT_ORDER + "order_detail_delivering.";

			public final static String FOLLOW = ORDER_DETAIL_DELIVERING + "follow";
			// 点击电话图标
			public final static String PHONE_BUTTON_CLICK = ORDER_DETAIL_DELIVERING + "phone_click";
			public static final String CLICK_DELIVERED = ORDER_DETAIL_DELIVERING + "click_delivered";

			public final static class PhoneType {
				/**
				 * This also resolves to the enclosing class's PHONE_BUTTON_CLICK, giving
				 * "waybills.current_order.order_detail_delivering.phone_click.free_call_cargo".
				 */
				public final static String MAKE_FREE_CALL = PHONE_BUTTON_CLICK + ".free_call_cargo";
				public final static String MAKE_MOBILE_CALL = PHONE_BUTTON_CLICK + ".call_cargo";
				public final static String MAKE_MOBILE_CALL_CONNECT = PHONE_BUTTON_CLICK + ".call_cargo_connect";
			}
		}
	}
	
	/**
	 * 这是“所有订单”的事件
	 */
	public static final class HistoryOrder {
		/**
		 * Prefix for the "all orders" events, a sibling of CURRENT_ORDER under "waybills.".
		 */
		private final static String HISTORY_ORDER = ORDER + "history_order.";
		
		// 进入订单详情页
		public final static String GOTO_ORDER_DETAIL = HISTORY_ORDER + "goto_order_detail";
		// 点击电话图标
		public final static String PHONE_BUTTON_CLICK = HISTORY_ORDER + "phone_click";
		
		public static final class PhoneType {
			/**
			 * Resolves to "waybills.history_order.phone_click.free_call_cargo".
			 */
			public final static String MAKE_FREE_CALL = PHONE_BUTTON_CLICK + ".free_call_cargo";
			public final static String MAKE_MOBILE_CALL = PHONE_BUTTON_CLICK + ".call_cargo";
			public final static String MAKE_MOBILE_CALL_CONNECT = PHONE_BUTTON_CLICK + ".call_cargo_connect";
		}
		
		public static final class OrderDetail {
			/**
			 * Gives history detail keys such as "waybills.history_order.order_detail.follow".
			 */
			private final static String ORDER_DETAIl = HISTORY_ORDER + "order_detail.";
			// 点击电话图标
			public final static String PHONE_BUTTON_CLICK = ORDER_DETAIl + "phone_click";
			public final static String FOLLOW = ORDER_DETAIl + "follow";
			
			public final static class PhoneType {
				/**
				 * PHONE_BUTTON_CLICK is this OrderDetail's own field, so the result is
				 * "waybills.history_order.order_detail.phone_click.free_call_cargo".
				 */
				public final static String MAKE_FREE_CALL = PHONE_BUTTON_CLICK + ".free_call_cargo";
				public final static String MAKE_MOBILE_CALL = PHONE_BUTTON_CLICK + ".call_cargo";
				public final static String MAKE_MOBILE_CALL_CONNECT = PHONE_BUTTON_CLICK + ".call_cargo_connect";
			}
		}
	}
}
