package com.ixtatix.tme.star.x;

/**
 * The app the SDK runs in: its version as the host set it and the app key in use.
 */
public abstract class AppInfo2 {
    public static volatile String appVersion = null;
    public static volatile String appKey = null;
}
