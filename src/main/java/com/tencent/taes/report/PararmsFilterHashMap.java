/*
 * A raw HashMap whose put removes &, ^, + and = from each value and casts the value to String, so
 * a non-String value throws ClassCastException. putSlpit stores the value unchanged.
 */
package com.tencent.taes.report;

import android.support.annotation.Nullable;

import java.util.HashMap;

public class PararmsFilterHashMap extends HashMap {

    @Nullable
    @Override
    public Object put(Object key, Object value) {
        if (value != null) {
            String str = (String) value;
            // For example, "a=b&c+d" is stored as "abcd".
            str = str.replace("&", "").replace("^", "").replace("+", "").replace("=", "");
            return super.put(key, str);
        } else {
            return super.put(key, null);
        }

    }

    public Object putSlpit(Object key, Object value) {
        return super.put(key, value);
    }
}
