/*
 * Holds the action-tracking keys for the community service shortcuts. Most of them are
 * "community." plus a name, and CarMall adds a further segment after CAR_MALL.
 */
package com.dradetor.burro_driver.action.enums;

public final class TreasureAction {
	private static final String TREASURE = "community.";
	
	public final static String GOTO_FILLING_STATION = TREASURE + "goto_filling_station";
	public final static String GOTO_TIRE_REPAIR = TREASURE + "goto_tire_repair";
	public final static String GOTO_LOGISTICS_PARK = TREASURE + "goto_logistics_park";
	public final static String GOTO_RESTAURANT = TREASURE + "goto_restaurant";
	public final static String GOTO_AUTO_REPAIR = TREASURE + "goto_auto_repair";
	public final static String GOTO_SERVICE_AREA = TREASURE + "goto_service_area";
	public final static String GOTO_BANK = TREASURE + "goto_bank";
	public final static String GOTO_SUPERMARKET = TREASURE + "goto_supermarket";
	public final static String GOTO_CAR_PARK = TREASURE + "goto_car_park";
	public final static String ILLEGAL_QUERY = TREASURE + "illegal_query";
	/**
	 * The name differs from the value segment: the value is "community.goto_car_mall".
	 */
	public final static String CAR_MALL = TREASURE + "goto_car_mall";
	public final static String CAR_INSURANCE = TREASURE + "goto_car_insurance";
	/**
	 * Unlike its neighbours, this value is a literal with a "desk." prefix and does not use
	 * TREASURE.
	 */
	public final static String DESK_GOTO_CAR_INSURANCE = "desk.goto_IllegalQuery";
	
	public static final class CarMall {
		/**
		 * CAR_MALL has no trailing dot, so the result is "community.goto_car_mall.switchto_image".
		 */
		public final static String SWITCHTO_IMAGE = CAR_MALL + ".switchto_image";
	}
}
