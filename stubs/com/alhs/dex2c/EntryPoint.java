// Stand-in for the com.alhs protector runtime bridge (no registry artifact). The program hides some
// of its own strings and values behind it; this stand-in decodes nothing and answers every call
// with null.
package com.alhs.dex2c;

public final class EntryPoint {
    private EntryPoint() {
    }

    public static Object stub(int id) {
        return null;
    }
}
