/*
 * Reads and rewrites a place hierarchy kept in the City table, where each row has a name, a code,
 * a parent code and a level. Names are turned into codes, and rows whose parent code matches are
 * listed, to go down from provinces to cities to counties. The nested-array methods build on one
 * another: getAllCounty calls getAllCity, which calls getAllProvince and getCitiesInProvince.
 * replaceCities swaps the whole table for rows built from a server response.
 */
package com.dradetor.burro_driver.db;

import com.dradetor.framework.bean.CityDataRsp;

import java.lang.reflect.Array;
import java.util.List;

public class CityHelper {
	/**
	 * Parent code of top-level rows; getProvinceCode matches provinces by this value, not by
	 * level.
	 */
	private static final String COUNTRY_CODE = "1000000000";
	/**
	 * Level values stored on rows; every name lookup pairs the name with one of them.
	 */
	public static final int LEVEL_PROVINCE = 3;
	public static final int LEVEL_CITY = 4;
	public static final int LEVEL_COUNTY = 5;

	public static String[] getCitiesInProvince(final String province) {
		String code = getCode(province, LEVEL_PROVINCE);
		CityDao cityDao = DaoHelper.getInstance().getCityDao();
		// Children are found by parent code, so the result holds every row directly below the
		// province, whatever its level.
		List<City> cities = cityDao.queryBuilder()
				.where(CityDao.Properties.PCode.eq(code))
				.list();
		String[] cityArray = null;
		if (cities != null) {
			int size = cities.size();
			cityArray = new String[size];
			for (int i=0;i<size;i++) {
				cityArray[i] = cities.get(i).getName();
			}
		}
		return cityArray;
	}

	public static String[] getCountiesInCity(final String city) {
		// Only the name and level 4 are matched, so two cities with the same name make unique()
		// fail, since it expects at most one row.
		String code = getCityCode(city);
		CityDao cityDao = DaoHelper.getInstance().getCityDao();
		List<City> counties = cityDao.queryBuilder()
				.where(CityDao.Properties.PCode.eq(code))
				.list();
		String[] countyArray = null;
		if (counties != null) {
			int size = counties.size();
			countyArray = new String[size];
			for (int i=0;i<size;i++) {
				countyArray[i] = counties.get(i).getName();
			}
		}
		return countyArray;
	}

	public static String[] getAllProvince() {
		CityDao cityDao = DaoHelper.getInstance().getCityDao();
		List<City> provinces = cityDao.queryBuilder()
				.where(CityDao.Properties.Level.eq(LEVEL_PROVINCE))
				.list();
		String[] provinceArray = null;
		if (provinces != null) {
			int size = provinces.size();
			provinceArray = new String[size];
			for (int i=0;i<size;i++) {
				provinceArray[i] = provinces.get(i).getName();
			}
		}
		return provinceArray;
	}

	/**
	 * One row per province, in the order getAllProvince returns them, each holding that province's
	 * city names.
	 */
	public static String[][] getAllCity() {
		String[][] cities = null;
		String[] provinces = getAllProvince();
		if (provinces != null) {
			cities = new String[provinces.length][];
			for (int i=0;i<provinces.length;i++) {
				cities[i] = getCitiesInProvince(provinces[i]);
			}
		}
		return cities;
	}

	public static String[][][] getAllCounty() {
		String[][][] counties = null;
		String[][] cities = getAllCity();
		if (cities != null) {
			// The second dimension is the largest city count among provinces, but never less than
			// 30.
			int maxCities = 30;
			for (String[] provinceCities : cities) {
				maxCities = Math.max(maxCities, provinceCities.length);
			}
			int[] cityLengths = new int[] { cities.length, maxCities };
			// Builds a rectangular String[provinces][maxCities][] array whose inner arrays start
			// null; with 12 and 40 cities the width is 40 and the first province keeps 28 null
			// slots.
			counties = (String[][][]) Array.newInstance(String[].class, cityLengths);
			for (int p = 0; p < cities.length; p++) {
				for (int c = 0; c < cities[p].length; c++) {
					counties[p][c] = getCountiesInCity(cities[p][c]);
				}
			}
		}
		return counties;
	}

