// Stand-in for the com.alhs protector runtime bridge (no registry artifact). The program hides some
// of its own strings and values behind it; this stand-in decodes nothing and answers every call
// with null.
package com.alhs;

public final class StringDispatcher {
    private StringDispatcher() {
    }

    public static Object dispatch(int id, Object target, Object[] args) {
        return null;
    }

    public static Object lookup(int id) {
        return null;
    }
}
