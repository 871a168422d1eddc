/*
 * Gathers image request settings in a Glide RequestOptions, plus what Glide does not hold: a lock
 * flag, a size multiplier, a fade time and a TransformList of crop type and extra bitmap
 * transforms. Most setters write straight into the Glide options and return this, so calls chain.
 * Transforms stay pending until applyOptions or getRequestOptions turns them into a single Glide
 * transform call, so all of them should be added first. When locked, applyRoundedCorners gives a
 * request builder with no placeholder or error image of its own a shared placeholder that matches
 * the size and corner radii. Many alias methods forward to the same setters.
 */
package cn.zenrevik.base.imageloader.glide;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.EncodeStrategy;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.Downsampler;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

import app.image.CornerTransform;

import java.util.ArrayList;
import java.util.List;


import app.imageloader.skin.Cell;

import app.spectrum.PlaceholderDrawable;
import app.spectrum.PlaceholderFactory;
import app.spectrum.PlaceholderKeyInfo;


public class KwRequestOptions
{

    /**
     * Set only by lock() and its aliases, or taken over by copy(); nothing resets it to false.
     */
    private boolean                 locked         = false;
    /**
     * Read when a transform is added, so corner transforms are scaled by its value at that moment;
     * changing it later does not rescale transforms already added.
     */
    private float                   sizeMultiplier = 1.0f;
    /** Fade-in time in ms when the image arrives; 0 shows it at once. */
    private int                     fadeDuration   = 0;
    @NonNull
    private final TransformList     transforms     = new TransformList();

    @NonNull
    private final RequestOptions    glideOptions   = new RequestOptions();

    /**
     * Defaults for every new options object: JPEG encoding at quality 50, decoding preferred as
     * RGB_565.
     */
    public KwRequestOptions()
    {
        setCompressFormat(CompressFormat.JPEG);
        setCompressQuality(50);
        setDecodeFormat(DecodeFormat.PREFER_RGB_565);
    }

    /**
     * 锁定后，为未自定义占位图和错误图的请求设置与圆角一致的占位图
     */
    public void applyRoundedCorners(@Nullable RequestBuilder<?> requestManager, int width, int height)
    {
        if (!locked)
            return;// 未上锁
        if (requestManager == null)
            return;
        // Radii come from the last corner transform added; with none they stay 0, giving a square
        // placeholder.
        RequestOptions _glideOption = getGlideOptions();
        // 未自定义占位和错误图，控件大小可能未知
        if (requestManager.getPlaceholderId() == 0 && requestManager.getPlaceholderDrawable() == null && requestManager.getErrorId() == 0 && requestManager.getErrorPlaceholder() == null)
        {
            // A size of 0 or less falls back to the override size; Glide's unset override is -1,
            // so the check below still returns. For example, width 0 with an override of 120x120
            // becomes 120x120.
            if (width <= 0)
                width = _glideOption.getOverrideWidth();
            if (height <= 0)
                height = _glideOption.getOverrideHeight();
            // 宽高没有意义
            if (width <= 0 || height <= 0)
                return;

            float[] radii = transforms.getCornerRadii();
            PlaceholderDrawable placeDrawable = PlaceholderFactory.getPlaceholder(
                    PlaceholderKeyInfo.buildKey(width, height, radii[0], radii[1], radii[2], radii[3]));
            // The factory may return null, in which case the builder is left without a
            // placeholder.
            if (placeDrawable == null)
                return;
            // The same drawable serves as both placeholder and error image, so a failed load keeps
            // the rounded shape.
            requestManager.placeholder(placeDrawable);
            requestManager.error(placeDrawable);
        }
    }

    public KwRequestOptions setCompressFormat(CompressFormat compressFormat)
    {
        Bitmap.CompressFormat bitmapFormat = Bitmap.CompressFormat.JPEG;
        // A null format throws NullPointerException at this switch.
        switch (compressFormat)
        {
            case JPEG:
                bitmapFormat = Bitmap.CompressFormat.JPEG;
                break;
            case PNG:
                bitmapFormat = Bitmap.CompressFormat.PNG;
                break;
            case WEBP:
                bitmapFormat = Bitmap.CompressFormat.WEBP;
                break;
        }
        getGlideOptions().encodeFormat(bitmapFormat);
        return this;
    }

