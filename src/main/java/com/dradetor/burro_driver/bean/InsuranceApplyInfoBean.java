/*
 * Serializable form for an insurance application: applicant details, vehicle identity and
 * registration data, and three integer codes. Registration dates are strings holding numeric
 * timestamps, while capacity, business type and ownership are ints. toString prints every field.
 */
package com.dradetor.burro_driver.bean;

import java.io.Serializable;

public class InsuranceApplyInfoBean implements Serializable{
    /**
     "insuranceId": 1,
     "applicantName": "投保人姓名",
     "applicantIdCard" : "投保人身份证号",
     "applicantContact" : "联系方式"。
     "applicantAddress" : "被保险人地址",
     "name": "车辆名称",不能为空，最多255字符
     "license": "车牌号",不能为空，最多255字符
     "licenseGrantDay": "1490189738" 车辆发证日期 （数字时间戳）,长度为5-20
     "licenseRegDay": "1490189738" 车辆注册日期 （数字时间戳）,长度为5-20
     "number" : "VIN号",不能为空，最多255字符
     "engineNumber" : "发动机号",不能为空，最多255字符
     "capacity": 3, 注册吨位,必须为整数
     "bizType": 0, 业务种类,必须为整数
     "belongType": 0, 车辆所属,必须为整数，值只有0,1
     */
    public int insuranceId;
    public String applicantName;
    public String applicantIdCard;
    public String applicantContact;
    public String applicantAddress;
    public String name;
    public String license;
    /**
     * Kept as String, so a timestamp such as 1490189738 passes through unparsed; nothing in this
     * class checks its length or format.
     */
    public String licenseGrantDay;
    public String licenseRegDay;
    public String number;
    public String engineNumber;
    /**
     * Primitive ints read 0 when never set, so an unset capacity, bizType or belongType looks the
     * same as an explicit 0.
     */
    public int capacity;
    public int bizType;
    public int belongType;

    /**
     * Covers all fourteen fields in declaration order. Ints print bare and strings single-quoted,
     * with a null shown as null.
     */
    @Override
    public String toString() {
        return "InsuranceApplyInfoBean{" +
                "insuranceId=" + insuranceId +
                ", applicantName='" + applicantName + '\'' +
                ", applicantIdCard='" + applicantIdCard + '\'' +
                ", applicantContact='" + applicantContact + '\'' +
                ", applicantAddress='" + applicantAddress + '\'' +
                ", name='" + name + '\'' +
                ", license='" + license + '\'' +
                ", licenseGrantDay='" + licenseGrantDay + '\'' +
                ", licenseRegDay='" + licenseRegDay + '\'' +
                ", number='" + number + '\'' +
                ", engineNumber='" + engineNumber + '\'' +
                ", capacity=" + capacity +
                ", bizType=" + bizType +
                ", belongType=" + belongType +
                '}';
    }
}
