package cn.zenrevik.base.imageloader.glide;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.g_2;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.EncodeStrategy;

import ed.f_2;
import ed.i_2;
import ed.k_2;
import ed.o_2;

import app.image.CornerTransform;

import java.util.ArrayList;
import java.util.List;

import nd.e_2;

import app.imageloader.skin.Cell;

import app.spectrum.PlaceholderDrawable;
import app.spectrum.PlaceholderFactory;
import app.spectrum.PlaceholderKeyInfo;

import vc.h_2;

/**
 * Collects Glide options plus a pending transform list. Transforms reach the options only when
 * applyOptions runs. Once locked, applyRoundedCorners may add a placeholder matching the corner
 * radii.
 */
public class KwRequestOptions
{

    private boolean                 locked         = false;
    private float                   sizeMultiplier = 1.0f;
    @NonNull
    private final TransformList     transforms     = new TransformList();

    @NonNull
    private final e_2               glideOptions   = new e_2();

    public KwRequestOptions()
    {
        // Defaults are JPEG at quality 50 with RGB_565 decoding; each setter can override them.
        setCompressFormat(CompressFormat.JPEG);
        setCompressQuality(50);
        setDecodeFormat(DecodeFormat.PREFER_RGB_565);
    }

    /**
     * 锁定后，为未自定义占位图和错误图的请求设置与圆角一致的占位图
     */
    public void applyRoundedCorners(@Nullable g_2 requestManager, int width, int height)
    {
        if (!locked)
            return;// 未上锁
        if (requestManager == null)
            return;
        e_2 _glideOption = getGlideOptions();
        // 未自定义占位和错误图，控件大小可能未知
        if (requestManager.r() == 0 && requestManager.s() == null && requestManager.B() == 0 && requestManager.A() == null)
        {
            // A non-positive size falls back to the size held in the options; if either side is
            // still non-positive, nothing is set.
            if (width <= 0)
                width = _glideOption.z();
            if (height <= 0)
                height = _glideOption.y();
            // 宽高没有意义
            if (width <= 0 || height <= 0)
                return;

            // All four radii are zero unless a CornerTransform was added; with several, the last
            // one wins.
            float[] radii = transforms.getCornerRadii();
            PlaceholderDrawable placeDrawable = PlaceholderFactory.getPlaceholder(
                    PlaceholderKeyInfo.buildKey(width, height, radii[0], radii[1], radii[2], radii[3]));
            // No placeholder exists for this key, so the request is left unchanged.
            if (placeDrawable == null)
                return;
            requestManager.e0(placeDrawable);
            requestManager.n(placeDrawable);
        }
    }

    public KwRequestOptions setCompressFormat(CompressFormat compressFormat)
    {
        Bitmap.CompressFormat bitmapFormat = Bitmap.CompressFormat.JPEG;
        // A null format throws NullPointerException from the switch.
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
        getGlideOptions().k(bitmapFormat);
        return this;
    }

    public KwRequestOptions setDecodeFormat(DecodeFormat decodeFormat)
    {
        com.bumptech.glide.load.DecodeFormat format = com.bumptech.glide.load.DecodeFormat.PREFER_RGB_565;
        // Only PREFER_ARGB_8888 changes the format; any other value keeps RGB_565. A null argument
        // throws from the switch.
        switch (decodeFormat)
        {
            case PREFER_ARGB_8888:
                format = com.bumptech.glide.load.DecodeFormat.PREFER_ARGB_8888;
                break;
        }
        getGlideOptions().p(format);
        return this;
    }

    public KwRequestOptions setPlaceholder(int resId)
    {
        // Zero means no resource and is ignored; a real placeholder also resets the size
        // multiplier to 1.
        if (resId != 0)
        {
            getGlideOptions().b0(resId);
            setSizeMultiplier(1.0f);
        }
        return this;
    }

    public KwRequestOptions setOverrideSize(int width, int height)
    {
        // Ignored if either side is zero; negative values pass through. A set size resets the
        // multiplier to 1.
        if (width != 0 && height != 0)
        {
            getGlideOptions().c0(width, height);
            setSizeMultiplier(1.0f);
        }
        return this;
    }

    public KwRequestOptions setSizeMultiplier(float mul)
    {
        // Kept here because corner transforms added later scale their radius by it. Set it before
        // addTransformation, since cells already added keep the old value.
        this.sizeMultiplier = mul;
        getGlideOptions().m0(sizeMultiplier);
        return this;
    }

