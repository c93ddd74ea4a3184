// Stand-in for the Baidu Map SDK's PoiDetailResult (not served by any registry): the details of one place.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailResult extends SearchResult {
    private final String uid;
    private final String name;
    private final String address;
    private final String telephone;
    private final String shopHours;
    private final LatLng location;

    PoiDetailResult(String uid) {
        super(ERRORNO.RESULT_NOT_FOUND);
        this.uid = uid;
        this.name = null;
        this.address = null;
        this.telephone = null;
        this.shopHours = null;
        this.location = null;
    }

    PoiDetailResult(PoiInfo info) {
        super(ERRORNO.NO_ERROR);
        this.uid = info.uid;
        this.name = info.name;
        this.address = info.address;
        this.telephone = info.phoneNum != null ? info.phoneNum : "";
        this.shopHours = "";
        this.location = info.location;
    }

    public String getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getTelephone() {
        return telephone;
    }

    public String getShopHours() {
        return shopHours;
    }

    public LatLng getLocation() {
        return location;
    }
}
