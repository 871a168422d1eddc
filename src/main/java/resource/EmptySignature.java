/*
 * A stateless Glide Transformation that leaves every resource unchanged and adds nothing to the
 * disk cache key.
 */
package resource;

import android.content.Context;

import androidx.annotation.NonNull;

import java.security.MessageDigest;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.Transformation;

public final class EmptySignature<T> implements Transformation<T> {
    private static final Transformation<?> INSTANCE = new EmptySignature<>();

    private EmptySignature() {
    }

    @NonNull
    public static <T> EmptySignature<T> getInstance() {
        // One shared instance serves every T, since the class holds no state tied to T.
        return (EmptySignature) INSTANCE;
    }

    /**
     * Because nothing is written to the digest, this transformation leaves cache keys unchanged.
     */
    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
    }

    // Identity transform: the resource is returned unchanged
    @Override
    @NonNull
    public Resource<T> transform(@NonNull Context context, @NonNull Resource<T> resource, int outWidth, int outHeight) {
        return resource;
    }
}
