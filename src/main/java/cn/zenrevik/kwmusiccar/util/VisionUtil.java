/*
 * Turns a hue in degrees into a two-color top-to-bottom gradient for a dark or light theme.
 * getHueColors maps the hue onto one of eight bands or a default and builds each color with
 * hsvToColor, keeping the input hue and taking saturation and value from a VisionColor pair. The
 * drawable builders start from the skin's default gradient and swap in those colors when the hue
 * is non-zero. createVisionStateFromBitmap samples a hue from a bitmap and, through
 * createVisionState, packs the hue and both colors into a PagingState, falling back to skin colors
 * and hue 0 when no usable hue is found.
 */
package cn.zenrevik.kwmusiccar.util;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

import cn.zenrevik.kwmusiccar.R;
import playinfo.PlayInfo;
import color.SkinItem;
import app.log.LogManager;
import app.skin.SkinManager;
import app.ui.item.PagingState;

public class VisionUtil {
    /**
     * A hue of exactly 0 keeps the opaque skin default; any other hue swaps in band colors at
     * alpha 204 (80%) for dark or 229 (about 90%) for light.
     */
    public static GradientDrawable createGradientDrawable(boolean isBlack, float h) {
        GradientDrawable gradientDrawable = createDefaultGradientDrawable(isBlack);
        if (h != 0f) {
            gradientDrawable.setColors(getHueColors(isBlack, h));
            gradientDrawable.setAlpha(isBlack ? 204 : 229);
        }
        return gradientDrawable;
    }

    /**
     * Returns {top, bottom}. Each VisionColor's two floats become the HSV saturation and value
     * while h stays the hue, e.g. dark with h 200 falls in the blue band and yields HSV(200, 0.6,
     * 0.6) and HSV(200, 0.78, 0.2).
     */
    public static int[] getHueColors(boolean isBlack, float h) {
        int[] colors = new int[2];
        VisionColor[] visionColors = new VisionColor[2];
        // Hues at or below 0 or at or above 360 use the default pair; the dark default has
        // saturation 0, so it produces greys.
        if (h <= 0 || h >= 360) {
            visionColors[0] = isBlack ? VisionColor.DARK_HIGH_DEFAULT : VisionColor.LIGHT_HIGH_DEFAULT;
            visionColors[1] = isBlack ? VisionColor.DARK_LOW_DEFAULT : VisionColor.LIGHT_LOW_DEFAULT;
        } else if (h > 329 || h <= 20) { // 红色
            visionColors[0] = isBlack ? VisionColor.DARK_HIGH_RED : VisionColor.LIGHT_HIGH_RED;
            visionColors[1] = isBlack ? VisionColor.DARK_LOW_RED : VisionColor.LIGHT_LOW_RED;
        } else if (h <= 40) { // 橙色
            visionColors[0] = isBlack ? VisionColor.DARK_HIGH_ORANGE : VisionColor.LIGHT_HIGH_ORANGE;
            visionColors[1] = isBlack ? VisionColor.DARK_LOW_ORANGE : VisionColor.LIGHT_LOW_ORANGE;
        } else if (h <= 75) { // 黄色
            visionColors[0] = isBlack ? VisionColor.DARK_HIGH_YELLOW : VisionColor.LIGHT_HIGH_YELLOW;
            visionColors[1] = isBlack ? VisionColor.DARK_LOW_YELLOW : VisionColor.LIGHT_LOW_YELLOW;
        } else if (h <= 155) { // 绿色
            visionColors[0] = isBlack ? VisionColor.DARK_HIGH_GREEN : VisionColor.LIGHT_HIGH_GREEN;
            visionColors[1] = isBlack ? VisionColor.DARK_LOW_GREEN : VisionColor.LIGHT_LOW_GREEN;
        } else if (h <= 190) { // 青绿色
            visionColors[0] = isBlack ? VisionColor.DARK_HIGH_TURQUOISE : VisionColor.LIGHT_HIGH_TURQUOISE;
            visionColors[1] = isBlack ? VisionColor.DARK_LOW_TURQUOISE : VisionColor.LIGHT_LOW_TURQUOISE;
        } else if (h <= 256) { // 蓝色
            visionColors[0] = isBlack ? VisionColor.DARK_HIGH_BLUE : VisionColor.LIGHT_HIGH_BLUE;
            visionColors[1] = isBlack ? VisionColor.DARK_LOW_BLUE : VisionColor.LIGHT_LOW_BLUE;
        } else if (h <= 295) { // 紫色
            visionColors[0] = isBlack ? VisionColor.DARK_HIGH_VIOLET : VisionColor.LIGHT_HIGH_VIOLET;
            visionColors[1] = isBlack ? VisionColor.DARK_LOW_VIOLET : VisionColor.LIGHT_LOW_VIOLET;
        } else if (h < 329) { // 酒红色
            visionColors[0] = isBlack ? VisionColor.DARK_HIGH_WINE : VisionColor.LIGHT_HIGH_WINE;
            visionColors[1] = isBlack ? VisionColor.DARK_LOW_WINE : VisionColor.LIGHT_LOW_WINE;
        } else {
            LogManager.error("VisionUtil", "getColorFromH error h = " + h);
            visionColors[0] = isBlack ? VisionColor.DARK_HIGH_DEFAULT : VisionColor.LIGHT_HIGH_DEFAULT;
            visionColors[1] = isBlack ? VisionColor.DARK_LOW_DEFAULT : VisionColor.LIGHT_LOW_DEFAULT;
        }
        colors[0] = hsvToColor(h, visionColors[0].hue, visionColors[0].saturation);
        colors[1] = hsvToColor(h, visionColors[1].hue, visionColors[1].saturation);

        return colors;
    }

