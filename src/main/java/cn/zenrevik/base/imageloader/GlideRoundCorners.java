/*
 * Glide transformation that rounds chosen corners of a bitmap. roundCorners first brings the input
 * to ARGB_8888, copying it through a pooled bitmap if needed. It then draws it with rounded
 * corners into a second pooled bitmap via BitmapUtils and returns the intermediate copy to the
 * pool. transform passes in the radius and the four corner flags held in fields, while the cache
 * key, equals and hashCode depend only on the radius.
 */
package cn.zenrevik.base.imageloader;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import androidx.annotation.NonNull;

import cn.zenrevik.base.image.BitmapUtils;
import cn.zenrevik.base.imageloader.glide.KwBitmapTransFormation;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.util.Preconditions;
import com.bumptech.glide.util.Util;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

public class GlideRoundCorners extends KwBitmapTransFormation {

  /**
   * Identity bytes fed first into the disk cache key, so keys differ from those of other
   * transformations with the same radius.
   */
  private static final byte[] idBytes = "cn.zenrevik.com.chad.library.adapter.base.util.GlideRoundCorners".getBytes(Key.CHARSET);

  private boolean bottomLeft;
  private boolean topLeft;
  private boolean topRight;
  private boolean bottomRight;
  private int roundingRadius;

  private static Bitmap convertConfig(@NonNull BitmapPool pool, @NonNull Bitmap inBitmap) {
    Bitmap.Config argbConfig = argbConfig(inBitmap);
    // Input already ARGB_8888 is returned as is, and roundCorners then does not put it into the
    // pool.
    if (argbConfig.equals(inBitmap.getConfig())) {
      return inBitmap;
    }
    Bitmap outBitmap = pool.get(inBitmap.getWidth(), inBitmap.getHeight(), argbConfig);
    new Canvas(outBitmap).drawBitmap(inBitmap, 0F, 0F, null);
    return outBitmap;
  }

  /**
   * Always ARGB_8888 whatever the input's config, giving the output an alpha channel.
   */
  private static Bitmap.Config argbConfig(@NonNull Bitmap bitmap) {
    return Bitmap.Config.ARGB_8888;
  }

  public static Bitmap roundCorners(@NonNull BitmapPool pool, @NonNull Bitmap inBitmap,
                                    int roundingRadius, boolean cornerTopLeft,
                                    boolean cornerTopRight, boolean cornerBottomLeft, boolean cornerBottomRight) {
    // A radius of zero or less throws IllegalArgumentException before any pool bitmap is taken.
    Preconditions.checkArgument(
            roundingRadius > 0, "roundingRadius must be greater than 0.");
    Bitmap.Config argbConfig = argbConfig(inBitmap);
    Bitmap converted = convertConfig(pool, inBitmap);
    Bitmap toTransform = pool.get(converted.getWidth(), converted.getHeight(), argbConfig);

    // Alpha is required for this transformation.
    toTransform.setHasAlpha(true);
    BitmapUtils.drawRoundedCorners(converted,
            toTransform,
            roundingRadius,
            cornerTopLeft,
            cornerTopRight,
            cornerBottomLeft,
            cornerBottomRight);
    // Only the intermediate copy made by convertConfig goes back to the pool; the caller's input
    // bitmap is left alone.
    if (!converted.equals(inBitmap)) {
      pool.put(converted);
    }

    return toTransform;
  }

  @Override
  public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
    messageDigest.update(idBytes);

    // Radius as four big-endian bytes, e.g. 16 becomes 00 00 00 10, so differing radii give
    // differing keys.
    byte[] radiusData = ByteBuffer.allocate(4).putInt(roundingRadius).array();
    messageDigest.update(radiusData);
  }

  @Override
  protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform,
                     int outWidth, int outHeight) {
    return roundCorners(pool, toTransform, roundingRadius, topLeft, topRight, bottomLeft, bottomRight);
  }

  @Override
  public boolean equals(Object o) {
    if (o instanceof GlideRoundCorners) {
      GlideRoundCorners other = (GlideRoundCorners) o;
      // Instances count as equal when their radii match, whatever their corner flags.
      return roundingRadius == other.roundingRadius;
    }
    return false;
  }

  @Override
  public int hashCode() {
    return Util.hashCode(-2038303100,
            Util.hashCode(roundingRadius));
  }
}
