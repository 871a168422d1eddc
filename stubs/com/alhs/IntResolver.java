// Stand-in for the com.alhs protector runtime bridge (no registry artifact). The program hides some
// of its own strings and values behind it; this stand-in decodes nothing and answers every call
// with null.
package com.alhs;

public final class IntResolver {
    private IntResolver() {
    }

    public static Object invoke(int id, Integer key, Object[] args) {
        return null;
    }
}
