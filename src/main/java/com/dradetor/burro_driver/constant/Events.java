/*
 * Holds event names as string constants, plus a small OnGetGoodsList class that carries a goods
 * list size. Apart from WIN_THE_BID_MESSAGE, each name is a compile-time constant, so its value is
 * copied into callers when compiled.
 */
package com.dradetor.burro_driver.constant;

public class Events {
	public static final String ORDER_STATUS_CHANGE = "order_status.change";
	
	public static final String NEWGOODS_ADD = "newgoods.add";
	public static final String NEWGOODS_REMOVE="newgoods_remove";
	public static final String NEWGOODS_ADD_AND_REMOVE = "newgoods.addAndRemove"; //添加和去除
	public static final String GOODS_REFRESH_LIST="goods.refresh_list";//货源首页刷新
	public static final String GOODS_DETAIL_ROB_ORDER_SUCCESS = "goods_detail.rob_order.success";
    public static final String USER_NOT_LOGIN_AND_LOGOUT = "user_not_login_and_logout"; //用户未登录和退出
    public static final String LOGIN_SUCCESS = "login.success";
	/**
	 * 退出登陆成功
	 */
	public static final String LOGOUT_SUCCESS = "logout.success";

	public static final String START_ADDRESS_UPDATE = "my_start_address_update"; // 接单我的出车地址发生变化
	public static final String HOME_PAGE_REPORT_EMPTY_TRUCK_BUTTON_UPDATE = "report_empty_truck_button_update";
	public static final String CHECK_HOME_PAGE_DISPLAY_MAP_GUIDE = "check_home_page_display_map_guide"; //检查首页是否可以显示地图引导页
    public static final String MY_AUTH_LINES_UPDATE = "my_auth_lines_update"; // 我认证的线路发生变化

	/**
	 * Typed as Object although it holds a String, so it is not a compile-time constant and cannot
	 * be passed where a String is required without a cast.
	 */
	public static final Object WIN_THE_BID_MESSAGE = "win_the_bid_message"; //中标message
	
	public static final String USER_INPUT_2002_INPUT_AGAIN = "user_input_2002_input_again"; // 用户输入的12有误, 重新输入
	public static final String USER_INPUT_2002_FORGET_PWD = "user_input_2002_forget_pwd";
    public static final String USER_INPUT_2003_INPUT_AGAIN = "user_input_2003_input_again"; //用户输入的用户名或者密码有误
    public static final String USER_INPUT_2003_FREE_REGISTER = "user_input_2003_free_register"; //用户输入的用户名或者密码有误,免费注册

	public static final String MAP_MODE_CHANGE_BASE = "map_mode_activity_mode_change_map";// 模式切换到地图
	public static final String MAP_MODE_CHANGE_DETIAL = "map_mode_activity_mode_change_list";// 模式切换到列表

    public static final String UPDATE_ORDER_BUTTON_PROGRESS = "update.order.button.progress"; //重要事件：更新司机订单，按钮和进度；
    public static final String UPLOAD_PROFILE_AVATAR_PROGERESS = "profile.upload.avatar.progress";//上传头像进度事件
    public static final String CLOSE_REGISTER_STEP_PAGE = "close.register_step_page";

    public static final String NEWGOODS_FRAGMENT_STOP_LISTEN = "home.stop.listen";
    public static final String NEWGOODS_FRAGMENT_CLOSE_DRAWER = "home.close.drawer";

    public static final String NEW_MESSAGE_BOX_PUSH = "messagebox.newMessage";

	public static final String FEED_POST_SUCCESS = "feed_post_success";//车圈：发布图片或者话题成功;

	/**
	 * Holds the same string as LIST_BACK_TO_TOP, so the two constants are equal under equals() and
	 * cannot be told apart by value.
	 */
	public static final String LIST_NOT_SCROLL_TO_TOP = "list_back_to_top";
    public static final String FEED_POST_UPDATE = "feed_post_update";
    public static final String LIST_BACK_TO_TOP = "list_back_to_top";//车圈：列表不能滑动，需要滑动到顶部

    public static final String CLOSE_GOODS_DETAIL = "close.goods_detail";

	/**
	 * Static nested class carrying the size of a goods list; the size is set by the constructor,
	 * but the field stays public and can be changed afterwards.
	 */
	public static class OnGetGoodsList {
		public OnGetGoodsList(int goodsListSize) {
			this.goodsListSize = goodsListSize;
		}

		public int goodsListSize;
	}

	public static final String AUTH_STATE_CHANGE = "auth_state_change";

	public static final String PICKE_DRIVING_LICENSE_PIC = "picke_driving_license_pic";
	public static final String PICKE_CAR_PIC = "picke_car_pic";
    public static final String PICKE_TRAVEL_LICENSE_PIC = "picke_travel_license_pic";

	public static final String SETTLE_CONFIRM = "settle_confirm";
}
