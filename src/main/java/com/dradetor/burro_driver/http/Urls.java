/*
 * Collects the driver app's server endpoints as string constants. Most are relative paths built
 * from three private prefixes; a few are absolute URLs for external pages and services. A relative
 * path becomes a full URL through getAbsHttpsUrl, which prepends the HTTPS base from
 * FrameworkConfig. Absolute entries are complete on their own, and passing them through that
 * method would put a second host in front. The constants are built by concatenation in static
 * initializers, so they depend on the prefix fields being set first.
 */
package com.dradetor.burro_driver.http;

import com.dradetor.framework.FrameworkConfig;

public class Urls {
	// 接口URL前缀
	private static String P2_PATH = "carrier/api/";
	/**
	 * Driver endpoints; for example, LOGIN resolves to 'carrier/api/driver/login'.
	 */
	private static String P3_PATH = "carrier/api/driver/";
	/**
	 * Broker endpoints; for example, ORDER_OPERATE resolves to 'carrier/api/broker/followOrder'.
	 */
	private static String P3_PATH_BORKER = "carrier/api/broker/";// 司机接单经纪人接口
	/**
	 * Uses the same action name as ORDER_JSON_OPER below, but under the broker prefix rather than
	 * P2_PATH, so the two resolve to different paths.
	 */
	public static final String ORDER_OPERATE = P3_PATH_BORKER + "followOrder";// 归档 开始运输
	public static final String ALREADY_OFFER_ORDER_LIST = P2_PATH + "order/get_already_offer";
	public static final String ORDER_LIST= P3_PATH_BORKER+"find_fullTruck_order";//搭档司机端货源列表接口
	public static final String ACCOUNT_PAY_CONFIG= P3_PATH_BORKER+"accountPayConfig";//司机端搭档司机端货源列表筛选（获取支付方式和货源状态）
	public static final String GET_START_ADDRESS=P3_PATH_BORKER+"startcity/get";//司机端搭档司机端发起者地址（获取发起者地址）
    public static final String GET_LINES = P3_PATH + "liner/get_liners";//获取抢单线路
	public static final String LOGOUT = P3_PATH + "logout";// 登出
	public static final String PUSH_INFO = P3_PATH + "pushInfo";// 终端信息
	public static final String SEND_DRIVER_LOC = P3_PATH + "sendDriverLoc";// 上报司机位置

