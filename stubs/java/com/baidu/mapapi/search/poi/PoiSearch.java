// Stand-in for the Baidu Map SDK's PoiSearch (a search service, not served by any registry). A bound search finds
// POI_PER_AREA places named after the keyword, spread around the centre of the box (same box and keyword, same
// places and uids); detail searches answer for the places found before. Results reach the listener on the main
// thread, as the SDK's do.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class PoiSearch {
    static final int POI_PER_AREA = 10;
    private static final double GOLDEN_ANGLE = Math.PI * (3 - Math.sqrt(5));
    /** Every place handed out so far, by uid, for the detail search. */
    private static final Map<String, PoiInfo> KNOWN_POIS = new HashMap<String, PoiInfo>();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnGetPoiSearchResultListener listener;
    private boolean destroyed;

    private PoiSearch() {
    }

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    public boolean searchInBound(PoiBoundSearchOption option) {
        if (destroyed || option == null) {
            return false;
        }
        final PoiResult result = boundSearch(option);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                OnGetPoiSearchResultListener l = listener;
                if (l != null && !destroyed) {
                    l.onGetPoiResult(result);
                }
            }
        });
        return true;
    }

    /**
     * Answers only for uids this stub handed out before; the SDK looks any place uid up on Baidu's
     * search service.
     */
    public boolean searchPoiDetail(PoiDetailSearchOption option) {
        if (destroyed || option == null) {
            return false;
        }
        PoiInfo info;
        synchronized (KNOWN_POIS) {
            info = option.poiUid != null ? KNOWN_POIS.get(option.poiUid) : null;
        }
        final PoiDetailResult result = info != null ? new PoiDetailResult(info) : new PoiDetailResult(option.poiUid);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                OnGetPoiSearchResultListener l = listener;
                if (l != null && !destroyed) {
                    l.onGetPoiDetailResult(result);
                }
            }
        });
        return true;
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }

    /**
     * Makes the places up from the box and keyword alone, with no network call, unlike the SDK,
     * which asks Baidu's search service.
     */
    private static PoiResult boundSearch(PoiBoundSearchOption option) {
        LatLngBounds bound = option.bound;
        if (bound == null || TextUtils.isEmpty(option.keyword) || TextUtils.isEmpty(option.keyword.trim())) {
            return new PoiResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, null, null, option.pageNum, 0, 0);
        }
        int capacity = option.pageCapacity > 0 ? option.pageCapacity : 10;
        int totalPages = (POI_PER_AREA + capacity - 1) / capacity;
        int start = option.pageNum * capacity;
        if (option.pageNum < 0 || start >= POI_PER_AREA) {
            return new PoiResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, null, null, option.pageNum, totalPages,
                    POI_PER_AREA);
        }
        String keyword = option.keyword.trim();
        LatLng centre = bound.getCenter();
        double halfLat = (bound.northeast.latitude - bound.southwest.latitude) / 2;
        double halfLng = (bound.northeast.longitude - bound.southwest.longitude) / 2;
        List<PoiInfo> pois = new ArrayList<PoiInfo>();
        int end = Math.min(POI_PER_AREA, start + capacity);
        for (int i = start; i < end; i++) {
            // spread the places evenly over the box (a sunflower pattern), nearest to the centre first
            double fraction = 0.9 * Math.sqrt((i + 0.5) / POI_PER_AREA);
            double angle = i * GOLDEN_ANGLE;
            double lat = centre.latitude + fraction * halfLat * Math.sin(angle);
            double lng = centre.longitude + fraction * halfLng * Math.cos(angle);
            PoiInfo poi = new PoiInfo();
            poi.location = new LatLng(lat, lng);
            poi.name = String.format(Locale.CHINA, "%s%d号", keyword, i + 1);
            poi.address = String.format(Locale.US, "北纬%.5f 东经%.5f", lat, lng);
            poi.uid = uidOf(keyword, lat, lng);
            poi.phoneNum = "";
            pois.add(poi);
        }
        synchronized (KNOWN_POIS) {
            for (PoiInfo poi : pois) {
                KNOWN_POIS.put(poi.uid, poi);
            }
        }
        return new PoiResult(SearchResult.ERRORNO.NO_ERROR, pois, new ArrayList<CityInfo>(), option.pageNum,
                totalPages, POI_PER_AREA);
    }

    private static String uidOf(String keyword, double lat, double lng) {
        String key = String.format(Locale.US, "%s|%.6f|%.6f", keyword, lat, lng);
        return UUID.nameUUIDFromBytes(key.getBytes(Charset.forName("UTF-8"))).toString().replace("-", "")
                .substring(0, 24);
    }
}