    public KwRequestOptions applyTransformation(i_2 centerCrop, Cell cell)
    {
        // Selects the center crop type and appends the cell scaled by the current multiplier.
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

    public void applyOptions()
    {
        // Call after every transform setter; later transform changes reach the options only on
        // another call.
        transforms.applyTo(getGlideOptions());
    }

    public KwRequestOptions disableListener()
    {
        getGlideOptions().i(new xc.a_2()
        {

            @Override
            public boolean d(boolean isFirstResource, DataSource dataSource, EncodeStrategy encodeStrategy)
            {
                return false;
            }

            @Override
            public boolean c(DataSource dataSource)
            {
                return false;
            }

            @Override
            public boolean b()
            {
                return false;

            }

            @Override
            public boolean a()
            {
                return false;
            }
        });
        return this;
    }

    public KwRequestOptions lock()
    {
        // Locking is one-way; no method clears it. Only locked options get rounded placeholders.
        locked = true;
        return this;
    }

    public KwRequestOptions setCompressQuality(int quality)
    {
        getGlideOptions().l(quality);
        return this;
    }

    public KwRequestOptions setErrorResource(int resId)
    {
        getGlideOptions().m(resId);
        return this;
    }

    public KwRequestOptions setErrorDrawable(Drawable drawable)
    {
        getGlideOptions().n(drawable);
        return this;
    }

    public KwRequestOptions fitCenter()
    {
        transforms.useFitCenter();
        return this;
    }

    protected e_2 getGlideOptions()
    {
        // This is the live object, not a copy, so callers' changes affect this instance.
        return glideOptions;
    }

    public boolean isLocked()
    {
        return locked;
    }

    public KwRequestOptions setFallbackResource(int resId)
    {
        getGlideOptions().d0(resId);
        return this;
    }

    public KwRequestOptions setPlaceholderDrawable(Drawable drawable)
    {
        getGlideOptions().e0(drawable);
        return this;
    }

    public KwRequestOptions setPriority(Priority priority)
    {
        getGlideOptions().f0(priority);
        return this;
    }

    public KwRequestOptions setUseAnimation(boolean use)
    {
        getGlideOptions().n0(use);
        return this;
    }

    public KwRequestOptions addTransformation(Cell cell)
    {
        transforms.addTransformations(sizeMultiplier, cell);
        return this;
    }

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
     * One base type (center crop, fit center or circle) plus extra transforms. When applied, a set
     * base type always comes first.
     */
    public static class TransformList
    {
        @NonNull
        private final List<f_2> transformations = new ArrayList<>();

        // 0: center crop, 1: fit center, 2: circle crop
        private int                       transformType  = -1;
        /**
         * Filled in getRadius1 to getRadius4 order from each CornerTransform added.
         */
        private final float[]             cornerRadii    = new float[4];

        @Nullable
        private f_2 createTransformation()
        {
            // A new instance on every call; null while no type is set (-1).
            if (transformType == 0)
            {
                return new i_2();
            }
            else if (transformType == 1)
            {
                return new o_2();
            }
            else if (transformType == 2)
            {
                return new k_2();
            }
            return null;
        }

        public void addTransformations(float sizeMultiplier, @Nullable f_2... transformations)
        {

            // A null array is ignored, but null elements inside it are still added.
            if (transformations == null)
            {
                return;
            }
            for (f_2 transformation : transformations)
            {
                if (transformation instanceof CornerTransform)
                {// 设置圆角角度
                    // The result of withRadius is what gets stored and read, not the original.
                    transformation = ((CornerTransform)transformation).withRadius(sizeMultiplier);

                    cornerRadii[0] = ((CornerTransform)transformation).getRadius1();
                    cornerRadii[1] = ((CornerTransform)transformation).getRadius2();
                    cornerRadii[2] = ((CornerTransform)transformation).getRadius3();
                    cornerRadii[3] = ((CornerTransform)transformation).getRadius4();
                }
                this.transformations.add(transformation);
            }
        }

        public void applyTo(@NonNull com.bumptech.glide.request.a_2 request)
        {
            // With no extra transforms only the type is applied; with no type either, the request
            // is left untouched.
            if (transformations.isEmpty())
            {
                if (transformType == 0)
                {
                    request.e();
                }
                else if (transformType == 1)
                {
                    request.o();
                }
                else if (transformType == 2)
                {
                    // Circle pairs the type 0 and type 2 transforms from createTransformation, in
                    // that order.
                    request.s0(new i_2(), new k_2());
                }
                return;
            }
            f_2 typeTransformation = createTransformation();
            // A single extra transform goes after the type transform when one is set.
            if (transformations.size() == 1)
            {
                if (typeTransformation != null)
                {
                    request.s0(typeTransformation, transformations.get(0));
                }
                else
                {
                    request.q0(transformations.get(0));
                }
            }
            else
            {
                // Copied so the type transform can go in at index 0 without changing the stored
                // list.
                List<h_2> drawTransformations = new ArrayList<>(transformations);
                if (typeTransformation != null)
                {
                    drawTransformations.add(0, typeTransformation);
                }
                request.s0(drawTransformations.toArray(new h_2[]
                {}));
            }
        }

        public void useCenterCrop()
        {
            // Each use call replaces the previous type; only one is kept.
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
    }

}
