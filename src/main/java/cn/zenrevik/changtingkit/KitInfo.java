package cn.zenrevik.changtingkit;

/**
 * Version of the audiobook kit, as reported to the cloud.
 */
public class KitInfo {
    public static String getVersion() {
        return BuildInfo.getVersionCode();
    }
}
