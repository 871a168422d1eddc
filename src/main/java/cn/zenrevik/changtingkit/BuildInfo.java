/*
 * Returns fixed build details: an empty build type and version code 42722 as a string.
 */
package cn.zenrevik.changtingkit;

public class BuildInfo {
    public static String getBuildType() {
        return "";
    }

    public static String getVersionCode() {
        return String.valueOf(42722);
    }
}