    /**
     * Opaque top-to-bottom linear gradient between the theme's skin start and end colors; every
     * other builder starts from it.
     */
    public static GradientDrawable createDefaultGradientDrawable(boolean isBlack) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        gradientDrawable.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
        gradientDrawable.setColors(new int[]{
                SkinManager.getInstance().getColor(isBlack ? R.color.defaultBlackStartColor : R.color.defaultWhiteStartColor),
                SkinManager.getInstance().getColor(isBlack ? R.color.defaultBlackEndColor : R.color.defaultWhiteEndColor)
        });
        gradientDrawable.setAlpha(255);
        return gradientDrawable;
    }

    /**
     * Same band colors as createGradientDrawable but kept fully opaque.
     */
    public static GradientDrawable createGradientDrawableWithHue(boolean isBlack, float h) {
        GradientDrawable gradientDrawable = createDefaultGradientDrawable(isBlack);
        if (h != 0f) {
            gradientDrawable.setColors(getHueColors(isBlack, h));
            gradientDrawable.setAlpha(255);
        }
        return gradientDrawable;
    }

    /**
     * Unlike the drawable builders there is no zero check, so h 0 yields the default pair; the
     * state keeps h in a PlayInfo and the top and bottom colors via setIndex and setTotal.
     */
    public static PagingState createVisionState(boolean isBlack, float h) {
        PagingState visionState = new PagingState();
        GradientDrawable gradientDrawable = createDefaultGradientDrawable(isBlack);
        int[] colors = getHueColors(isBlack, h);
        gradientDrawable.setColors(colors);
        gradientDrawable.setAlpha(isBlack ? 204 : 229);
        visionState.setInfo(new PlayInfo(h, 0, 0));
        visionState.setIndex(colors[0]);
        visionState.setTotal(colors[1]);
        return visionState;
    }

    public static PagingState createVisionStateFromBitmap(boolean isBlack, Bitmap art) {
        PagingState visionState = new PagingState();
        PlayInfo playInfo = new PlayInfo(0, 0, 0);
        // Fallback colors for every early return below; the dark theme takes the white-named skin
        // colors here.
        int end = SkinManager.getInstance().getColor(isBlack ? R.color.defaultWhiteEndColor : R.color.defaultBlackEndColor);
        int start = SkinManager.getInstance().getColor(isBlack ? R.color.defaultWhiteStartColor : 2131034180);
        visionState.setIndex(start);
        visionState.setTotal(end);
        // Each of the three early returns leaves hue 0 in the PlayInfo and the skin colors in
        // index and total.
        if (art == null) {
            LogManager.info("VisionUtil", "getVisionDrawable bitmap is null !");
            visionState.setInfo(playInfo);
            return visionState;
        }
        // Only the first sampled value is used as the hue.
        float[] h = SkinItem.sampleHsv(art, 100);
        if (h.length == 0) {
            LogManager.info("VisionUtil", "getVisionDrawable hsv length is 0 !");
            visionState.setInfo(playInfo);
            return visionState;
        }
        // A hue at or below 0 is treated like no hue at all.
        if (h[0] <= 0) {
            LogManager.info("VisionUtil", "getVisionDrawable hsv is 0 !");
            visionState.setInfo(playInfo);
            return visionState;
        }

        // Replaces the fallback state; the PlayInfo built inside createVisionState is then swapped
        // for playInfo, which carries the same hue.
        visionState = createVisionState(isBlack, h[0]);
        playInfo.setHue(h[0]);
        visionState.setInfo(playInfo);
        return visionState;

    }

    /**
     * Each constant is a pair passed to hsvToColor as saturation and value, grouped by theme
     * (DARK, LIGHT) and gradient end (HIGH is the top color, LOW the bottom). Most LIGHT pairs use
     * low saturation with value 1, giving pale tints; DARK LOW pairs use values of 0.14 to 0.25,
     * giving near-black bottoms.
     */
    public enum VisionColor {
        DARK_HIGH_RED(0.65f, 0.5f),
        DARK_HIGH_ORANGE(0.73f, 0.48f),
        DARK_HIGH_YELLOW(0.75f, 0.5f),
        DARK_HIGH_GREEN(0.5f, 0.42f),
        DARK_HIGH_TURQUOISE(0.7f, 0.45f),
        DARK_HIGH_BLUE(0.6f, 0.6f),
        DARK_HIGH_VIOLET(0.52f, 0.54f),
        DARK_HIGH_WINE(0.56f, 0.48f),
        DARK_HIGH_DEFAULT(0, 0.45f),

        DARK_LOW_RED(0.91f, 0.18f),
        DARK_LOW_ORANGE(0.9f, 0.15f),
        DARK_LOW_YELLOW(0.9f, 0.2f),
        DARK_LOW_GREEN(0.87f, 0.17f),
        DARK_LOW_TURQUOISE(0.85f, 0.14f),
        DARK_LOW_BLUE(0.78f, 0.2f),
        DARK_LOW_VIOLET(0.7f, 0.25f),
        DARK_LOW_WINE(0.75f, 0.15f),
        DARK_LOW_DEFAULT(0, 0.15f),

        LIGHT_HIGH_RED(0.16f, 1f),
        LIGHT_HIGH_ORANGE(0.25f, 1f),
        LIGHT_HIGH_YELLOW(0.27f, 1f),
        LIGHT_HIGH_GREEN(0.26f, 1f),
        LIGHT_HIGH_TURQUOISE(0.25f, 1f),
        LIGHT_HIGH_BLUE(0.26f, 1f),
        LIGHT_HIGH_VIOLET(0.23f, 1f),
        LIGHT_HIGH_WINE(0.22f, 1f),
        LIGHT_HIGH_DEFAULT(0.12f, 0.85f),

        LIGHT_LOW_RED(0.08f, 1f),
        LIGHT_LOW_ORANGE(0.14f, 1f),
        LIGHT_LOW_YELLOW(0.14f, 1f),
        LIGHT_LOW_GREEN(0.14f, 1f),
        LIGHT_LOW_TURQUOISE(0.15f, 1f),
        LIGHT_LOW_BLUE(0.15f, 1f),
        LIGHT_LOW_VIOLET(0.13f, 1f),
        LIGHT_LOW_WINE(0.14f, 1f),
        LIGHT_LOW_DEFAULT(0.12f, 0.1f);

        /**
         * Whatever the names say, hue is passed as the saturation argument and saturation as the
         * value argument.
         */
        private float hue;
        private float saturation;

        VisionColor(float hue, float saturation) {
            this.hue = hue;
            this.saturation = saturation;
        }
    }

    /**
     * Wraps Color.HSVToColor, which returns a fully opaque color; h is in degrees, s and v in
     * 0..1.
     */
    public static int hsvToColor(float h, float s, float v) {
        return Color.HSVToColor(new float[]{h, s, v});
    }

}
