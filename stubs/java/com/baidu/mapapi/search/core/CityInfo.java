// Stand-in for the Baidu Map SDK's CityInfo (not served by any registry): a city suggested by a POI search.
package com.baidu.mapapi.search.core;

public class CityInfo {
    public String city;
    public int num;
}
