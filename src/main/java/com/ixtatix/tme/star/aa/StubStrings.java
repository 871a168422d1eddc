/*
 * Exported single-key lookup that returns an empty string for any key.
 */
package com.ixtatix.tme.star.aa;

import com.ixtatix.tme.star.r.ExportedApi;

public abstract class StubStrings {

    @ExportedApi
    public static String s(String key) {
        return "";
    }
}
