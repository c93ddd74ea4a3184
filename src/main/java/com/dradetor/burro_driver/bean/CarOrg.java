/*
 * Plain data holder for a province list of vehicle registration rules. Each province, and each
 * city inside it, carries an authority code, engine and frame number rules, and serial number
 * settings.
 */
package com.dradetor.burro_driver.bean;

import java.util.List;

public class CarOrg {
    public List<Province> data;


    public static class Province {
        /**
         * 直接上牌所属机构（用于非查询的传参）
         */
        public String carorg;
        /**
         * 引擎号码规则(默认6为数字)
         */
        public String engineno;
        /**
         * 梭车架号规则（默认6位数字）
         */
        public String frameno;
        public String province;
        /**
         * Cities of this province, each repeating the same rule fields at city level.
         */
        public List<City> list;

        /**
         * 上牌流水号规则(默认3位数字)
         */
        public String lsnum;

        /**
         * 上牌流水号前缀(默认空字符串)
         */
        public String lsprefix;
    }

    public static class City {
        public String carorg;
        public String city;
        public String engineno;
        public String frameno;
        public String lsnum;
        public String lsprefix;
    }
}
