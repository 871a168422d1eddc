// Stand-in for the QQMusic "Sword" hot-fix runtime (com.tencent.qqmusic.sword, not served). No
// patch is ever loaded in this build: no method is switched to a patch and every proxy call
// reports "not supported", so the original method body runs.
package com.tencent.qqmusic.sword;

public final class SwordSwitches {
    /** One bit per patchable method; null while no patch is loaded. */
    public static byte[] switches1;

    private SwordSwitches() {
    }
}
