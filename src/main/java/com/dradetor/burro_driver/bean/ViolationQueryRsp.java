/*
 * Traffic violation query response: data holds totals as strings plus a list of ViolationRecord
 * entries.
 */
package com.dradetor.burro_driver.bean;

import com.dradetor.framework.bean.BaseResponse;

import java.util.List;

public class ViolationQueryRsp extends BaseResponse{
	public Data data;
	public static class Data
	{
		/**
		 * The totals are strings, so callers must parse them before doing arithmetic, and nothing
		 * keeps them consistent with the list.
		 */
		public String illegalCount;
		public String illegalPriceCount;
		public String illegalScoreCount;
		public List<ViolationRecord> list;
		
	}
	public static class ViolationRecord
    {
        /**
         * time is a long while price and score are strings; the record does no parsing or unit
         * conversion.
         */
        public long time;
        public String address;
        public String price;
        public String score;
        public String id;
        public String legalnum;
        public String content;
    }
}