	public static String getCountryCode() {
		return COUNTRY_CODE;
	}

	/**
	 * Finds a province by its name plus its parent being the country code, unlike getCode, which
	 * matches by level.
	 */
	public static String getProvinceCode(String province) {
		CityDao cityDao = DaoHelper.getInstance().getCityDao();
		City cityEntity = cityDao.queryBuilder()
				.where(CityDao.Properties.Name.eq(province),CityDao.Properties.PCode.eq(COUNTRY_CODE))
				.unique();
		return cityEntity != null ? cityEntity.getCode() : null;
	}

	public static String getCityCode(String city) {
		CityDao cityDao = DaoHelper.getInstance().getCityDao();
		City cityEntity = cityDao.queryBuilder()
				.where(CityDao.Properties.Name.eq(city),CityDao.Properties.Level.eq(LEVEL_CITY))
				.unique();
		return cityEntity != null ? cityEntity.getCode() : null;
	}

	/**
	 * The county is searched only under the resolved city's code, so counties sharing a name in
	 * different cities stay apart; an unknown city gives null.
	 */
	public static String getCountyCode(String city, String county) {
		String cityCode = getCityCode(city);
		if(cityCode != null) {
			CityDao cityDao = DaoHelper.getInstance().getCityDao();
			City cityEntity = cityDao.queryBuilder()
					.where(CityDao.Properties.Name.eq(county),CityDao.Properties.Level.eq(LEVEL_COUNTY),CityDao.Properties.PCode.eq(cityCode))
					.unique();
			return cityEntity != null ? cityEntity.getCode() : null;
		}
		return null;
	}

	private static String getCode(String name, int level) {
		CityDao cityDao = DaoHelper.getInstance().getCityDao();
		City cityEntity = cityDao.queryBuilder()
				.where(CityDao.Properties.Name.eq(name),CityDao.Properties.Level.eq(level))
				.unique();
		return cityEntity != null ? cityEntity.getCode() : null;
	}

	/**
	 * Returns the parent code of the row with this name at this level, or null when none matches.
	 */
	public static String getParentCode(String name, int currentLevel) {
		CityDao cityDao = DaoHelper.getInstance().getCityDao();
		City cityEntity = cityDao.queryBuilder()
				.where(CityDao.Properties.Name.eq(name),CityDao.Properties.Level.eq(currentLevel))
				.unique();
		return cityEntity != null ? cityEntity.getPCode() : null;
	}

	public static String getNameByCode(String code) {
		CityDao cityDao = DaoHelper.getInstance().getCityDao();
		City cityEntity = cityDao.queryBuilder()
				.where(CityDao.Properties.Code.eq(code))
				.unique();
		return cityEntity != null ? cityEntity.getName() : null;
	}

	public static void deleteAllCity() {
		DaoHelper.getInstance().getCityDao().deleteAll();
	}

	public static void insertCities(City[] cities) {
		if(cities != null && cities.length > 0) {
			DaoHelper.getInstance().getCityDao().insertInTx(cities);
		}
	}

	/**
	 * A null or empty array leaves the table untouched. Otherwise every row is deleted first, then
	 * all new rows are inserted in one transaction; the delete is outside that transaction.
	 */
	public static void replaceCities(CityDataRsp.CityItem[] cityItems) {
		if(cityItems != null && cityItems.length > 0) {
			deleteAllCity();
			City[] cities = new City[cityItems.length];
			for(int i=0;i<cityItems.length;i++) {
				// The two double arguments are always 0 here; only name, code, parent code and
				// level come from the response.
				cities[i] = new City(cityItems[i].name,
						cityItems[i].code,
						cityItems[i].parentCode,
						0d, 0d, cityItems[i].level);
			}
			insertCities(cities);
		}
	}
}