    public KwRequestOptions setDecodeFormat(DecodeFormat decodeFormat)
    {
        com.bumptech.glide.load.DecodeFormat format = com.bumptech.glide.load.DecodeFormat.PREFER_RGB_565;
        // Any value other than PREFER_ARGB_8888 keeps RGB_565.
        switch (decodeFormat)
        {
            case PREFER_ARGB_8888:
                format = com.bumptech.glide.load.DecodeFormat.PREFER_ARGB_8888;
                break;
        }
        getGlideOptions().format(format);
        return this;
    }

    public KwRequestOptions setPlaceholder(int resId)
    {
        // 0 is ignored. A real placeholder also resets the multiplier to 1.
        if (resId != 0)
        {
            getGlideOptions().placeholder(resId);
            setSizeMultiplier(1.0f);
        }
        return this;
    }

    public KwRequestOptions setOverrideSize(int width, int height)
    {
        // Ignored if either side is 0, so (100, 0) changes nothing; a set size resets the
        // multiplier to 1.
        if (width != 0 && height != 0)
        {
            getGlideOptions().override(width, height);
            setSizeMultiplier(1.0f);
        }
        return this;
    }

    public KwRequestOptions setSizeMultiplier(float mul)
    {
        this.sizeMultiplier = mul;
        // Glide accepts only values from 0 to 1 and throws IllegalArgumentException outside that
        // range.
        getGlideOptions().sizeMultiplier(sizeMultiplier);
        return this;
    }

    /**
     * Sets center crop as the crop type, then adds the cell as a transform; the first argument is
     * not read.
     */
    public KwRequestOptions applyTransformation(CenterCrop centerCrop, Cell cell)
    {
        transforms.useCenterCrop();
        transforms.addTransformations(sizeMultiplier, cell);
        return this;
    }

    public KwRequestOptions centerCrop()
    {
        transforms.useCenterCrop();
        return this;
    }

    public KwRequestOptions circleCrop()
    {
        transforms.useCircleCrop();
        return this;
    }

    /** Rounds the corners by the radius; a negative radius crops to a circle (the spinning cover). */
    public KwRequestOptions roundCorners(int radius)
    {
        return radius < 0 ? circleCrop() : addTransformation(new CornerTransform(radius));
    }

    public void applyOptions()
    {
        // Can be called more than once; each call sets Glide's transform again from the same list.
        transforms.applyTo(getGlideOptions());
    }

    public KwRequestOptions disableListener()
    {
        // Every cache question answers false, so nothing is written to or decoded from the disk
        // cache for this request.
        getGlideOptions().diskCacheStrategy(new DiskCacheStrategy()
        {

            @Override
            public boolean isResourceCacheable(boolean isFirstResource, DataSource dataSource, EncodeStrategy encodeStrategy)
            {
                return false;
            }

            @Override
            public boolean isDataCacheable(DataSource dataSource)
            {
                return false;
            }

            @Override
            public boolean decodeCachedData()
            {
                return false;

            }

            @Override
            public boolean decodeCachedResource()
            {
                return false;
            }
        });
        return this;
    }

    /**
     * There is no way to unlock; copies made later keep the lock.
     */
    public KwRequestOptions lock()
    {
        locked = true;
        return this;
    }

    public KwRequestOptions setCompressQuality(int quality)
    {
        getGlideOptions().encodeQuality(quality);
        return this;
    }

    public KwRequestOptions setErrorResource(int resId)
    {
        getGlideOptions().error(resId);
        return this;
    }

    public KwRequestOptions setErrorDrawable(Drawable drawable)
    {
        getGlideOptions().error(drawable);
        return this;
    }

