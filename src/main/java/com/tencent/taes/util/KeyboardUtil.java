/*
 * Hides or shows the Android soft keyboard through InputMethodManager, using the window token of a
 * given view or of the activity's focused view.
 */
package com.tencent.taes.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 键盘工具类
 */
public class KeyboardUtil {
    /**
     * 隐藏软键盘
     */
    public static void hide(View v) {
        // A null view is logged and ignored instead of throwing.
        if (v == null) {
            Log.e("KeyboardUtil", "the view is null");
            return;
        }
        InputMethodManager inputManager =
                (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputManager != null) {
            // Flag 0 hides the keyboard even if the user opened it explicitly.
            inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);//强制隐藏键盘
        }
    }

    /**
     * 隐藏键盘
     */
    public static void hide(Activity activity) {
        // Nothing happens when no view in the activity has focus, since the window token comes
        // from the focused view.
        if (activity != null && activity.getCurrentFocus() != null) {
            InputMethodManager inputManager =
                    (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 显示软键盘
     *
     * @param v View
     */
    public static void show(View v) {
        if (v == null) {
            Log.e("KeyboardUtil", "the view is null");
            return;
        }
        // Focus is requested first so the keyboard targets this view.
        v.requestFocus();
        InputMethodManager inputManager =
                (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputManager != null) {
            // toggleSoftInput flips the current state, so calling it while the keyboard is already
            // shown hides it.
            inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }

    }

}
