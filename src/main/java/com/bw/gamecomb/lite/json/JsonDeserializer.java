/*
 * Parses JSON text into the given class, using a new Gson for each call.
 */
package com.bw.gamecomb.lite.json;

import com.google.gson.Gson;

public final class JsonDeserializer {

    public <T> T fromJson(final String jsonText, final Class<T> classz) {
        return new Gson().fromJson(jsonText, classz);
    }
}
