package cn.zenrevik.base.imageloader.glide;

import android.graphics.Bitmap;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.FloatRange;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

/**
 * 类似{@link com.bumptech.glide.request.RequestOptions}
 */
public final class GlideOptions extends RequestOptions implements Cloneable {
    /**
     * Every override here only narrows the return type to GlideOptions so chained calls keep this
     * type; each must call super and cast, and any new override added to RequestOptions needs the
     * same treatment here or chaining falls back to the base type.
     */
    @Override
    @CheckResult
    @NonNull
    public GlideOptions Q() {
        return (GlideOptions) super.Q();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideOptions T(int sizeMultiplier) {
        return (GlideOptions) super.T(sizeMultiplier);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideOptions U(int width, int height) {
        return (GlideOptions) super.U(width, height);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideOptions V(@DrawableRes int resourceId) {
        return (GlideOptions) super.V(resourceId);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideOptions W(@NonNull Priority priority) {
        return (GlideOptions) super.W(priority);
    }

    @CheckResult
    @NonNull
    @Override
    public <Y> GlideOptions a0(@NonNull Option<Y> option, @NonNull Y y) {
        return (GlideOptions) super.a0(option, y);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideOptions b0(@NonNull Key key) {
        return (GlideOptions) super.b0(key);
    }

    /**
     * The multiplier must lie between 0 and 1, as the annotation states.
     */
    @Override
    @CheckResult
    @NonNull
    public GlideOptions c0(@FloatRange(from = 0.0, to = 1.0) float sizeMultiplier) {
        return (GlideOptions) super.c0(sizeMultiplier);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideOptions d0(boolean isCacheable) {
        return (GlideOptions) super.d0(isCacheable);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideOptions e0(@NonNull Transformation<Bitmap> transformation) {
        return (GlideOptions) super.e0(transformation);
    }

    @Override
    @SafeVarargs
    @CheckResult
    @NonNull
    public final GlideOptions i0(@NonNull Transformation<Bitmap>... transformations) {
        return (GlideOptions) super.i0(transformations);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideOptions j0(boolean isCacheable) {
        return (GlideOptions) super.j0(isCacheable);
    }

    /**
     * Unlike the others this returns this rather than the super result, so the same instance stays
     * in use after the call; do not replace with a cast of a new object.
     */
    @Override
    @NonNull
    public GlideOptions N() {
        super.N();
        return this;
    }

    @Override
    @NonNull
    @CheckResult
    public GlideOptions O() {
        return (GlideOptions) super.O();
    }

    @Override
    @NonNull
    @CheckResult
    public GlideOptions P() {
        return (GlideOptions) super.P();
    }

    /**
     * Merges the given options into these; the cast holds because the base returns the receiver or
     * its own clone.
     */
    @NonNull
    @CheckResult
    @Override
    public GlideOptions a(@NonNull BaseRequestOptions<?> o) {
        return (GlideOptions) super.a(o);
    }

    @NonNull
    @Override
    public GlideOptions b() {
        return (GlideOptions) super.b();
    }

    /**
     * The clone is cast back to GlideOptions, which holds only because this class is final and
     * clone keeps the runtime class.
     */
    @Override
    @CheckResult
    public GlideOptions clone() {
        return (GlideOptions) super.clone();
    }

    @CheckResult
    @Override
    @NonNull
    public GlideOptions d(@NonNull Class<?> resourceClass) {
        return (GlideOptions) super.d(resourceClass);
    }

    @CheckResult
    @Override
    @NonNull
    public GlideOptions e(@NonNull DiskCacheStrategy strategy) {
        return (GlideOptions) super.e(strategy);
    }

    @CheckResult
    @Override
    @NonNull
    public GlideOptions f(@NonNull DownsampleStrategy strategy) {
        return (GlideOptions) super.f(strategy);
    }

    @CheckResult
    @Override
    @NonNull
    public GlideOptions g(@NonNull Bitmap.CompressFormat format) {
        return (GlideOptions) super.g(format);
    }

    /**
     * The value must stay within 0 to 100, as the annotation states.
     */
    @CheckResult
    @Override
    @NonNull
    public GlideOptions h(@IntRange(from = 0L, to = 100L) int value) {
        return (GlideOptions) super.h(value);
    }

    @CheckResult
    @Override
    @NonNull
    public GlideOptions i(@DrawableRes int resourceId) {
        return (GlideOptions) super.i(resourceId);
    }

    @CheckResult
    @Override
    @NonNull
    public GlideOptions j(@NonNull DecodeFormat format) {
        return (GlideOptions) super.j(format);
    }
}
