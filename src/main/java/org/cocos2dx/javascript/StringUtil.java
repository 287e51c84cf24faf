package org.cocos2dx.javascript;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 字符串与 JSON 辅助工具类
 * <p>
 * 提供空字符串判断、JSON 转 Map 等常用方法。
 */
public final class StringUtil {

    private StringUtil(){}
    /**
     * 判断字符串是否为空（null、空串或仅空白视为空）
     *
     * @param content 待判断的字符串
     * @return 为空返回 true，否则 false
     */
    public static Boolean isEmpty(String content){
        // Whitespace-only counts as empty: " \t" gives true, " a " gives false.
        if(content == null){
            return true;
        }

        if(content.trim().length() == 0){
            return true;
        }
        return false;
    }

    /**
     * 将 JSON 字符串解析为 Map
     *
     * @param jsonStr JSON 格式字符串
     * @return 键值对 Map，解析失败时抛出 RuntimeException
     */
    public static Map<String, Object> jsonToMap(String jsonStr) {
        try {
            Map<String, Object> resultMap = new HashMap<>();
            // Only top-level keys are copied; nested values stay JSONObject or JSONArray, and JSON
            // null stays JSONObject.NULL. Invalid JSON or a top-level array ends as
            // RuntimeException.
            JSONObject jsonObject = new JSONObject(jsonStr);
            Iterator<String> keys = jsonObject.keys();
            while(keys.hasNext()){
                String key = keys.next();
                resultMap.put(key,jsonObject.get(key));
            }

            return resultMap;
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }

    }
}
