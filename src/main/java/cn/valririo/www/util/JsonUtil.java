package cn.valririo.www.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * The shared Gson: dates as "yyyy-MM-dd HH:mm:ss", special floating values allowed.
 */
public class JsonUtil {
    private static final Gson gson = new GsonBuilder()
            .setDateFormat("yyyy-MM-dd HH:mm:ss")
            .serializeSpecialFloatingPointValues()
            .create();

    public static Gson getGson() {
        return gson;
    }
}
