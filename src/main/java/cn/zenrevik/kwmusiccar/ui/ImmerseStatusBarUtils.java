/*
 * Applies immersive status bar layout: a translucent status bar flag, top margins that push
 * content below the bar, a resized title bar and a placeholder TextView inside it. Each public
 * method first checks isImmerseEnabled, which returns false, so as written each returns without
 * changing anything. The private helpers do the work: setTopMarginForStatusBar and
 * applyImmerseTitle size views from the immerseTitleHeight dimension, and addStatusBarPlaceholder
 * inserts the TextView.
 */
package cn.zenrevik.kwmusiccar.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import cn.zenrevik.kwmusiccar.R;

/**
 * 沉浸式状态栏管理类：用于控制app页面沉浸式相关设置
 */
public class ImmerseStatusBarUtils {
    /**
     * 是否支持沉浸式状态栏
     */
    public static boolean isImmerseEnabled() {
        // The single switch read by all four public methods.
        return false;
    }

    /**
     * 设置透明状态栏，并且所有View应该全屏布局，添加此代码可以将状态栏设置为透明
     *
     * @param activity 相关Activity
     */
    public static void setTransparentStatusBar(Activity activity) {
        if (!isImmerseEnabled()) {
            return;
        }
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    /**
     * 适配沉浸式状态栏,顶部留出一个状态栏的边距，保证所有View在状态栏之下
     *
     * @param parentView Fragment的根View
     */
    public static void applyTopMargin(ViewGroup parentView) {
        if (!isImmerseEnabled()) {
            return;
        }
        setTopMarginForStatusBar(parentView);
    }

    /**
     * 适配沉浸式状态栏,顶部留出一个状态栏的边距，保证所有View在状态栏之下,标题非空时给titleView添加一个TextView
     *
     * @param parentView Fragment的根View
     * @param titleView  标题栏View
     */
    public static void applyTopMarginWithView(ViewGroup parentView, View titleView) {
        if (!isImmerseEnabled()) {
            return;
        }
        setTopMarginForStatusBar(parentView);
        String title = "";
        if (!TextUtils.isEmpty(title)) {
            addStatusBarPlaceholder((ViewGroup) titleView);
        }
    }

    /**
     * 设置顶部标题栏View，方便适配沉浸式状态栏
     *
     * @param parentView Fragment的根View
     * @param titleView  标题栏View
     */
    public static void applyImmerseTitle(View parentView, View titleView) {
        if (!isImmerseEnabled()) {
            return;
        }
        int height = getImmerseTitleHeight(parentView);
        ViewGroup.LayoutParams layoutParams = parentView.getLayoutParams();
        // Sets the parent's height to exactly the title height; the view must already have layout
        // params, or getLayoutParams returns null.
        layoutParams.height = height;
        parentView.setLayoutParams(layoutParams);
        // titleView must be a ViewGroup, or the cast throws ClassCastException.
        addStatusBarPlaceholder((ViewGroup) titleView);
    }

    /**
     * 设置View的顶部边距，为标题栏留出空间
     */
    @SuppressLint("ObsoleteSdkInt")
    private static void setTopMarginForStatusBar(ViewGroup parentView) {
        ViewGroup.LayoutParams layoutParams = parentView.getLayoutParams();
        // Only margin-capable params are changed; params of any other type, or null, leave the
        // view as it is.
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // The margin is the measured height plus the title height. For example, a measured
                // height of 0 before the first layout pass and a title height of 60 px give a top
                // margin of 60 px.
                int imitatedHeight = getImmerseTitleHeight(parentView);
                ((ViewGroup.MarginLayoutParams) layoutParams).topMargin = parentView.getMeasuredHeight() + imitatedHeight;
            } else {
                ((ViewGroup.MarginLayoutParams) layoutParams).topMargin = parentView.getMeasuredHeight();
            }
            // setLayoutParams is needed so that the new margin triggers a new layout pass.
            parentView.setLayoutParams(layoutParams);
        }
    }

    /**
     * 获取新UI标题栏高度
     */
    private static int getImmerseTitleHeight(View view) {
        // getDimensionPixelOffset truncates the scaled value to whole pixels, so 60.7 becomes 60.
        return view.getResources().getDimensionPixelOffset(R.dimen.immerseTitleHeight);
    }

    /**
     * 往parentView中添加一个带左边距和顶部边距的TextView
     *
     * @param parentView ViewGroup根布局
     */
    private static void addStatusBarPlaceholder(ViewGroup parentView) {
        TextView textView = new TextView(parentView.getContext());
        textView.setText("");
        // The pixel offset of the x45 dimension is passed as the text size, which
        // setTextSize(float) reads in scaled pixels.
        textView.setTextSize(parentView.getResources().getDimensionPixelOffset(R.dimen.x45));
        textView.setTextColor(Color.parseColor("#AB836A"));
        // Adding the view first lets the parent give it default layout params, which the margin
        // code below reads and changes.
        parentView.addView(textView);
        ViewGroup.LayoutParams layoutParams = textView.getLayoutParams();
        // Margins apply only when the parent's default params support them, as a LinearLayout's
        // do.
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) layoutParams).leftMargin = parentView.getResources().getDimensionPixelOffset(R.dimen.x36);
            ((ViewGroup.MarginLayoutParams) layoutParams).topMargin = parentView.getResources().getDimensionPixelOffset(R.dimen.y8);
        }
        textView.setLayoutParams(layoutParams);
    }

}