    public KwRequestOptions fitCenter()
    {
        transforms.useFitCenter();
        return this;
    }

    /**
     * Returns the live object, not a copy, so callers in the package change these options
     * directly.
     */
    protected RequestOptions getGlideOptions()
    {
        return glideOptions;
    }

    public boolean isLocked()
    {
        return locked;
    }

    public KwRequestOptions setFallbackResource(int resId)
    {
        getGlideOptions().fallback(resId);
        return this;
    }

    public KwRequestOptions setPlaceholderDrawable(Drawable drawable)
    {
        getGlideOptions().placeholder(drawable);
        return this;
    }

    public KwRequestOptions setPriority(Priority priority)
    {
        getGlideOptions().priority(priority);
        return this;
    }

    public KwRequestOptions setUseAnimation(boolean use)
    {
        getGlideOptions().useAnimationPool(use);
        return this;
    }

    public KwRequestOptions addTransformation(Cell cell)
    {
        transforms.addTransformations(sizeMultiplier, cell);
        return this;
    }

    // ---- Builder style names, as on Glide's RequestOptions. Each returns this options object. ----

    /** The Glide options, with the pending transforms applied. */
    public RequestOptions getRequestOptions()
    {
        // Applies the pending transforms on each call before handing out the live Glide options.
        applyOptions();
        return getGlideOptions();
    }

    /** A new options object with the same settings; later changes to either do not affect the other. */
    public KwRequestOptions copy()
    {
        KwRequestOptions copy = new KwRequestOptions();
        // Glide's apply merges the source's settings over the constructor defaults of the new
        // object.
        copy.glideOptions.apply(this.glideOptions);
        copy.locked = this.locked;
        copy.sizeMultiplier = this.sizeMultiplier;
        copy.fadeDuration = this.fadeDuration;
        // The lists are separate, but the transformation objects in them are shared by both
        // copies.
        copy.transforms.copyFrom(this.transforms);
        return copy;
    }

    public KwRequestOptions placeholder(int resId)
    {
        return setPlaceholder(resId);
    }

    public KwRequestOptions placeholder(Drawable drawable)
    {
        return setPlaceholderDrawable(drawable);
    }

    public KwRequestOptions placeholderRes(int resId)
    {
        return setPlaceholder(resId);
    }

    public KwRequestOptions placeholderDrawable(Drawable drawable)
    {
        return setPlaceholderDrawable(drawable);
    }

    /**
     * Uses the shared placeholder that matches the view size and the corner radii, as lock() does
     * (see applyRoundedCorners).
     */
    public KwRequestOptions defaultPlaceholder()
    {
        return lock();
    }

    /** The locked options give the error image the rounded default as well (applyRoundedCorners). */
    public KwRequestOptions defaultError()
    {
        return lock();
    }

    public KwRequestOptions error(int resId)
    {
        return setErrorResource(resId);
    }

    public KwRequestOptions error(Drawable drawable)
    {
        return setErrorDrawable(drawable);
    }

    /** Adds transforms after the crop type; corner transforms are scaled by the size multiplier. */
    public KwRequestOptions transform(BitmapTransformation... transformations)
    {
        transforms.addTransformations(sizeMultiplier, transformations);
        return this;
    }

    public KwRequestOptions transforms(BitmapTransformation... transformations)
    {
        return transform(transformations);
    }

    public KwRequestOptions override(int width, int height)
    {
        return setOverrideSize(width, height);
    }

    /** Square size. */
    public KwRequestOptions override(int size)
    {
        return setOverrideSize(size, size);
    }

    public KwRequestOptions overrideSize(int width, int height)
    {
        return setOverrideSize(width, height);
    }

    public KwRequestOptions size(int width, int height)
    {
        return setOverrideSize(width, height);
    }

    public KwRequestOptions resize(int width, int height)
    {
        return setOverrideSize(width, height);
    }

    public KwRequestOptions sizeMultiplier(float multiplier)
    {
        return setSizeMultiplier(multiplier);
    }

