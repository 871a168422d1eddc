/*
 * Exposes an exported lookup hook that returns an empty string for any arguments.
 */
package com.ixtatix.tme.star.aa;

import com.ixtatix.tme.star.r.ExportedApi;

public abstract class StringStubs {

    @ExportedApi
    public static String g(String key, String salt, int type, int number) {
        return "";
    }
}
