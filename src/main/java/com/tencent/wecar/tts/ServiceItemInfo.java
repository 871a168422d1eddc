package com.tencent.wecar.tts;

import android.content.Intent;

/**
 * A service found for an action: its package, class and the intent that binds it.
 */
public class ServiceItemInfo {
    public final String packageName;
    public final String className;
    public final Intent intent;

    public ServiceItemInfo(String packageName, String className, Intent intent) {
        this.packageName = packageName;
        this.className = className;
        this.intent = intent;
    }

    @Override
    public String toString() {
        return "ServiceItemInfo{" + packageName + "/" + className + "}";
    }
}
