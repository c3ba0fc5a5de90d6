/*
 * Maps between JSON text and Java objects: it parses a server response into a fixed code/msg/data
 * map, serializes an object's declared fields by reflection, and creates model instances whose
 * properties are filled through ModelReflector. bindModelList parses a JSON array and hands each
 * element to bindModel. Every method catches its own exceptions, logs them and returns null.
 */
package com.ff.gamesdk.util;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/** json对象映射器 */
public class ObjectMapper {

    /** 数据绑定到MAP */
    public static Map<String, Object> bindDataToMap(String jsonStr) {
        Map<String, Object> map = null;
        try {
            JSONObject object = new JSONObject(jsonStr);
            map = new HashMap<String, Object>();
            String err = "";
            // Missing keys are tolerated: a failed lookup leaves the empty default and the
            // fallback key is tried.
            try {
                err = object.getString("err");
            } catch (Exception e) {

            }
            // The code comes from "err" when present, else from "code"; the message likewise from
            // "msg", else "message". Example: {"code":0,"message":"ok","data":{"id":5}} gives code
            // "0", msg "ok" and data "{"id":5}".
            if (StringUtils.isNull(err)) {
                try {
                    err = object.getString("code");
                } catch (Exception e) {

                }
            }
            map.put("code", err);
            String msg = "";

            try {
                msg = object.getString("msg");
            } catch (Exception e) {

            }
            if (StringUtils.isNull(msg)) {
                try {
                    msg = object.getString("message");
                } catch (Exception e) {

                }
            }
            map.put("msg", msg);
            // Unlike code and msg, data is required: without a "data" key getString throws and the
            // whole map becomes null.
            String data = object.getString("data");
            map.put("data", data);

        } catch (Exception e) {
            LogDebugger.exception(e.getMessage());
            map = null;
        }
        return map;
    }

    /** 对象序列化为json */
    public static String bindJson(Object obj) {
        JSONObject json = new JSONObject();
        try {
            Class<? extends Object> classType = obj.getClass();
            // Only fields declared on the object's own class are read, static ones included, and
            // inherited fields are not; each value is stored as its toString text and null fields
            // are left out.
            Field[] fields = classType.getDeclaredFields();
            if (fields != null) {
                for (int i = 0; i < fields.length; i++) {
                    // 获取成员变量
                    Field field = classType.getDeclaredField(fields[i].getName());
                    field.setAccessible(true);
                    Object value = field.get(obj);
                    if (value != null) {
                        json.put(fields[i].getName(), value.toString());
                    }
                }
            }
            return json.toString();
        } catch (Exception e) {
            LogDebugger.exception(e.getMessage());
            // A null obj fails at getClass and also ends here.
            return null;
        }
    }

    /** 根据字符串反序列为实体类对象 */
    public static Object bindModel(String jsonStr, Class<?> modelClass) {
        try {
            JSONObject object = new JSONObject(jsonStr);
            Object model;
            try {
                // newInstance needs an accessible no-argument constructor; otherwise the exception
                // is logged and null is returned.
                model = modelClass.newInstance();
                Iterator<?> it = object.keys();
                while (it.hasNext()) {
                    String key = it.next().toString();
                    // Every value, nested objects included, is passed in its string form; which
                    // keys set a property is decided by ModelReflector.
                    ModelReflector.setProperty(model, key, object.get(key).toString());
                }
                return model;
            } catch (IllegalAccessException e) {
                LogDebugger.exception(e.getMessage());
            } catch (java.lang.InstantiationException e) {
                LogDebugger.exception(e.getMessage());
            }
        } catch (Exception e) {
            LogDebugger.exception(e.getMessage());
            return null;
        }
        return null;
    }

    /** 批量数据绑定 */
    @SuppressWarnings({
        "unchecked",
        "rawtypes"
    })
    public static List bindModelList(String jsonStr, Class<?> modelClass) {
        List pojoList = null;
        try {
            JSONArray object = new JSONArray(jsonStr);
            pojoList = new ArrayList();
            for (int i = 0; i < object.length(); i++) {
                // Elements that fail to bind are skipped, so the list can be shorter than the
                // array; an empty array gives an empty list and invalid JSON gives null.
                Object pojo = bindModel(object.get(i).toString(), modelClass);
                if (pojo != null) {
                    pojoList.add(pojo);
                }
            }
        } catch (Exception e) {
            LogDebugger.exception(e.getMessage());
            pojoList = null;
        }
        return pojoList;
    }
}
