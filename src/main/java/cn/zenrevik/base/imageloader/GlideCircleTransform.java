/*
 * Glide transformation that crops a bitmap to a circle. It takes an ARGB_8888 bitmap of the
 * source's size from the pool, or creates one, and paints the source into it through a clamped
 * shader, drawing a circle whose radius is half the shorter side.
 */
package cn.zenrevik.base.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import cn.zenrevik.base.imageloader.glide.KwBitmapTransFormation;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

import java.security.MessageDigest;

public class GlideCircleTransform extends KwBitmapTransFormation {
    public GlideCircleTransform(Context context) {
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {

    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return circleCrop(pool, toTransform);
    }

    private static Bitmap circleCrop(BitmapPool pool, Bitmap source) {
        if (source == null) return null;
        // A recycled bitmap cannot be read by the shader, so no output is produced.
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
        // Half the shorter side, e.g. 300x200 gives r = 100, so the circle is centred at (100,100)
        // and spans x 0..200; the right 100 columns stay transparent.
        float r = Math.min(source.getWidth(), source.getHeight()) >> 1;
        canvas.drawCircle(r, r, r, paint);
        return result;
    }
}
