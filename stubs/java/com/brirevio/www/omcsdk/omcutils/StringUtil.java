// Stand-in for the OMC SDK's string helpers.
package com.brirevio.www.omcsdk.omcutils;

import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.LinkedHashMap;
import java.util.Map;

public class StringUtil {

    /**
     * [{"1":"http://a"},{"2":"http://b"}] → {1=http://a, 2=http://b}, in order; empty text gives
     * an empty map.
     */
    public static Map<String, String> listToMap(String list) {
        Map<String, String> map = new LinkedHashMap<>();
        if (TextUtils.isEmpty(list)) return map;
        for (JsonElement item : JsonParser.parseString(list).getAsJsonArray()) {
            for (Map.Entry<String, JsonElement> e : item.getAsJsonObject().entrySet()) {
                map.put(e.getKey(), e.getValue().getAsString());
            }
        }
        return map;
    }
}
