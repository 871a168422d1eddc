/*
 * Public-field holder of an app's name, package, target and system-message flag, which the Client
 * constructor copies into a Client.
 */
package com.tencent.taes.push.server;

import android.support.annotation.Keep;

@Keep
public class AppInfo {

    public String appName;
    public String pkgName;
    public String target;
    public boolean isReceiveSysMSg;

    public AppInfo(String appName, String pkgName, String target, boolean isReceiveSysMSg) {
        this.appName = appName;
        this.pkgName = pkgName;
        this.target = target;
        this.isReceiveSysMSg = isReceiveSysMSg;
    }
}
