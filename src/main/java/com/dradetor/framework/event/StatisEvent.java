/*
 * Event-name strings for statistics tracking, covering login, SMS code, resign, adding goods,
 * choosing or calling a car, calling an owner or a line company, and reading contacts. The string
 * value is what gets recorded, not the field name, so changing a value changes the recorded name.
 */
package com.dradetor.framework.event;

/**
 * 统计的事件名
 */
public class StatisEvent {

    public static final String LoginSuccEvent = "login";

    public static final String SmscodeSuccEvent = "sms";

    public static final String ResignSuccEvent = "resign";

    public static final String AddgoodsSuccEvent = "addGoods";

    public static final String ChooseCarEvent = "chooseCar";

    public static final String CallCarEvent = "callCar";

    public static final String CallOwnerEvent = "callOwner";

    public static final String ReadPhoneContacts = "readContacts";

    public static final String CallLineCompanyEvent = "callLineCompany";
}
