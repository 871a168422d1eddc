package cn.zenrevik.base.util;

import android.view.View;
import android.widget.TextView;

import app.log.LogManager;

/**
 * What the screens tell the screen reader. The screens call the same few things under many names:
 * a view's description (from a string or a string resource), how important a view is for
 * accessibility (View.IMPORTANT_FOR_ACCESSIBILITY_*; the one-argument forms take a view out,
 * because its list item already reads its text), a view shown or hidden for the reader (STATE_*),
 * and a debug line with the text an item reads.
 */
public final class AccessibilityUtil {
    private static final String TAG = "AccessibilityUtil";
    /** The view is covered: the reader skips it and what is inside. */
    public static final int STATE_HIDDEN = 6;
    /** The view is shown again to the reader. */
    public static final int STATE_SHOWN = 7;

    private AccessibilityUtil() {
    }

    public static void setContentDescription(View view, CharSequence description) {
        if (view != null) {
            view.setContentDescription(description);
        }
    }

    public static void setContentDescription(View view, int resId) {
        if (view != null) {
            view.setContentDescription(view.getContext().getString(resId));
        }
    }

    public static void setDescription(View view, CharSequence description) {
        setContentDescription(view, description);
    }

    public static void setItemDescription(View view, CharSequence description) {
        setContentDescription(view, description);
    }

    public static void setContentDesc(View view, CharSequence description) {
        setContentDescription(view, description);
    }

    public static void setDescriptionRes(View view, int resId) {
        setContentDescription(view, resId);
    }

    public static void setContentDescriptionRes(View view, int resId) {
        setContentDescription(view, resId);
    }

    public static void setAccessibilityLabel(View view, int resId) {
        setContentDescription(view, resId);
    }

    public static void setAccessibilityTextRes(View view, int resId) {
        setContentDescription(view, resId);
    }

    public static void setAccessibilityText(View view, int resId) {
        setContentDescription(view, resId);
    }

    /** Describes a label by the text it shows. */
    public static void setTextDescription(TextView view) {
        if (view != null) {
            view.setContentDescription(view.getText());
        }
    }

    public static void setImportantForAccessibility(View view, int mode) {
        if (view != null && mode >= View.IMPORTANT_FOR_ACCESSIBILITY_AUTO
                && mode <= View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS) {
            view.setImportantForAccessibility(mode);
        }
    }

    public static void applyAccessibility(View view, int mode) {
        setImportantForAccessibility(view, mode);
    }

    public static void setImportance(View view, int mode) {
        setImportantForAccessibility(view, mode);
    }

    public static void setAccessibilityLevel(View view, int mode) {
        setImportantForAccessibility(view, mode);
    }

    public static void setAccessibilityFocusable(View view, int mode) {
        setImportantForAccessibility(view, mode);
    }

    public static void disableAccessibility(View view) {
        setImportantForAccessibility(view, View.IMPORTANT_FOR_ACCESSIBILITY_NO);
    }

    public static void excludeFromAccessibility(View view) {
        disableAccessibility(view);
    }

    public static void applyAccessibility(View view) {
        disableAccessibility(view);
    }

    public static void setupTextView(View view) {
        disableAccessibility(view);
    }

    public static void configureTextView(View view) {
        disableAccessibility(view);
    }

    public static void setHeading(View view) {
        disableAccessibility(view);
    }

    public static void focusView(View view) {
        disableAccessibility(view);
    }

    public static void setDefaultImportance(View view) {
        disableAccessibility(view);
    }

    /** STATE_HIDDEN takes the view and its children away from the reader, STATE_SHOWN gives them back. */
    public static void sendAccessibilityEvent(View view, int state, String tag) {
        if (view == null) {
            return;
        }
        if (state == STATE_HIDDEN) {
            view.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
        } else if (state == STATE_SHOWN) {
            view.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_AUTO);
        }
        LogManager.debug(TAG, tag + " accessibility state " + state);
    }

    public static void setClickableTag(View view, int state, String tag) {
        sendAccessibilityEvent(view, state, tag);
    }

    public static void setAccessibilityState(View view, int state, String tag) {
        sendAccessibilityEvent(view, state, tag);
    }

    public static void log(String tag, Object text) {
        LogManager.debug(TAG, tag + " reads: " + text);
    }

    public static void logDescription(String tag, Object text) {
        log(tag, text);
    }

    public static void logItem(String tag, Object text) {
        log(tag, text);
    }

    public static void registerItemText(String tag, Object text) {
        log(tag, text);
    }

    public static void record(String tag, Object text) {
        log(tag, text);
    }

    // Other names the screens give the three calls above.

    public static void configure(View view, int mode) {
        setImportantForAccessibility(view, mode);
    }

    public static void setAccessibilityFlag(View view, int mode) {
        setImportantForAccessibility(view, mode);
    }

    public static void setAccessibilityMode(View view, int mode) {
        setImportantForAccessibility(view, mode);
    }

    public static void setAccessibilityRole(View view, int mode) {
        setImportantForAccessibility(view, mode);
    }

    public static void setAccessibilityType(View view, int mode) {
        setImportantForAccessibility(view, mode);
    }

    public static void setFocusPriority(View view, int mode) {
        setImportantForAccessibility(view, mode);
    }

    public static void setupRecyclerView(View view, int mode) {
        setImportantForAccessibility(view, mode);
    }

    public static void applyTitleAccessibility(View view) {
        disableAccessibility(view);
    }

    public static void configureEditText(View view) {
        disableAccessibility(view);
    }

    public static void enableAccessibility(View view) {
        disableAccessibility(view);
    }

    public static void markAccessible(View view) {
        disableAccessibility(view);
    }

    public static void markTitle(View view) {
        disableAccessibility(view);
    }

    public static void setFocusable(View view) {
        disableAccessibility(view);
    }

    public static void setTextAccessibility(View view) {
        disableAccessibility(view);
    }

    public static void setTextAccessible(View view) {
        disableAccessibility(view);
    }

    public static void setupText(View view) {
        disableAccessibility(view);
    }

    public static void announce(String tag, Object text) {
        log(tag, text);
    }

    public static void logAccessibility(String tag, Object text) {
        log(tag, text);
    }

    public static void logContent(String tag, Object text) {
        log(tag, text);
    }

    public static void recordDescription(String tag, Object text) {
        log(tag, text);
    }

    public static void traceDescription(String tag, Object text) {
        log(tag, text);
    }
}