	public static final String INDEX = P3_PATH + "index";// 引导页
	public static final String LOGIN = P3_PATH + "login";// 通行证登录
	public static final String REGISTER = P3_PATH + "register";// 注册
	public static final String SMS = P3_PATH + "sendSms";// 发送短信
	public static final String COMPLETE_INFO = P3_PATH + "completeAllInfo";// 一键登录成功后跳转到完善个人信息接口
	public static final String FORGET_PWD = P3_PATH + "forgetPwd";// 忘记密码
	public static final String ALTER_PWD = P3_PATH + "alterPwd";// 修改密码
	public static final String SEARCH_GOODS = P3_PATH + "searchGoods";// 搜索货源
	/**
	 * Unlike SEARCH_GOODS, this one sits under the shared P2 prefix with its own 'search/v3'
	 * segment.
	 */
	public static final String SEARCH_GOODS_BROKER = P2_PATH + "search/v3/searchGoods";// 搜索货源第二版
	public static final String GOODS_DETAIL = P3_PATH + "goodsDetail";// 运单详情
	public static final String ROB_ORDER = P3_PATH + "robOrder";// 抢单
	public static final String CURRENT_ORDER_LIST = P3_PATH + "currentOrderList";// 当前运单
	public static final String HISTORY_ORDER_LIST = P3_PATH + "historyOrderList";// 历史运单
	public static final String ALL_ORDER_LIST = P3_PATH + "all_order_list";// 全部运单
	public static final String ORDER_DETAIL = P3_PATH + "orderDetail";// 订单详情
	public static final String ORDER_SHARE = P2_PATH + "order/share_goods";//分享订单
	public static final String USER_INFO = P3_PATH + "userInfo";// 用户中心
	public static final String MY_PROFILE = P3_PATH + "myProfile";// 完善个人信息
	public static final String PROFILE_MODIFY = P3_PATH + "profileModify";// 完善个人信息
	public static final String CAR_INFO_MODIFY = P3_PATH + "carInfoModify";// 完善个人信息-提交
	public static final String MY_EVALUATION = P3_PATH + "myEvaluation";// 用户中心-我的评价列表
	public static final String QUERY_DRIVER_AUTH_NAME = P3_PATH + "queryDriverAuthName";// 通过审核进度查询个人信息
	public static final String ADD_DRIVER_AUTH_NAME_INFO = P3_PATH + "addDriverAuthNameInfo";// 完善个人信息->个人认证
	public static final String QUERY_DRIVER_AUTH_VEHICLE = P3_PATH + "queryDriverAuthVehicle";// 查询车辆信息审核进度
	public static final String ADD_DRIVER_AUTH_VEHICLE_INFO = P3_PATH + "addDriverAuthVehicleInfo";// 完善个人信息->车辆认证
	public static final String MY_FOLLOW = P3_PATH + "myFollow";// 用户中心-关注列表
	public static final String FOLLOW = P3_PATH + "follow";// 关注
	public static final String UN_FOLLOW = P3_PATH + "unFollow";// 取消关注
	public static final String DELIVERED = P3_PATH + "delivered";// 货主中心-已送达的运单
	public static final String NOTIFY_OWNER_BY_SMS = P3_PATH + "notifyOwnerBySms";// 电话未接通的通知货主
	public static final String GOODS_IN_MAP = P3_PATH + "goodsInMap";// 地图找货数据
	public static final String GOODS_SUMMARY = P3_PATH + "goodsSummary";// 地图-某个省份下的数量
	public static final String SHARE_WITH_PHONE = P3_PATH + "shareWithPhone";// 获取微信好友列表
	public static final String SHARE_TO_FRIEND_WITH_PHONE_LIST = P3_PATH + "shareToFriendWithPhoneList";// 分享给手机联系人
	public static final String CONTACTS = P3_PATH + "contacts";// 通讯录
	public static final String VERSION = P3_PATH + "version"; // 升级
	public static final String REPORT_EXCEPTION        = P3_PATH + "report";//上报异常
	/**
	 * Nested under REPORT_EXCEPTION's path, giving 'carrier/api/driver/report/data'.
	 */
	public static final String REPORT_EXCEPTION_LIST   = P3_PATH+ "report/data";//获取异常列表
	/**
	 * Absolute plain-http URL that is complete on its own, so it must not go through
	 * getAbsHttpsUrl.
	 */
	public static final String DEFAULT_FIND_BANNER_URL = "http://m.carrier.example/activity/18/index.html"; //发现页默认返回地址
	// 首页入口页面地址
	public static final String HOME_BOOK_URL = "http://mp.weixin.qq.com/mp/homepage?__biz=MzA4NjYzODk4OQ==&hid=1&sn=32220c5f6719c686a67519ace75c262c#wechat_redirect";
	/**
	 * Complete external addresses whose query strings are already in encoded form; prefixing them
	 * with the service base would give an invalid URL.
	 */
	public static final String HOME_DRIVER_NEW_URL = "http://m.toutiao.com/search/?keyword=%E5%8D%A1%E8%BD%A6&from=search_tab";
	public static final String HOME_DRIVER_URL = "http://mp.weixin.qq.com/mp/homepage?__biz=MzA4NjYzODk4OQ==&hid=1&sn=32220c5f6719c686a67519ace75c262c#wechat_redirect";
	public static final String HOME_DUANZI_URL = "http://m.sohu.com/";
	public static final String HOME_ENJOY_URL = "http://m.sohu.com";
	public static final String HOME_MUSIC_URL = "http://music.baidu.com/home";
	public static final String HOME_NEWS_URL = "http://mp.weixin.qq.com/mp/homepage?__biz=MzA4NjYzODk4OQ==&hid=1&sn=32220c5f6719c686a67519ace75c262c#wechat_redirect";
	public static final String HOME_PICTURE_URL = "http://image.baidu.com/search/wiseindex?tn=wiseindex";
	public static final String FEEDBACK = P3_PATH + "feedback";// 异常反馈
	// 认证信息（小）
	public static final String AUTH_INFO_MINI = P3_PATH + "authInfoMini";
	// 版本升级
	public static final String VERSION_UPDATE_AUTO = P2_PATH + "version/upgrade";
	public static final String UPLOAD_IMAGE = P3_PATH + "uploadImage";
	// 常走路线
	public static final String GET_COMMON_ROUTE = P2_PATH + "user/get_frequentRoute";
	public static final String DEL_COMMON_ROUTE = P2_PATH + "user/del_frequentRoute";
	public static final String ADD_COMMON_ROUTE = P2_PATH + "user/add_frequentRoute";
	//投诉司机
	public static final String COMPLAIN = P3_PATH + "complain";
	public static final String GET_COMPLAINT = P3_PATH + "get_complaint" ;
	//投保功能
	public static final String GET_INSURANCE_LIST = P2_PATH + "insurance/list" ;
	public static final String UPLOAD_INSURANCE_FORM = P2_PATH + "insurance/vehicle/applicant" ;
	//广告图片
	public static final String GET_CHEST_BANNER_PIC = P2_PATH + "adboard/chest" ;
	//常用货源城市
	public static final String GET_MY_COMMON_WORK_CITY = P3_PATH + "myCommonCity";// 常用货源城市
	public static final String ADD_MY_COMMON_WORK_CITY = P3_PATH + "addCommonCity";// 增加常用货源城市
	public static final String DELETE_MY_COMMON_WORK_CITY = P3_PATH + "delCommonCity";// 删除常用货源城市
	//司机端空车压单接口
	public static final String IDLE_VEHICLE_MODIFY = P2_PATH + "idle_vehicle/modify";//空车压单设置接口
	public static final String IDLE_VEHICLE_GET = P2_PATH + "idle_vehicle/get"; //空车压单需求获取接口
	//空车上报接口
	public static final String EMPTY_TRUCK_REPORT = P2_PATH + "idlevehicle/save"; //空车上报
	public static final String EMPTY_TRUCK_REPORT_CANCEL = P2_PATH + "idlevehicle/delete"; //空车上报撤销
	public static final String EMPTY_TRUCK_REPORT_STATE_CHECK = P2_PATH + "idlevehicle/list"; //空车上报状态查询
	//易配件
	public static final String GET_AUTO_PARTS_GOODS_LIST = P2_PATH + "mall/goods/index";// 配件商品列表
	public static final String GET_AUTO_PARTS_GOODS_LIST_DETAIL = P2_PATH + "mall/goods/detail";// 配件商品列表 详情
	public static final String GET_AUTO_PARTS_GOODS_COMMIT_BUY = P2_PATH + "mall/delivery_info/index";// 易配件详情 提交购买
	public static final String GET_AUTO_PARTS_GOODS_ORDER_CREATE = P2_PATH + "mall/order/create";// 易配件订单购买
	public static final String GET_AUTO_PARTS_ORDER_LIST = P2_PATH + "mall/order/index";// 易配件订单列表
	public static final String GET_AUTO_PARTS_ORDER_MODIFY = P2_PATH + "mall/order/modify";// 易配件取消订单

