/*
 * Holds a flat string-to-string configuration parsed from a JSON object and writes chosen keys
 * back out as JSON text. parse fills _mapConfig through parseJson and keeps the raw text.
 * getConfig, getInt and getBoolean read from that map. toString walks a caller-given key list
 * through pushObject, which uses the static push helpers to append to one shared StringBuffer.
 * _mapConfig stays null until parse or addConfig runs, so the readers need one of those calls
 * first.
 */
package com.prirotor.yh01.asr;

import android.util.Log;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * <p>
 * 用于处理JSon格式数据
 * <p>
 */
public class JsonConfig {
    private HashMap<String, String> _mapConfig;           // 保存所有的Config
    public String _configString;                          // 原始配置数据

    // 解析Json字符串，并将其转换成Map列表
    public static HashMap<String, String> parseJson(String configString) {
        // Returns an empty map for null or empty input. Returns null when the text is not a JSON
        // object, or when any value fails getAsString, for example a nested object or array. A
        // LinkedHashMap keeps the keys in document order.
        HashMap<String, String> config = null;
        try {
            config = new LinkedHashMap<>();
            if (configString != null && !configString.isEmpty()) {
                JsonObject obj = new JsonParser().parse(configString).getAsJsonObject();
                Set<Entry<String, JsonElement>> entries = obj.entrySet();
                for (Entry<String, JsonElement> entry : entries) {
                    String key = entry.getKey();
                    String value = entry.getValue().getAsString();
                    config.put(key, value);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            config = null;
        }

        return config;
    }

    public static void pushKey(StringBuffer sb, final String key) {
        pushString(sb, key);
        sb.append(':');
    }

    public static void pushString(StringBuffer sb, String value) {
        sb.append('"').append(value).append('"');
    }

    public static void pushValue(StringBuffer sb, String value) {
        sb.append(value);
    }

    // 添加配置数据
    public void addConfig(String key, String value) {
        if (_mapConfig == null) {
            _mapConfig = new HashMap<String, String>();
        }
        // Once parse has run, new keys join its LinkedHashMap after the parsed ones. A repeated
        // key replaces the old value.
        _mapConfig.put(key, value);
    }

    public void dumpAll() {
        for (String key : getAllKeys()) {
            Log.d("YH01_ASR", key + "=" + _mapConfig.get(key));
        }
    }

    // 获取数据
    public Set<String> getAllKeys() {
        return _mapConfig.keySet();
    }

    public boolean getBoolean(String name, boolean defaultValue) {
        String value = getConfig(name);
        if (value != null && !value.isEmpty()) {
            // Any non-empty value other than exactly "true", such as "TRUE" or "1", gives false,
            // not the default.
            defaultValue = value.equals("true") ? true : false;
        }

        return defaultValue;
    }

    // 根据KEY获取数值
    public String getConfig(String key) {
        return _mapConfig.get(key);
    }

    public int getInt(String name, int defaultValue) {
        String value = getConfig(name);
        if (value != null) {
            try {
                // Text that is not a whole decimal int, such as "12a" or "3.5", throws here and
                // leaves the default in place.
                defaultValue = Integer.parseInt(value);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return defaultValue;
    }

    // 解析配置数据
    public boolean parse(String configString) {
        _configString = configString;
        _mapConfig = parseJson(configString);

        return _mapConfig != null;
    }

    /**
     * Appends nothing when the key has no value, so an absent key leaves no stray comma.
     * TYPE_STRING values are quoted; every other type is written raw, as a number or true/false
     * would be.
     */
    public void pushObject(StringBuffer sb, String key, int type, boolean isFirst) {
        String value = _mapConfig.get(key);
        if (value != null) {
            if (!isFirst) {
                sb.append(',');
            }
            pushKey(sb, key);
            if (type == GlobalDefine.TYPE_STRING) {
                pushString(sb, value);
            } else {
                pushValue(sb, value);
            }
        }
    }

    // 将数据转换成Json格式文本
    public String toString(String[] keys, Map<String, Integer> valueTypeMap) {
        StringBuffer sb = new StringBuffer();
        sb.append('{');
        for (int i = 0; i < keys.length; i++) {
            Integer intType = valueTypeMap.get(keys[i]);
            int type = GlobalDefine.TYPE_STRING;
            if (intType != null) {
                type = intType;
            }
            // A length of 1 means only the opening brace is in the buffer, so no comma precedes
            // the first key actually written. For keys a and b where only b is set to 5 with a
            // non-string type, the result is {"b":5}.
            pushObject(sb, keys[i], type, sb.length() == 1);
        }
        sb.append('}');

        return sb.toString();
    }
}