    public KwRequestOptions compressFormat(CompressFormat compressFormat)
    {
        return setCompressFormat(compressFormat);
    }

    public KwRequestOptions encodeFormat(CompressFormat compressFormat)
    {
        return setCompressFormat(compressFormat);
    }

    public KwRequestOptions format(CompressFormat compressFormat)
    {
        return setCompressFormat(compressFormat);
    }

    public KwRequestOptions format(DecodeFormat decodeFormat)
    {
        return setDecodeFormat(decodeFormat);
    }

    public KwRequestOptions decodeFormat(DecodeFormat decodeFormat)
    {
        return setDecodeFormat(decodeFormat);
    }

    public KwRequestOptions encodeQuality(int quality)
    {
        return setCompressQuality(quality);
    }

    public KwRequestOptions quality(int quality)
    {
        return setCompressQuality(quality);
    }

    /** Whether the cached bitmap is compressed; false keeps full quality (100). */
    public KwRequestOptions compress(boolean compress)
    {
        // true leaves the current quality as it is, 50 by default; only false sets 100.
        if (!compress)
        {
            setCompressQuality(100);
        }
        return this;
    }

    public KwRequestOptions skipMemoryCache(boolean skip)
    {
        glideOptions.skipMemoryCache(skip);
        return this;
    }

    /** Whether the image may be kept in the memory and disk caches. */
    public KwRequestOptions cacheable(boolean cacheable)
    {
        // false both skips the memory cache and sets the disk strategy to NONE; true restores
        // AUTOMATIC.
        glideOptions.skipMemoryCache(!cacheable);
        glideOptions.diskCacheStrategy(cacheable ? DiskCacheStrategy.AUTOMATIC : DiskCacheStrategy.NONE);
        return this;
    }

    /** Keeps both the source data and the decoded image in the disk cache. */
    public KwRequestOptions diskCacheAll()
    {
        glideOptions.diskCacheStrategy(DiskCacheStrategy.ALL);
        return this;
    }

    /** Whether the decoder may put the image in a hardware bitmap. */
    public KwRequestOptions useHardwareBitmap(boolean use)
    {
        glideOptions.set(Downsampler.ALLOW_HARDWARE_CONFIG, use);
        return this;
    }

    public KwRequestOptions dontAnimate()
    {
        // Only turns off the animation pool flag; a fade set by fadeDuration still runs.
        return setUseAnimation(false);
    }

    /** The loaded image fades in over this many ms (GlideRequest.apply adds the transition). */
    public KwRequestOptions fadeDuration(int durationMs)
    {
        fadeDuration = durationMs;
        return this;
    }

    public int getFadeDuration()
    {
        return fadeDuration;
    }

    public KwRequestOptions withCenterCrop()
    {
        return centerCrop();
    }

    /** The defaults are set by the constructor; kept for call chains. */
    public KwRequestOptions withDefaults()
    {
        return this;
    }

    /**
     * Like withDefaults, this and the next three methods change nothing and return this.
     */
    public KwRequestOptions applyDefaults()
    {
        return this;
    }

    public KwRequestOptions options()
    {
        return this;
    }

    public KwRequestOptions builder()
    {
        return this;
    }

    public KwRequestOptions build()
    {
        return this;
    }

    /**
     * Mapped by setCompressFormat onto Bitmap.CompressFormat for encoding cached images.
     */
    public enum CompressFormat
    {
        /**
         * 如果要指定JPEG格式，指定此参数。
         */
        JPEG,
        /**
         * 如果要指定PNG格式，指定此参数。
         */
        PNG,
        /**
         * 如果要指定WebP格式，指定此参数。
         */
        WEBP;

    }

    /**
     * Mapped by setDecodeFormat; only PREFER_ARGB_8888 changes the default.
     */
    public enum DecodeFormat
    {
        /**
         * 二次采样生成的位图应该被解码 RGB_565
         */
        PREFER_RGB_565,
        /**
         * 二次采样生成的位图应该被解码 ARGB_8888
         */
        PREFER_ARGB_8888
    }