	public static final String GET_POI_LIST = P2_PATH + "poi/find";// 地点模糊查询接口
	public static final String GET_POI_DETAIL = P2_PATH + "poi/get";// 获取地点详情

	public static final String MESSAGE_LIST = P2_PATH + "message/list";// 站内信
	public static final String MESSAGE_UPDATE = P2_PATH + "message/update";// 站内信

	public static final String QUICK_SEARCH_GOODS = P3_PATH + "quick_search_goods";// 快搜页面获取货源
	//闪赚
	public static final String DUIBA_LOGIN = P2_PATH + "duiba/login";// 闪赚
	public static final String HOME_PAGE_TAB_LIST = P3_PATH + "menue";
	
	//卡片钱包接口
	public static final String KPQ_REG = P2_PATH + "kpq/reg";
	public static final String VIOLATION_QUERY = P3_PATH + "query_illegal"; //查询违章
	/**
	 * Points at an external host rather than the app server, so none of the prefixes apply.
	 */
	public static final String VIOLATION_GET_CAR_TYPE = "http://api.jisuapi.com/illegal/lstype"; //获取车辆类型
	public static final String VIOLATION_GET_CITY = "http://api.jisuapi.com/illegal/carorg"; //获取车辆所属城市
	/**
	 * Relative but outside the carrier/api tree, so getAbsHttpsUrl gives the base followed by
	 * 'mobile/magic/transgress'.
	 */
	public static final String CAR_ILLEGAL = "mobile/magic/transgress";//违章查询
	
	//app拨打货车司机，供中间层和app之间调用
	public static final String USER_FREE_CALL_URL = P2_PATH + "contact/call/doublecall";
	/**
	 * Written out literally, because no prefix constant here covers the owner path.
	 */
	public static final String SEARCH_VEHICLES = "carrier/api/owner/search_vehicles"; //列表筛选车源
	
	//自己分享司机名片
	public static final String DRIVER_INFO = Urls.P2_PATH + "userinfo/share_business_card";
	//流转订单 1推送,2抢单,3重新发货
	public static final String ORDER_JSON_OPER=Urls.P2_PATH+"order/followOrder";
	//搭档加车列表
	public static final String ADD_TRUCKS_LIST=P3_PATH + "favehicle/acceptList";
	/**
	 * Sibling of ADD_TRUCKS_LIST, resolving to 'carrier/api/driver/favehicle/accept'.
	 */
	public static final String ADD_TRUCKS_BROKER=P3_PATH + "favehicle/accept";
	
	/**
	 * 获取带https前缀的url
	 *
	 * @param relativeUrl 不带http的相对路径
	 */
	public static String getAbsHttpsUrl(String relativeUrl) {
		// Plain concatenation with no separator or null check; relative paths carry no leading
		// slash, so getAbsHttpsUrl(LOGOUT) is the base followed directly by
		// 'carrier/api/driver/logout'.
		return FrameworkConfig.serviceHttpsBaseUrl() + relativeUrl;
	}
}
