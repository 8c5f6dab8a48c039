/*
 * Converts between JSON text and string-keyed maps or string lists with Gson, creating a new Gson
 * instance on each call. The two parsing methods return an empty, mutable collection for null or
 * empty input, or for the literal null in any letter case, without calling Gson.
 */
package com.sollavo.im.sdk.utils.local.storage;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JsonUtils {

    /**
     * map转json string
     * @param map
     * @param <T>
     * @return
     */
    public static <T> String mapToJson(Map<String, T> map) {

        Gson gson = new Gson();
        String jsonStr = gson.toJson(map);
        return jsonStr;
    }

    /**
     * json String转map
     * @param jsonStr
     * @return
     */
    public static Map<String, String> jsonToMap(String jsonStr) {
        // Upper-casing first makes "null", "Null" and "NULL" all count as empty input.
        if (TextUtils.isEmpty(jsonStr) || TextUtils.equals(jsonStr.toUpperCase(), "NULL")) {
            return new HashMap<>();
        }
        Gson gson = new Gson();
        Map<String, String> str = gson.fromJson(jsonStr, Map.class);
        return str;
    }

    /**
     * 	将json字符串转换为List<String></>
     *
     * @param string
     * @return {@link List}<{@link String}>
     */
    public static List<String> jsonToList(String string) {

        if (TextUtils.isEmpty(string) || TextUtils.equals(string.toUpperCase(), "NULL")) {
            return new ArrayList<>();
        }
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        // The TypeToken keeps the List<String> element type that erasure would otherwise drop, so
        // Gson parses into that exact type.
        List<String> lists = gson.fromJson(string, new TypeToken<List<String>>() {}.getType());
        return lists;
    }

    /**
     * 	将List转换为json字符串，不做HTML转义
     *
     * @param lists
     * @return {@link String}
     */
    public static String listToJson(List<?> lists){
        // With HTML escaping off, characters such as <, > and = appear as they are in the output
        // instead of as unicode escapes.
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        String jsonStr = gson.toJson(lists);
        return jsonStr;
    }

}
