package color;

import android.graphics.Bitmap;
import android.graphics.Color;

import androidx.palette.graphics.Palette;

/**
 * Samples the colour of a cover picture for the now-playing background.
 */
public final class SkinItem {

    private SkinItem() {
    }

    /**
     * HSV of the dominant colour of the bitmap, sampled on at most sampleSize x sampleSize pixels;
     * empty when the picture has no dominant colour.
     */
    public static float[] sampleHsv(Bitmap bitmap, int sampleSize) {
        Palette palette = Palette.from(bitmap).resizeBitmapArea(sampleSize * sampleSize).generate();
        Palette.Swatch swatch = palette.getDominantSwatch();
        if (swatch == null) {
            return new float[0];
        }
        float[] hsv = new float[3];
        Color.colorToHSV(swatch.getRgb(), hsv);
        return hsv;
    }
}
