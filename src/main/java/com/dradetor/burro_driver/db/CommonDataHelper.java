/*
 * Stores lists of named options in the CommonData table, grouped by a type string such as the
 * three constants below. Readers fetch all rows of one type as entities or as name strings, and
 * replaceData swaps one type's rows for fresh ones from a settings response without touching the
 * other types.
 */
package com.dradetor.burro_driver.db;

import com.dradetor.framework.bean.SettingsRsp;

import java.util.ArrayList;
import java.util.List;

public class CommonDataHelper {

	public static final String TYPE_CAR_TYPE = "carType";
	public static final String TYPE_CAR_LENGTH = "carLength";
	public static final String TYPE_GOODS_TYPE = "goodsType";

	public static List<CommonData> getDataArrayList(String type) {
		CommonDataDao cityDao = DaoHelper.getInstance().getCommonDataDao();
		List<CommonData> ls= cityDao.queryBuilder()
				.where(CommonDataDao.Properties.Type.eq(type))
				.list();
		// Callers get an empty list rather than null.
		if (null==ls){
			ls=new ArrayList<CommonData>();
		}
		return ls;
	}

	public static String[] getDataList(String type) {
		CommonDataDao cityDao = DaoHelper.getInstance().getCommonDataDao();
		List<CommonData> list= cityDao.queryBuilder()
				.where(CommonDataDao.Properties.Type.eq(type))
				.list();
		String[] arr=null;
		if (null!=list){
			int size = list.size();
			arr= new String[size];
			for (int i = 0; i < size; i++) {
				arr[i] = list.get(i).getName();
			}
		}
		
		return arr;
	}

	public static void deleteByType(String type) {
		CommonDataDao cityDao = DaoHelper.getInstance().getCommonDataDao();
		cityDao.queryBuilder()
				.where(CommonDataDao.Properties.Type.eq(type))
				.buildDelete()
				.executeDeleteWithoutDetachingEntities();
	}

	public static void insertCommonData(CommonData[] commonDatas) {
		if(commonDatas != null && commonDatas.length > 0) {
			DaoHelper.getInstance().getCommonDataDao().insertInTx(commonDatas);
		}
	}

	public static void replaceData(SettingsRsp.Item[] items, String type) {
		if(items != null && items.length > 0) {
			deleteByType(type);
			CommonData[] commonDatas = new CommonData[items.length];
			for(int i=0;i<items.length;i++) {
				// The item id is passed as both the first and the fourth argument.
				commonDatas[i] = new CommonData(items[i].id,
						items[i].name, type, items[i].id);
			}
			insertCommonData(commonDatas);
		}
	}
}
