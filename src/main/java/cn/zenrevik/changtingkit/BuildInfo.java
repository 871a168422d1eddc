package cn.zenrevik.changtingkit;

public class BuildInfo {
    public static String getEmptyString() {
        return "";
    }

    public static String getBuildNumber() {
        return String.valueOf(42722);
    }
}
