// Stand-in for a piece of Tinker missing from the served tinker-android 1.9.14 (it comes from
// the RFix fork of Tinker).
package com.tencent.tinker.lib.tinker;

public final class ExtendTinker {
    private ExtendTinker() {
    }

    /** Whether the fork's extended patching can be used: the served Tinker has none. */
    public static boolean isExtendEnable() {
        return false;
    }
}
