package app.image;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import app.imageloader.skin.Cell;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;
import com.bumptech.glide.util.Util;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

/**
 * Rounds the corners of a loaded bitmap. Radii are in pixels, one per corner: top left, top
 * right, bottom right, bottom left. With a fixed width and height the bitmap is first center
 * cropped to that size.
 */
public class CornerTransform extends Cell {

    private static final String ID = "app.image.CornerTransform";
    private static final byte[] ID_BYTES = ID.getBytes(CHARSET);

    private final float radius1;
    private final float radius2;
    private final float radius3;
    private final float radius4;
    private final boolean circle;
    private final int width;
    private final int height;

    public CornerTransform(float radius) {
        this(0, 0, radius, radius, radius, radius, false);
    }

    public CornerTransform(int radius) {
        this((float) radius);
    }

    public CornerTransform(Context context, int radius) {
        this((float) radius);
    }

    /**
     * With circle set the bitmap is cut to the largest centred circle and the radius is kept only
     * for the placeholder.
     */
    public CornerTransform(Context context, int radius, boolean circle) {
        this(0, 0, radius, radius, radius, radius, circle);
    }

    /**
     * Crops to width by height, then rounds the two top corners by topRadius and the two bottom
     * corners by bottomRadius.
     */
    public CornerTransform(int width, int height, float topRadius, float bottomRadius) {
        this(width, height, topRadius, topRadius, bottomRadius, bottomRadius, false);
    }

    private CornerTransform(int width, int height, float radius1, float radius2, float radius3,
                            float radius4, boolean circle) {
        this.width = width;
        this.height = height;
        this.radius1 = radius1;
        this.radius2 = radius2;
        this.radius3 = radius3;
        this.radius4 = radius4;
        this.circle = circle;
    }

    /**
     * A copy with every radius and the fixed size scaled by the request's size multiplier, so the
     * corners keep their look on a bitmap loaded smaller.
     */
    public CornerTransform withRadius(float sizeMultiplier) {
        return new CornerTransform(Math.round(width * sizeMultiplier), Math.round(height * sizeMultiplier),
                radius1 * sizeMultiplier, radius2 * sizeMultiplier, radius3 * sizeMultiplier,
                radius4 * sizeMultiplier, circle);
    }

    public float getRadius1() {
        return radius1;
    }

    public float getRadius2() {
        return radius2;
    }

    public float getRadius3() {
        return radius3;
    }

    public float getRadius4() {
        return radius4;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap source = toTransform;
        if (width > 0 && height > 0) {
            source = TransformationUtils.centerCrop(pool, toTransform, width, height);
        }
        if (circle) {
            return TransformationUtils.circleCrop(pool, source, source.getWidth(), source.getHeight());
        }
        return TransformationUtils.roundedCorners(pool, source, radius1, radius2, radius3, radius4);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
        messageDigest.update(ByteBuffer.allocate(28).putInt(width).putInt(height).putFloat(radius1)
                .putFloat(radius2).putFloat(radius3).putFloat(radius4).putInt(circle ? 1 : 0).array());
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof CornerTransform)) {
            return false;
        }
        CornerTransform other = (CornerTransform) o;
        return width == other.width && height == other.height && radius1 == other.radius1
                && radius2 == other.radius2 && radius3 == other.radius3 && radius4 == other.radius4
                && circle == other.circle;
    }

    @Override
    public int hashCode() {
        int hash = Util.hashCode(ID.hashCode(), Util.hashCode(width, height));
        hash = Util.hashCode(radius1, Util.hashCode(radius2, hash));
        hash = Util.hashCode(radius3, Util.hashCode(radius4, hash));
        return Util.hashCode(circle, hash);
    }
}
