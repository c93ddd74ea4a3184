package com.dradetor.framework.statistic;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 生成行为日志的meta（JSON字符串）
 */
public class ActionExtrasUtil {

    /**
     * @param keyValues 依次为 key1, value1, key2, value2 ...
     * @return json字符串
     */
    public static String getMeta(Object... keyValues) {
        JSONObject jo = new JSONObject();
        if (keyValues != null) {
            // Arguments are read as pairs. A trailing key without a value is dropped, a null key
            // skips its pair, and a null value is written as JSON null. For example, ("a", 1, "b")
            // gives {"a":1}.
            for (int i = 0; i + 1 < keyValues.length; i += 2) {
                Object key = keyValues[i];
                if (key == null) {
                    continue;
                }
                Object value = keyValues[i + 1];
                try {
                    jo.put(String.valueOf(key), value == null ? JSONObject.NULL : value);
                } catch (JSONException e) {
                    // put throws for NaN or infinite numbers, and that pair is left out.
                    e.printStackTrace();
                }
            }
        }
        return jo.toString();
    }

    /**
     * 司机端货源相关日志的meta
     */
    public static String getMetaDriverString(Object ownerId, String orderId) {
        return getMeta("ownerId", ownerId, "orderId", orderId);
    }
}
