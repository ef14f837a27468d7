/*
 * Turns any object into JSON text, using a new Gson for each call.
 */
package com.bw.gamecomb.lite.json;

import com.google.gson.Gson;

public final class JsonSerializer {

    public String toJson(final Object in) {
        return new Gson().toJson(in);
    }
}
