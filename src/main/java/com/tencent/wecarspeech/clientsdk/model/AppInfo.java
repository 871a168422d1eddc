package com.tencent.wecarspeech.clientsdk.model;

import android.support.annotation.Keep;

/**
 * Plain holder for an app's name and package; the two-argument constructor leaves alias null and
 * appType zero.
 */
@Keep
public class AppInfo {
    private String appName;
    private String pkgName;

    private String alias;
    private long appType;

    /**
     * 构造函数
     *
     * @param appName 应用名称
     * @param pkgName 应用包名
     */
    public AppInfo(String appName, String pkgName) {
        this.appName = appName;
        this.pkgName = pkgName;
    }

    /**
     * 构造函数
     *
     * @param appName 应用名称
     * @param pkgName 应用包名
     * @param appType 应用类型，保留
     */
    public AppInfo(String appName, String pkgName, long appType) {
        // Delegates so every constructor sets name and package the same way before adding the
        // extra fields.
        this(appName, pkgName);
        this.appType = appType;
    }

    /**
     *  构造函数
     *
     * @param appName 应用名称
     * @param pkgName 应用包名
     * @param alias 应用别名
     * @param appType 应用类型，保留
     */
    public AppInfo(String appName, String pkgName,
                   String alias, long appType) {
        // Alias and appType are set after delegation; the delegated constructor leaves them at
        // their defaults.
        this(appName, pkgName);
        this.appType = appType;
        this.alias = alias;
    }
}
