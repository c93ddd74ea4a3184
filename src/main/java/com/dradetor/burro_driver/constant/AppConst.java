/*
 * Holds string constants: an app id for the text-to-speech SDK, event action names grouped in
 * LogActions and operation types grouped in LogOperation. All are compile-time constants, so
 * callers hold copies of the values and must be recompiled if a value changes.
 */
package com.dradetor.burro_driver.constant;

public class AppConst {

	// 科大讯飞 TTS App Id
	public static final String TTS_APPID = "YOUR_TTS_APPID";

	/**
	 * Each action value is a lowercase string with underscores; the values are all distinct, so
	 * one action is never mistaken for another.
	 */
	public static class LogActions {
		public static final String CLICK_BAIBAOXIANG = "click_baibaoxiang"; // 点击百宝箱
		public static final String CLICK_CHEXIAN = "click_chexian"; // 车线tab
		public static final String CLICK_POI_CANGUAN = "click_poi_canguan"; // 餐馆tab
		public static final String CLICK_POI_CHAOSHI = "click_poi_chaoshi"; // 超市tab
		public static final String CLICK_POI_FUWUQU = "click_poi_fuwuqu"; // 服务区tab
		public static final String CLICK_POI_JIAYOUZHAN = "click_poi_jiayouzhan"; // 加油站tab
		public static final String CLICK_POI_LUNTAIXIULI = "click_poi_luntaixiuli"; // 轮胎修理tab
		public static final String CLICK_POI_QICHEXIULI = "click_poi_qichexiuli"; // 汽车修理tab
		public static final String CLICK_POI_TINGCHECHANG = "click_poi_tingchechang"; // 停车场tab
		public static final String CLICK_POI_WULIUYUANQU = "click_poi_wuliuyuanqu"; // 物流园区tab
		public static final String CLICK_POI_YINHANG = "click_poi_yinhang"; // 银行tab
		public static final String CLICK_CAR_SURROUND = "click_car_surround"; // 找车周边
	}

	/**
	 * Only two operation types are defined: pv and click.
	 */
	public static class LogOperation {
		public static final String PV = "pv"; // 页面显示事件
		public static final String CLICK = "click"; // 按钮点击事件
	}
}
