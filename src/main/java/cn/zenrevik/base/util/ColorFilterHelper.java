/*
 * Tints drawables through one shared instance: setTint turns a color into a color-matrix filter
 * and sets it on the drawable, reusing a single ColorMatrix created on first use.
 */
package cn.zenrevik.base.util;

import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;

public class ColorFilterHelper {

    private static ColorFilterHelper INSTANCE = new ColorFilterHelper();
    private ColorMatrix colorMatrix;

    private ColorMatrixColorFilter createColorFilter(int color) {
        if (colorMatrix == null) {
            colorMatrix = new ColorMatrix();
        }
        // every pixel takes the given RGB; its alpha is scaled by the color's alpha
        float a = ((float) Color.alpha(color)) / 255.f;

        // Only the offset column and the alpha-to-alpha entry are nonzero, so for 0x80FF0000 every
        // pixel becomes pure red at about half its alpha.
        colorMatrix.set(new float[]{0, 0, 0, 0, Color.red(color), 0, 0, 0, 0,
                Color.green(color), 0, 0, 0, 0, Color.blue(color), 0, 0, 0, a, 0});

        return new ColorMatrixColorFilter(colorMatrix);


    }

    private ColorFilterHelper() {

    }

    public static ColorFilterHelper getInstance() {
        return INSTANCE;
    }

    public void setTint(Drawable drawable, int color) {
        if (drawable == null) {
            return;
        }
        drawable.setColorFilter(createColorFilter(color));
    }

}
