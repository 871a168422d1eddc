package cn.zenrevik.base.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.lang.reflect.Field;

public class MemLeakUtils {
	/**
     * 解决输入法引起的内存泄露
     */
    @SuppressLint({ "BlockedPrivateApi" })
    public static void fixInputMethodLeak(Context context) {
        int sdkVersion = Build.VERSION.SDK_INT;
        // Applies only to API levels from KITKAT to 23.
        if (sdkVersion < Build.VERSION_CODES.KITKAT || sdkVersion > 23) {
            return;
        }
        if (context == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        final String fieldList[] = new String[]{"mCurRootView", "mServedView", "mNextServedView"};
        for(String field : fieldList)
        try {
        	Field declaredField = imm.getClass().getDeclaredField( field);
            if (!declaredField.isAccessible()) {
            	declaredField.setAccessible(true);
            }
            Object obj = declaredField.get(imm);
            if (obj instanceof View) {
                View v = (View)obj;
                if (context == v.getContext()) {
                	declaredField.set(imm, null);
                }
                // Stops at the first field holding a View, whether or not it was cleared.
                return;
            }
        } catch (Throwable e1) {
        	e1.printStackTrace();
        }
    }
}
