package cn.valririo.www.util.json;

import cn.valririo.www.util.JsonUtil;

import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads objects, or one member of a JSON object, into classes with the shared Gson. Bad or
 * missing JSON gives null.
 */
public class JsonParser {

    public static <T> T fromJson(String json, Class<T> clazz) {
        if (json == null) {
            return null;
        }
        try {
            return JsonUtil.getGson().fromJson(json, clazz);
        } catch (JsonParseException e) {
            return null;
        }
    }

    private static JsonElement member(String json, String field) {
        if (json == null) {
            return null;
        }
        try {
            JsonElement root = com.google.gson.JsonParser.parseString(json);
            if (!root.isJsonObject()) {
                return null;
            }
            JsonElement element = root.getAsJsonObject().get(field);
            return element == null || element.isJsonNull() ? null : element;
        } catch (JsonParseException e) {
            return null;
        }
    }

    /** The member field of the JSON object, read as clazz. */
    public static <T> T parseObject(String json, String field, Class<T> clazz) {
        JsonElement element = member(json, field);
        try {
            return element == null ? null : JsonUtil.getGson().fromJson(element, clazz);
        } catch (JsonParseException e) {
            return null;
        }
    }

    /** The array member field of the JSON object, read as a list of clazz; empty when absent. */
    public static <T> List<T> parseList(String json, String field, Class<T> clazz) {
        List<T> list = new ArrayList<>();
        JsonElement element = member(json, field);
        if (element != null && element.isJsonArray()) {
            try {
                for (JsonElement item : element.getAsJsonArray()) {
                    list.add(JsonUtil.getGson().fromJson(item, clazz));
                }
            } catch (JsonParseException e) {
                return new ArrayList<>();
            }
        }
        return list;
    }
}
