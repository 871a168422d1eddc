/*
 * Swaps the app's fonts for one loaded from assets. replaceSystemFont loads the font once into
 * sDefaultTypeface and writes it into a static Typeface field by reflection. replaceFont then
 * walks a view tree, giving each TextView that font in its current style. Until replaceSystemFont
 * has run, getTypeface and getDefaultTypeface fall back to platform defaults, so the order of
 * calls decides which font views get.
 */
package com.tencent.taes.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.reflect.Field;

public class TypefaceUtils {
    private static Typeface sDefaultTypeface;

    public static Typeface defaultFromStyle(int style) {
        return getTypeface(style);
    }
    public static Typeface getDefaultTypeface() {
        return sDefaultTypeface == null ? Typeface.defaultFromStyle(Typeface.NORMAL) : sDefaultTypeface;
    }

    private static View getRootView(Activity activity) {
        ViewGroup contentView = activity.findViewById(android.R.id.content);
        // The first child of the content frame is the layout set by setContentView. If there is
        // none, this is null and replaceFont does nothing, since null is an instance of neither
        // checked type.
        return contentView.getChildAt(0);
    }
    public static Typeface getTypeface(int style) {
        if (sDefaultTypeface == null)
            return Typeface.defaultFromStyle(style);
        else {
            // Any style value other than the three listed, including NORMAL, maps to NORMAL.
            switch (style) {
                case Typeface.BOLD:
                    return Typeface.create(sDefaultTypeface, Typeface.BOLD);
                case Typeface.ITALIC:
                    return Typeface.create(sDefaultTypeface, Typeface.ITALIC);
                case Typeface.BOLD_ITALIC:
                    return Typeface.create(sDefaultTypeface, Typeface.BOLD_ITALIC);
                default:
                    return Typeface.create(sDefaultTypeface, Typeface.NORMAL);
            }
        }
    }
    public static void replaceActivityFont(@NonNull Activity activity) {
        replaceFont(getRootView(activity));
    }
    public static void replaceFont(@NonNull View view) {
        // TextView subclasses such as Button and EditText are caught here too. Their current style
        // is kept, and a missing typeface counts as NORMAL.
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            int style = textView.getTypeface() != null ? textView.getTypeface().getStyle() : Typeface.NORMAL;
            textView.setTypeface(getTypeface(style));
        } else if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                replaceFont(viewGroup.getChildAt(i));
            }
        }
    }

    public static void replaceSystemFont(Context context, String defaultFontNameToOverride, String customFontFile) {
        // Only the first call loads from assets; later calls reuse that font even if
        // customFontFile differs.
        if (sDefaultTypeface == null)
            sDefaultTypeface = Typeface.createFromAsset(context.getAssets(), customFontFile);
        replaceTypefaceField(defaultFontNameToOverride, sDefaultTypeface);
    }

    private static void replaceTypefaceField(String fieldName, Typeface newTypeface) {
        try {
            Field field = Typeface.class.getDeclaredField(fieldName);
            field.setAccessible(true);
            // A null receiver targets a static field, so this replaces the value for the whole
            // process. A field name that does not exist only prints a stack trace.
            field.set(null, newTypeface);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }
}
