/*
 * Rounds a bitmap's corners with a fixed radius as a Glide bitmap transformation. It is keyed by
 * radius, so cached results with different radii stay apart while equal radii share cache entries.
 */
package app.imageloader.skin;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;
import com.bumptech.glide.util.Preconditions;
import com.bumptech.glide.util.Util;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

public final class RoundedCornersTransform extends BitmapTransformation {

    private static final String ID = "com.bumptech.glide.loadMusicRadio.resource.bitmap.RoundedCorners";
    private static final byte[] idBytes = ID.getBytes(Key.CHARSET);

    private final int radius;

    public RoundedCornersTransform(int radius) {
        // A radius of zero or less fails here with IllegalArgumentException.
        Preconditions.checkArgument(radius > 0, "roundingRadius must be greater than 0.");
        this.radius = radius;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(idBytes);
        // After the fixed id bytes, the radius is added as four big-endian bytes. For example, 16
        // becomes 00 00 00 10.
        messageDigest.update(ByteBuffer.allocate(4).putInt(radius).array());
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // The requested output width and height are ignored, so only the pool and the radius shape
        // the result.
        return TransformationUtils.roundedCorners(pool, toTransform, radius);
    }

    @Override
    public boolean equals(Object object) {
        if (object instanceof RoundedCornersTransform) {
            RoundedCornersTransform other = (RoundedCornersTransform) object;
            return radius == other.radius;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Depends only on radius, so equal transforms hash alike as equals requires.
        return Util.hashCode(-452572508, Util.hashCode(radius));
    }
}
