/*
 * Holds a response whose data carries a list of route lines, each running from a begin province
 * and city to an end province and city. Each line item defines equality by route alone. Items with
 * the same four IDs and four names compare equal and hash alike, even when their id, uid, time
 * fields or valid state differ.
 */
package com.dradetor.burro_driver.fit;

import com.dradetor.framework.bean.BaseResponse;

import java.io.Serializable;
import java.util.List;

public class BrokerLinersListBean extends BaseResponse implements Serializable{

    public Data data;

    /**
     * Non-static inner class, so each Data instance belongs to an enclosing BrokerLinersListBean.
     */
    public class Data implements Serializable {

        public List<LinesItem> brokerLinersList;

    }

    public static class LinesItem implements Serializable {
        public long id;// 	int	line_id	Y
        public long beginProvince;// 	int	始发地省份ID	Y
        public long beginCity;// 	int	始发地城市ID	Y
        public long endProvince;// 	int	目的地省份ID	Y
        public long endCity;// 	int	目的地城市ID	Y
        public String beginProvinceName;// 	string	始发地省份名称	Y
        public String beginCityName;// 	string	始发地城市名称	Y
        public String endProvinceName;// 	string	目的地省份名称	Y
        public String endCityName;// 	string	目的地城市名称	Y
        public long uid;// 	int	经纪人ID	Y
        public String addTime;// 	date	增加时间	Y
        public String updateTime;// 	date	修改时间
        public String operMossUid;// 	int	最后操作的mossUid
        public String operMossName;// 	string	最后操作的mossUid对应的名称
        public String operTime;// 	date	操作时间	Y
        public String valid;// 	string	有效状态	N: 无效 Y： 有效	Y
        public String failReason;// 	string	无效原因

        /**
         * Compares only the four location IDs and the four location names; id, uid, the time
         * fields, the operator fields, valid and failReason play no part. Two null names count as
         * equal, while a null name against a non-null one does not.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            LinesItem linesItem = (LinesItem) o;

            if (beginProvince != linesItem.beginProvince) return false;
            if (beginCity != linesItem.beginCity) return false;
            if (endProvince != linesItem.endProvince) return false;
            if (endCity != linesItem.endCity) return false;
            if (beginProvinceName != null ? !beginProvinceName.equals(linesItem.beginProvinceName) : linesItem.beginProvinceName != null)
                return false;
            if (beginCityName != null ? !beginCityName.equals(linesItem.beginCityName) : linesItem.beginCityName != null)
                return false;
            if (endProvinceName != null ? !endProvinceName.equals(linesItem.endProvinceName) : linesItem.endProvinceName != null)
                return false;
            return endCityName != null ? endCityName.equals(linesItem.endCityName) : linesItem.endCityName == null;

        }

        /**
         * Mixes the same eight fields that equals compares, so equal items always give equal
         * hashes. Each long is folded to an int by XORing its high and low 32 bits, so
         * beginProvince 5 gives 5 ^ 0 = 5. Each next field is added to 31 times the running
         * result, and a null name adds 0.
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