    /**
     * Holds one crop type (-1 means none) and an ordered list of extra transforms, and turns them
     * into a single transform call on Glide options.
     */
    public static class TransformList
    {
        @NonNull
        private final List<BitmapTransformation> transformations = new ArrayList<>();

        // 0: center crop, 1: fit center, 2: circle crop
        private int                       transformType  = -1;
        /**
         * Radii of the most recently added corner transform; getCornerRadii returns this live
         * array.
         */
        private final float[]             cornerRadii    = new float[4];

        @Nullable
        private BitmapTransformation createTransformation()
        {
            // Returns a new instance on each call, or null when no crop type is set.
            if (transformType == 0)
            {
                return new CenterCrop();
            }
            else if (transformType == 1)
            {
                return new FitCenter();
            }
            else if (transformType == 2)
            {
                return new CircleCrop();
            }
            return null;
        }

        public void addTransformations(float sizeMultiplier, @Nullable BitmapTransformation... transformations)
        {

            // A null array is ignored; otherwise items keep the order they were added in.
            if (transformations == null)
            {
                return;
            }
            for (BitmapTransformation transformation : transformations)
            {
                if (transformation instanceof CornerTransform)
                {// 设置圆角角度
                    // The corner transform is replaced by its scaled version, and that version is
                    // both stored and used for the radii; a later corner transform overwrites
                    // these radii.
                    transformation = ((CornerTransform)transformation).withRadius(sizeMultiplier);

                    cornerRadii[0] = ((CornerTransform)transformation).getRadius1();
                    cornerRadii[1] = ((CornerTransform)transformation).getRadius2();
                    cornerRadii[2] = ((CornerTransform)transformation).getRadius3();
                    cornerRadii[3] = ((CornerTransform)transformation).getRadius4();
                }
                this.transformations.add(transformation);
            }
        }

        public void applyTo(@NonNull BaseRequestOptions<?> request)
        {
            // With no extra transforms only the crop type applies; circle crop is preceded by
            // center crop here, and with type -1 nothing is set.
            if (transformations.isEmpty())
            {
                if (transformType == 0)
                {
                    request.centerCrop();
                }
                else if (transformType == 1)
                {
                    request.fitCenter();
                }
                else if (transformType == 2)
                {
                    request.transform(new CenterCrop(), new CircleCrop());
                }
                return;
            }
            BitmapTransformation typeTransformation = createTransformation();
            if (transformations.size() == 1)
            {
                if (typeTransformation != null)
                {
                    // The crop type runs first, then the single extra transform.
                    request.transform(typeTransformation, transformations.get(0));
                }
                else
                {
                    request.transform(transformations.get(0));
                }
            }
            else
            {
                List<Transformation<Bitmap>> drawTransformations = new ArrayList<Transformation<Bitmap>>(transformations);
                if (typeTransformation != null)
                {
                    // The crop type is placed first. For example, center crop with two corner
                    // transforms gives CenterCrop, corner 1, corner 2.
                    drawTransformations.add(0, typeTransformation);
                }
                request.transform(drawTransformations.toArray(new Transformation[]
                {}));
            }
        }

        public void useCenterCrop()
        {
            // The last use* call wins; each one replaces the earlier crop type.
            transformType = 0;
        }

        public void useCircleCrop()
        {
            transformType = 2;
        }

        public void useFitCenter()
        {
            transformType = 1;
        }

        public float[] getCornerRadii()
        {
            return cornerRadii;
        }

        /** Takes over the type, the transforms and the radii of another list. */
        public void copyFrom(@NonNull TransformList other)
        {
            transformations.clear();
            transformations.addAll(other.transformations);
            transformType = other.transformType;
            // Copies all four radii; the array of the other list is not shared.
            System.arraycopy(other.cornerRadii, 0, cornerRadii, 0, cornerRadii.length);
        }
    }

}
