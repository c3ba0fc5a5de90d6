/*
 * Thin helpers over ObjectMapper that bind JSON text to a model object, a list or a response map,
 * plus a lookup of one top-level value by key.
 */
package com.ff.gamesdk.util;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

    /** 数据绑定 */
    public static Object bindData(Object data, Class<?> modelClass) {
        // Any object is accepted because its toString is parsed, so a JSONObject or a raw JSON
        // string works alike; null input returns null without calling the mapper.
        if (data == null) {
            return null;
        }
        return ObjectMapper.bindModel(data.toString(), modelClass);
    }

    /** 批量数据绑定 */
    public static List<?> bindDataList(Object data, Class<?> modelClass) {
        if (data == null) {
            return null;
        }
        return ObjectMapper.bindModelList(data.toString(), modelClass);
    }

    /** 数据绑定到MAP */
    public static Map<String, Object> bindDataToModel(String jsonStr) {
        return ObjectMapper.bindDataToMap(jsonStr);
    }

    /** 获取指定节点值 */
    public static String getValue(String jsonStr, String key) {
        String value = null;
        // Only text that starts with { and ends with } is parsed; arrays, null input or invalid
        // JSON give null.
        if (jsonStr != null && key != null && jsonStr.startsWith("{") && jsonStr.endsWith("}")) {
            try {
                JSONObject json = new JSONObject(jsonStr);
                Iterator<?> it = json.keys();
                while (it.hasNext()) {
                    String k = it.next().toString();
                    // Keys match ignoring case and the first match in iteration order wins; a
                    // nested value comes back as its JSON text, e.g. {"Data":{"a":1}} with key
                    // "data" gives {"a":1}.
                    if (k.equalsIgnoreCase(key)) {
                        value = json.get(k).toString();
                        break;
                    }
                }
            } catch (JSONException e) {
                LogDebugger.exception(e.getMessage());
            }
        }
        return value;
    }
}
