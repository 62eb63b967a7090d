/*
 * Stand-in for the Gson holder of the HTTP library the store's market layer uses (shipped
 * obfuscated with the app, served by no registry): a() is the one Gson the library reads and
 * writes JSON with.
 */
package com.wangjiegulu.dal.request.gson;

import com.google.gson.Gson;

public final class a_2 {
    private static final Gson GSON = new Gson();

    private a_2() {
    }

    /** The shared Gson. */
    public static Gson a() {
        return GSON;
    }
}
