package com.dradetor.framework.utils;

import android.text.TextUtils;

import org.json.JSONObject;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class StringUtil {

    private static final String[] ADDRESS_SUFFIX = {"特别行政区", "维吾尔自治区", "壮族自治区", "回族自治区", "自治区", "省", "市"};

    /**
     * 去掉省市名称的后缀（省、市、自治区等），如 "河北省" -> "河北"，"石家庄市" -> "石家庄"
     */
    public static String getPureProvinceOrCity(String name) {
        if (TextUtils.isEmpty(name)) {
            return name;
        }
        String pure = name.trim();
        for (String suffix : ADDRESS_SUFFIX) {
            if (pure.length() > suffix.length() && pure.endsWith(suffix)) {
                return pure.substring(0, pure.length() - suffix.length());
            }
        }
        return pure;
    }

    /**
     * 拼接 "省 市"；市为空、"全境" 或与省相同时只返回省
     */
    public static String getProvinceAndCity(String province, String city) {
        if (TextUtils.isEmpty(province)) {
            return TextUtils.isEmpty(city) ? "" : city;
        }
        if (TextUtils.isEmpty(city) || "全境".equals(city) || province.equals(city)) {
            return province;
        }
        return province + " " + city;
    }

    /**
     * 把 "k1=v1&k2=v2" 形式（或 JSON 对象形式）的字符串转成 Map
     *
     * @param src    源字符串
     * @param decode 是否对 value 做 URL 解码
     */
    public static Map<String, String> string2Map(String src, boolean decode) {
        Map<String, String> map = new HashMap<String, String>();
        if (TextUtils.isEmpty(src)) {
            return map;
        }
        String str = src.trim();
        if (str.startsWith("{")) {
            try {
                JSONObject json = new JSONObject(str);
                Iterator<String> keys = json.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    map.put(key, json.optString(key));
                }
                return map;
            } catch (Exception e) {
                LogUtil.e("StringUtil", "string2Map json error: " + e.getMessage());
            }
        }
        String[] pairs = str.split("&");
        for (String pair : pairs) {
            if (TextUtils.isEmpty(pair)) {
                continue;
            }
            int index = pair.indexOf('=');
            String key = index >= 0 ? pair.substring(0, index) : pair;
            String value = index >= 0 ? pair.substring(index + 1) : "";
            if (decode) {
                try {
                    value = URLDecoder.decode(value, "UTF-8");
                } catch (Exception e) {
                    LogUtil.e("StringUtil", "string2Map decode error: " + e.getMessage());
                }
            }
            map.put(key, value);
        }
        return map;
    }
}
