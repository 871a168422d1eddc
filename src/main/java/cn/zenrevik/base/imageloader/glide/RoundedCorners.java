/*
 * Bitmap transformation that rounds all four corners with a radius fixed at construction, drawing
 * through Glide's TransformationUtils and the bitmap pool. Its cache identity is the ID bytes plus
 * the radius. equals and hashCode compare only the radius, so two instances with the same radius
 * match each other's cached results.
 */
package cn.zenrevik.base.imageloader.glide;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;
import com.bumptech.glide.util.Preconditions;
import com.bumptech.glide.util.Util;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

/**
 * Rounds the corners of a bitmap with a fixed radius.
 */
public final class RoundedCorners extends KwBitmapTransFormation {

  /**
   * Fixed prefix written into the disk cache key; changing it makes earlier cached results no
   * longer match.
   */
  private static final byte[] ID_BYTES =
      "com.bumptech.glide.loadMusicRadio.resource.bitmap.RoundedCorners".getBytes(Key.CHARSET);

  private final int roundingRadius;

  /**
   * @param roundingRadius the corner radius (in device-specific pixels).
   * @throws IllegalArgumentException if rounding radius is 0 or less.
   */
  public RoundedCorners(int roundingRadius) {
    Preconditions.checkArgument(roundingRadius > 0, "roundingRadius must be greater than 0.");
    this.roundingRadius = roundingRadius;
  }

  @Override
  protected Bitmap transform(
      @NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
    // outWidth and outHeight are ignored; the radius is applied in the pixels of the incoming
    // bitmap.
    return TransformationUtils.roundedCorners(pool, toTransform, roundingRadius);
  }

  @Override
  public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
    messageDigest.update(ID_BYTES);
    // The radius is written as four big-endian bytes, so radius 16 adds 00 00 00 10 to the digest
    // after the ID bytes.
    messageDigest.update(ByteBuffer.allocate(4)
            .putInt(roundingRadius)
            .array());
  }

  @Override
  public boolean equals(Object o) {
    if (o instanceof RoundedCorners) {
      RoundedCorners other = (RoundedCorners) o;
      return roundingRadius == other.roundingRadius;
    }
    return false;
  }

  @Override
  public int hashCode() {
    return Util.hashCode(
        -452572508, Util.hashCode(roundingRadius));
  }
}
