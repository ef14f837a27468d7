/*
 * Converts between JSON text and objects with a new serializer or deserializer for each call,
 * returning null instead of throwing when conversion fails.
 */
package com.bw.gamecomb.lite.util;

import com.bw.gamecomb.lite.json.JsonDeserializer;
import com.bw.gamecomb.lite.json.JsonSerializer;

public final class JsonUtil {

    public static <T> T fromJson(final String jsonText, final Class<T> classz) {
        T obj = null;
        try {
            // Any exception, including one from malformed text, yields null.
            obj = new JsonDeserializer().fromJson(jsonText, classz);
        } catch (Exception e) {
        }
        return obj;
    }

    public static String toJson(final Object in) {
        String jsonText = null;
        try {
            jsonText = new JsonSerializer().toJson(in);
        } catch (Exception e) {
        }
        return jsonText;
    }
}
