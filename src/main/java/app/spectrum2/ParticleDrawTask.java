/*
 * A ShineDrawTask variant whose colours come from album art. extractColor returns cachedColor when
 * it differs from defaultColor. Otherwise it runs Palette on the bitmap and takes the dominant,
 * muted, vibrant or first non-null swatch, in that order. It then softens the swatch's saturation
 * and lifts its brightness. onColorChanged sets the dim and bright colours, the grid and glow
 * paints, and the three-stop gradient used by the parent.
 */
package app.spectrum2;

import android.graphics.Bitmap;
import android.graphics.Color;

import androidx.palette.graphics.Palette;

import app.log.LogManager;
import app.log.LogUtil;

import cn.zenrevik.ui.spectrum.drawtask.SpectrumDrawTask;

import java.util.Iterator;

public class ParticleDrawTask extends ShineDrawTask {
    @Override
    public int extractColor(Bitmap bmp) {
        // A cached colour skips the palette work entirely, even when a new bitmap is passed.
        if (cachedColor != defaultColor) {
            return cachedColor;
        } else if (bmp != null && !bmp.isRecycled()) {
            Palette.Swatch swatch;
            try {
                Palette palette = Palette.from(bmp).generate();
                // Any exception from Palette is caught below, so every failure path returns
                // defaultColor.
                if (palette == null) {
                    return defaultColor;
                }
                swatch = palette.getDominantSwatch();
                if (swatch == null) {
                    swatch = palette.getMutedSwatch();
                }
                if (swatch == null) {
                    swatch = palette.getVibrantSwatch();
                }
                if (swatch == null) {
                    // Last resort: the first non-null swatch in the palette's list.
                    Iterator<Palette.Swatch> iterator = palette.getSwatches().iterator();

                    while (iterator.hasNext()) {
                        Palette.Swatch swatchFind = iterator.next();
                        if (swatchFind != null) {
                            swatch = swatchFind;
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                LogManager.errorWithThrowable("CarPlayDrawTask", " m:getColor ", e);
                return defaultColor;
            }

            if (swatch == null) {
                LogUtil.logInfo("getColor", "--getColor---swatch is null");
                return defaultColor;
            } else {
                int color = swatch.getRgb();

                float[] hsv = new float[3];

                Color.colorToHSV(color, hsv);

                // A near-grey swatch (saturation below 0.02) becomes pure grey. Otherwise
                // saturation 0..1 maps to 0.08..0.71.
                if (hsv[1] < 0.02f) {
                    hsv[1] = 0;
                } else {
                    hsv[1] = hsv[1] * 0.63f + 0.08f;
                }

                // Brightness 0..1 maps to 0.65..0.87, so the colour is never dark. For example,
                // 0.5 becomes 0.76.
                hsv[2] = hsv[2] * 0.22f + 0.65f;

                color = Color.HSVToColor(hsv);
                return color;
            }
        } else {
            LogUtil.logInfo("getColor", "--getColor---bmp is "
                    + (bmp == null ? "null" : " Recycled:" + bmp.isRecycled()));
            return defaultColor;
        }
    }

    @Override
    public void onColorChanged(int color) {
        // With a cached colour, dim and bright both use it unchanged. Otherwise both are derived
        // from the incoming colour.
        if (cachedColor != defaultColor) {
            dimColor = cachedColor;
            brightColor = cachedColor;
        } else {
            dimColor = SpectrumDrawTask.adjustColor(color, 0.4f, 0.7f);
            brightColor = adjustColor(color, 0.35f, 1.0f);
        }
        brightPaint.setColor(brightColor);
        gridPaint.setColor(color);
        gridPaint.setAlpha(50);
        glowPaint.setColor(color);
        glowPaint.setAlpha(25);
        // The gradient's last stop is 0, which is fully transparent, so it fades out.
        gradientColors = new int[]{dimColor, withAlpha(0.9f, dimColor), 0};
    }
}
