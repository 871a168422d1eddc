/*
 * isLegacyMode returns false on every call, so no caller takes a legacy branch.
 */
package cn.zenrevik.base.util;

public class PlatformChecker {
    public static boolean isLegacyMode() {
        return false;
    }
}
