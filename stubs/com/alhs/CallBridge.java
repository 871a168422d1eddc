// Stand-in for the com.alhs protector runtime bridge (no registry artifact). The program hides some
// of its own strings and values behind it; this stand-in decodes nothing and answers every call
// with null.
package com.alhs;

public final class CallBridge {
    private CallBridge() {
    }

    public static Object invoke(int id, Object target, Object[] args) {
        return null;
    }
}
