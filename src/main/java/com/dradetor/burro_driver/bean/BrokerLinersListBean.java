/*
 * Response wrapper holding a list of route items. Each item links a begin and an end province and
 * city, both by id and by name. Items compare equal on those eight route fields alone, so two
 * records with different ids, times, status or fail reasons count as the same route.
 */
package com.dradetor.burro_driver.bean;

import com.dradetor.framework.bean.BaseResponse;

import java.io.Serializable;
import java.util.List;

public class BrokerLinersListBean extends BaseResponse implements Serializable {

    public Data data;

    /**
     * This is a non-static inner class, so each Data instance keeps a reference to its enclosing
     * BrokerLinersListBean, which is also Serializable.
     */
    public class Data implements Serializable{

        public List<LinesItem> brokerLinersList;

    }

    public static class LinesItem implements Serializable{
        public String addTime;
        public long beginCity;
        public String beginCityName;
        public long beginProvince;
        public String beginProvinceName;
        public long endCity;
        public String endCityName;
        public long endProvince;
        public String endProvinceName;
        public String failReason;
        public long id;
        public String operMossName;
        public String operMossUid;
        public String operTime;
        public long uid;
        public String updateTime;

        public String valid;


        /**
         * Two items are equal when all four location ids and all four location names match. Two
         * null names count as a match.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            // The getClass comparison, rather than instanceof, means an instance of a subclass
            // never equals a plain LinesItem.
            if (o == null || getClass() != o.getClass()) return false;

            LinesItem that = (LinesItem) o;

            if (beginProvince != that.beginProvince) return false;
            if (beginCity != that.beginCity) return false;
            if (endProvince != that.endProvince) return false;
            if (endCity != that.endCity) return false;
            if (beginProvinceName != null ? !beginProvinceName.equals(that.beginProvinceName) : that.beginProvinceName != null)
                return false;
            if (beginCityName != null ? !beginCityName.equals(that.beginCityName) : that.beginCityName != null)
                return false;
            if (endProvinceName != null ? !endProvinceName.equals(that.endProvinceName) : that.endProvinceName != null)
                return false;
            return endCityName != null ? endCityName.equals(that.endCityName) : that.endCityName == null;

        }

        /**
         * Uses the same eight fields as equals, so equal items get equal hashes. Each long is
         * folded to an int by XOR-ing its high and low halves: for example, (1L << 32) | 5 gives 1
         * ^ 5 = 4. Null names add 0.
         */
        @Override
        public int hashCode() {
            int result = (int) (beginProvince ^ (beginProvince >>> 32));
            result = 31 * result + (int) (beginCity ^ (beginCity >>> 32));
            result = 31 * result + (int) (endProvince ^ (endProvince >>> 32));
            result = 31 * result + (int) (endCity ^ (endCity >>> 32));
            result = 31 * result + (beginProvinceName != null ? beginProvinceName.hashCode() : 0);
            result = 31 * result + (beginCityName != null ? beginCityName.hashCode() : 0);
            result = 31 * result + (endProvinceName != null ? endProvinceName.hashCode() : 0);
            result = 31 * result + (endCityName != null ? endCityName.hashCode() : 0);
            return result;
        }
    }
}
