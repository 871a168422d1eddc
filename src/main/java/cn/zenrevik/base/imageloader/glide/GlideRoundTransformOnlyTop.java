/*
 * Rounds a bitmap's corners by painting it through a shader onto a same-size ARGB_8888 bitmap. It
 * then repaints a plain rectangle over the lower area so that only the top corners stay rounded.
 * Glide calls transform, which ignores the requested output size and hands off to roundTopCorners.
 */
package cn.zenrevik.base.imageloader.glide;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

import java.security.MessageDigest;

/*
* 支持只设置上面两个角圆角
*/

public class GlideRoundTransformOnlyTop extends KwBitmapTransFormation
{
    /**
     * Static, so its value is shared by every instance. Both corner radii in roundTopCorners are
     * derived from it.
     */
    private static float radius;

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight)
    {
        return roundTopCorners(pool,toTransform);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest)
    {
    }

    /**
     * Returns null for a null or recycled source. Otherwise it reuses a pooled bitmap of the
     * source's size when the pool has one, and allocates a new bitmap when it does not.
     */
    private static Bitmap roundTopCorners(BitmapPool pool, Bitmap source)
    {
        if (source == null)
        {
            return null;
        }
        if (source.isRecycled())
        {
            return null;
        }

        Bitmap target = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        if (target == null)
        {
            target = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(target);
        Paint paint = new Paint();
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        paint.setShader(shader);
        paint.setAntiAlias(true);

        // The horizontal radius is scaled by the aspect ratio. A 200x100 source gives imageRadio
        // 2, so corners are radius*2 wide and radius tall; a square source keeps the ratio at 1.
        float imageRadio = 1;
        float width = source.getWidth();
        float height = source.getHeight();
        if(width != height)
        {
            //非正方形;
            imageRadio = width/height;
        }
        RectF rectF = new RectF(0, 0, width, height);
        canvas.drawRoundRect(rectF, radius * imageRadio, radius, paint);
        // 如果大家想四个角都是固定角度 或不要某些角为圆角，
        // 只需要像我一样在这里画些矩形把不需要圆角的地方补齐就行了。
        RectF lowRectF = new RectF(0, 100, source.getWidth(), source.getHeight());
        // Drawing the source again, with the same shader, from y=100 down to the bottom overwrites
        // the rounded lower corners with square ones.
        canvas.drawRect(lowRectF, paint);

        return target;
    }
}
