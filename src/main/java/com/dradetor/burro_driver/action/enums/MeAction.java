package com.dradetor.burro_driver.action.enums;

/**
 * Event keys under "me.". Each nested class appends its own segment and a dot, so equal leaf names
 * in different classes still differ.
 */
public final class MeAction {
	// 我的
	private static final String ME = "me.";

	public final static String CALL_CUSTOMER_SERVICE = ME + "call_customer_service";
	public final static String ENTER_MY_CERTIFICATION = ME + "enter_my_certification";
	public final static String ENTER_MY_COLLECTION = ME + "enter_my_collection";
	public final static String GOTO_COMMON_ROUTE = ME + "goto_common_route";
	public final static String GOTO_POINTS_STORE = ME + "goto_points_store";
	public final static String GOTO_RECOMMEND = ME + "goto_recommend";
	public final static String GOTO_SET = ME + "goto_set";

	/**
	 * 收藏
	 */
	public static final class Collection {
		private final static String COLLECTION = ME + "collection.";

		public final static String COLLECT_ME = COLLECTION + "collect_me";
		public final static String MY_COLLECTION = COLLECTION + "my_collection";
	}

	/**
	 * 我的认证
	 */
	public static final class MyCertification {
		private final static String MY_CERTIFICATION = ME + "my_certification.";

		public final static String ENTERPRISE_REVIEW_CLICK = MY_CERTIFICATION + "enterprise_review_click";
		public final static String REAL_NAME_REVIEW_CLICK = MY_CERTIFICATION + "real_name_review_click";

		/**
		 * 实名认证
		 */
		public static final class RealNameReview {
			/**
			 * Built on MY_CERTIFICATION, e.g.
			 * "me.my_certification.real_name_review.submit_real_name_review".
			 */
			private final static String REAL_NAME_REVIEW = MY_CERTIFICATION + "real_name_review.";

			public final static String SUBMIT_REAL_NAME_REVIEW = REAL_NAME_REVIEW + "submit_real_name_review";
		}

		/**
		 * 车辆认证
		 */
		public static final class EnterpriseReview {
			private final static String ENTERPRISE_REVIEW = MY_CERTIFICATION + "enterprise_review.";

			public final static String GOTO_CAR_NUMBER = ENTERPRISE_REVIEW + "goto_car_number";
			public final static String SUBMIT_ENTERPRISE_REVIEW = ENTERPRISE_REVIEW + "submit_enterprise_review";
			public final static String UPLOAD_CAR_PIC = ENTERPRISE_REVIEW + "upload_car_pic";
			public final static String UPLOAD_DRIVING_LICENSE = ENTERPRISE_REVIEW + "upload_driving_license";

			/**
			 * 车牌号
			 */
			public static final class CarNumber {
				/**
				 * Four levels deep:
				 * "me.my_certification.enterprise_review.car_number.save_car_number".
				 */
				private final static String CAR_NUMBER = ENTERPRISE_REVIEW + "car_number.";

				public final static String SAVE_CAR_NUMBER = CAR_NUMBER + "save_car_number";
			}
		}
	}

	/**
	 * 推荐
	 */
	public static final class Recommend {
		private final static String RECOMMEND = ME + "recommend.";

		public final static String GOTO_RECOMMEND_CARGO = RECOMMEND + "goto_recommend_cargo";
		public final static String GOTO_RECOMMEND_DRIVER = RECOMMEND + "goto_recommend_driver";

		/**
		 * 推荐货主
		 */
		public static final class RecommendCargo {
			private final static String RECOMMEND_CARGO = RECOMMEND + "recommend_cargo.";

			/**
			 * Key value is "me.recommend.recommend_cargo.click_confirm_recommend".
			 */
			public final static String CLICK_FONFIRM_RECOMMEND = RECOMMEND_CARGO + "click_confirm_recommend";
			public final static String GOTO_CONTACT_LIST = RECOMMEND_CARGO + "goto_contact_list";
			public final static String SEND_RECOMMEND_SMS = RECOMMEND_CARGO + "send_recommend_sms";
		}

		/**
		 * 推荐司机
		 */
		public static final class RecommendDriver {
			private final static String RECOMMEND_DRIVER = RECOMMEND + "recommend_driver.";

			/**
			 * Same leaf names as RecommendCargo; the "recommend_driver." segment keeps these keys
			 * apart.
			 */
			public final static String CLICK_FONFIRM_RECOMMEND = RECOMMEND_DRIVER + "click_confirm_recommend";
			public final static String GOTO_CONTACT_LIST = RECOMMEND_DRIVER + "goto_contact_list";
			public final static String SEND_RECOMMEND_SMS = RECOMMEND_DRIVER + "send_recommend_sms";
		}
	}

	/**
	 * 设置
	 */
	public static final class Set {
		/**
		 * Settings keys, e.g. "me.set.goto_feedback".
		 */
		private final static String SET = ME + "set.";

		public final static String ACCEPT_NEW_GOODS_NOTICE = SET + "accept_new_goods_notice";
		public final static String APPLICATION_UPDATE = SET + "application_update";
		public final static String CLICK_CHANGE_PASSWORD = SET + "click_change_password";
		public final static String GOTO_FEEDBACK = SET + "goto_feedback";
		public final static String GOTO_SCORE = SET + "goto_score";
		public final static String GOTO_USER_GUIDE = SET + "goto_user_guide";
	}
}
