/*
 * Hides the soft keyboard for an activity's window or a view's window, and guesses from the
 * visible frame whether the keyboard is showing. Each hide method logs and returns early on a null
 * argument.
 */
package cn.zenrevik.base.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import app.log.LogManager;
import cn.zenrevik.kwmusiccar.ui.MainActivity;

/**
 * 软键盘控制接口
 */
public class KeyboardUtils {

    /**
     * 隐藏Activity窗口的软键盘
     */
    public static void hideKeyboard(Activity activity) {
        if (activity == null) {
            LogManager.info("KeyBoardUtils", "[hideKeyboard] - context is null");
            return;
        }
        // peekDecorView returns null when the window has no decor view yet, and in that case no
        // hide is requested.
        View windowView = activity.getWindow().peekDecorView();
        InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        LogManager.info("KeyBoardUtils", "[hideKeyboard] - context:" + activity + " view:" + windowView + " imm:" + inputManager);
        if (windowView != null && inputManager != null) {
            inputManager.hideSoftInputFromWindow(windowView.getWindowToken(), 0);
        }
    }

    /**
     * 隐藏指定View所在窗口的软键盘
     */
    public static void hideKeyboardForView(View windowView) {
        if (windowView == null) {
            LogManager.info("KeyBoardUtils", "[hideKeyboard] - windowView is null");
            return;
        }
        LogManager.info("KeyBoardUtils", "[hideKeyboard] - windowView：" + windowView);
        InputMethodManager inputManager = (InputMethodManager) windowView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputManager != null) {
            // HIDE_NOT_ALWAYS keeps a keyboard that was shown with SHOW_FORCED, while hideKeyboard
            // passes 0, which hides it in that case too.
            inputManager.hideSoftInputFromWindow(windowView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public static boolean isKeyboardShown(Activity activity) {
        if (activity == null) {
            return false;
        }

        //获取当屏幕内容的高度
        int screenHeight = activity.getWindow().getDecorView().getHeight();
        //获取View可见区域的bottom
        Rect rect = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        // The product is taken before dividing, in integer math: a decor height of 1920 gives
        // 1280, so a visible bottom of 1000 reports the keyboard as shown and 1500 does not.
        int realHeight = rect.bottom;
        // 可见区域底部低于内容高度的三分之二时视为键盘弹出
        return screenHeight * 2 / 3 > realHeight;
    }


    public static void hideKeyboardOnMain() {
        // getMainActivity may give null, and hideKeyboard then only logs.
        Activity activity = MainActivity.getMainActivity();
        hideKeyboard(activity);
    }


}
