/*
 * Glide transformation that draws a bitmap into an ARGB_8888 bitmap of the same size, clipped to a
 * rounded rectangle. The pool supplies the target, or a new one is created. When keepAspect is set
 * and the source is not square, the horizontal corner radius is scaled by width over height, so
 * the corners stretch with the image.
 */
package cn.zenrevik.base.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import cn.zenrevik.base.imageloader.glide.KwBitmapTransFormation;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

import java.security.MessageDigest;

public class GlideRoundTransform extends KwBitmapTransFormation {

    /**
     * Vertical corner radius in canvas units, set to the integer passed to either constructor.
     */
    private float radius = 0f;
    /**
     * Defaults to true, so the two-argument constructor scales the horizontal radius.
     */
    private boolean keepAspect = true;

    public GlideRoundTransform(Context context, int dp) {
        this.radius = dp;
    }

    public GlideRoundTransform(Context context, int dp, boolean keepAspect) {
        this.radius = dp;
        this.keepAspect = keepAspect;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return roundBitmap(pool, toTransform);
    }
    /**
     * Returns null for a null or recycled source, since the shader cannot read it.
     */
    private Bitmap roundBitmap(BitmapPool pool, Bitmap source) {
        if (source == null) {
            return null;
        }
        if (source.isRecycled()) {
            return null;
        }
        Bitmap result = pool.get(source.getWidth(),
                source.getHeight(),
                Bitmap.Config.ARGB_8888);
        // Fall back to a fresh bitmap when the pool supplies none.
        if (result == null) {
            result = Bitmap.createBitmap(source.getWidth(),
                    source.getHeight(),
                    Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        float aspectRatio = 1.0f;
        float sw = source.getWidth();
        float sh = source.getHeight();
        // E.g. 400x200 with radius 10 gives aspectRatio 2, so corners are 20 wide and 10 tall; a
        // square source or keepAspect false keeps both at 10.
        if (sw != sh && keepAspect) {
            aspectRatio = sw / sh;
        }
        canvas.drawRoundRect(new RectF(0, 0, source.getWidth(), source.getHeight()), aspectRatio * radius, radius, paint);

        return result;
    }
}
