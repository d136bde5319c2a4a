/*
 * Holds a single Gson, built once when the class loads. It writes every byte[] as a Base64 string
 * and reads such strings back into bytes. All other types use Gson's default handling.
 */
package cn.valririo.network.gson;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializer;

import java.util.Base64;

/**
 * The Gson of the host link: byte arrays travel as Base64 strings.
 */
public class GsonProvider {
    /**
     * The serializer and deserializer are registered for the same type, and Gson keeps both. A
     * string that is not valid Base64 makes the decoder throw IllegalArgumentException during
     * parsing.
     */
    private static final Gson gson = new GsonBuilder()
            .registerTypeAdapter(byte[].class, (JsonSerializer<byte[]>) (src, type, ctx) ->
                    new JsonPrimitive(Base64.getEncoder().encodeToString(src)))
            .registerTypeAdapter(byte[].class, (JsonDeserializer<byte[]>) (json, type, ctx) ->
                    Base64.getDecoder().decode(json.getAsString()))
            .create();

    /**
     * Gson instances are thread-safe, so every caller shares this one instance.
     */
    public static Gson getGson() {
        return gson;
    }
}
