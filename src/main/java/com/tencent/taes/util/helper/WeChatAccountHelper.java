/*
 * Opens an account-binding dialog by reflection. It looks up a framework manager class by name,
 * builds it through its no-argument constructor even when that constructor is private, and calls
 * its no-argument dialog method on that new instance.
 */
package com.tencent.taes.util.helper;

import android.content.Context;

import com.tencent.taes.util.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public class WeChatAccountHelper {

    /**
     * 弹出微信绑定的弹窗
     */
    @Deprecated
    public static void startWeChatBindDialog(Context context) {

        // Any failure is printed and logged and never reaches the caller: the class, method or
        // constructor may be missing, or the call may throw. The context argument is never passed
        // on.
        try {

            Class<?> clazz = Class.forName("com.tencent.taes.framework.TAESFrameworkManager");

            Method method = clazz.getDeclaredMethod("startWeChatAccountDialog");

            Constructor constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);

            method.invoke(constructor.newInstance());

        }catch (Exception e){
            e.printStackTrace();
            Log.d("startWeChatBindDialog", "Unable to read system properties");
        }

    }
}
