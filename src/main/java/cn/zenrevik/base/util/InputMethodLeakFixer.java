package cn.zenrevik.base.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.lang.reflect.Field;

import app.ui.facade.UiBridge;

/**
 * Clears InputMethodManager references to views of a given context.
 */
public class InputMethodLeakFixer {

    /**
     * Uses reflection to clear private InputMethodManager fields that
     * still reference a view belonging to the provided context.
     *
     * @param context The context whose views may still be referenced
     *                by the input method manager.
     */
    @SuppressLint("BlockedPrivateApi")
    public static void clearInputMethodLeak(Context context) {
        // The settings switch is checked before the context, so a disabled switch returns even for
        // a null context.
        boolean shouldProceed = UiBridge.impl.getSettings().isInputMethodFixEnabled();
        if (!shouldProceed) {
            return;
        }
        if (context == null) {
            return;
        }

        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService("input_method");
        if (inputMethodManager == null) {
            return;
        }

        // These private fields differ between Android releases. A missing field throws only for
        // that name, and the remaining names are still tried.
        String[] fieldNames = new String[]{"mCurRootView", "mServedView", "mNextServedView", "mLastSrvView"};

        for (String fieldName : fieldNames) {
            try {
                Field field = inputMethodManager.getClass().getDeclaredField(fieldName);
                if (!field.isAccessible()) {
                    field.setAccessible(true);
                }
                Object obj = field.get(inputMethodManager);
                // Only views created with this exact context are cleared. References to views of
                // other contexts are kept.
                if ((obj instanceof View) && ((View) obj).getContext() == context) {
                    field.set(inputMethodManager, null);
                }
            } catch (Throwable ignored) {
            }
        }
    }
}
