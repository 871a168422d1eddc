/*
 * Describes an app by its name, package, target and system-message flag.
 */
package com.tencent.sceneengine.tai;

import android.support.annotation.Keep;

@Keep
public class AppInfo {
    public boolean isReceiveSysMSg;
    public String pkgName;
    public String appName;
    public String target;
    /**
     * Takes appName before pkgName, opposite to the field order; swapped string arguments compile
     * silently but land in the wrong fields.
     */
    public AppInfo(String appName, String pkgName, String target, boolean isReceiveSysMSg){
        this.appName = appName;
        this.pkgName = pkgName;
        this.target = target;
        this.isReceiveSysMSg = isReceiveSysMSg;
    }
}
