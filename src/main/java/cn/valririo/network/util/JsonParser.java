package cn.valririo.network.util;

import cn.valririo.network.gson.GsonProvider;

import java.nio.charset.StandardCharsets;

/**
 * Reads host link JSON (UTF-8 bytes) with the link's Gson, so byte arrays come back from Base64.
 * Bad or missing JSON gives null.
 */
public class JsonParser {

    public static <T> T fromJson(byte[] json, Class<T> clazz) {
        if (json == null) {
            return null;
        }
        try {
            return GsonProvider.getGson().fromJson(new String(json, StandardCharsets.UTF_8), clazz);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
