/*
 * Wraps Glide so callers can load a URL or a drawable resource into an ImageView with one static
 * call. Each overload chooses its own mix of circle crop, uniform or per-corner rounding,
 * placeholder and error drawables, disabled disk caching, or a listener. Every request is started
 * with the context from ContextHolder, not the view's. One overload loads a full-size bitmap
 * without a view and hands a copy to a small callback interface. Two BitmapTransformation
 * subclasses draw a bordered rounded rectangle and a rectangle with four separate corner radii.
 * Both feed their parameters into Glide's disk cache key, so results made with different settings
 * are cached apart.
 */
package com.tencent.taes.util.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Build;
import android.support.annotation.ColorRes;
import android.support.annotation.DimenRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.tencent.taes.util.ContextHolder;
import com.tencent.taes.util.ResourceUtil;

import java.security.MessageDigest;

/**
 * 提供图片加载工具。
 */
public class ImageUtil {

    public static final String TAG = "ImageUtil";

    /**
     * 加载圆形资源图片。
     *
     * @param view       图片展示的ImageView。
     * @param resourceId 图片资源id。
     */
    public static void loadCircleImage(ImageView view, int resourceId) {
        // The request's lifecycle follows whatever context ContextHolder returns rather than the
        // screen hosting the view. No placeholder or error drawable is set.
        Glide.with(ContextHolder.getContext())
                .load(resourceId)
                .transform(new CircleCrop())
                .into(view);
    }

    /**
     * 加载普通圆形图片。
     * <p>
     * 例：<code>ImageUtil.loadCircleImage(avatarImageView, "http://xxx");
     * </p>
     *
     * @param view 图片展示的IamgeView。
     * @param url  图片网络地址。
     */
    public static void loadCircleImage(ImageView view, String url) {
        Glide.with(ContextHolder.getContext())
                .load(url)
                .transform(new CircleCrop())
                .into(view);
    }

    /**
     * 加载普通圆形图片
     *
     * @param view 图片展示的ImageView
     * @param url  图片加载地址
     * @param resourceId 图片加载失败的兜底图
     */
    public static void loadCircleImage(ImageView view, String url,int resourceId) {
        // resourceId is the error drawable, shown only if the URL load fails. No placeholder is
        // set for the loading phase.
        Glide.with(ContextHolder.getContext())
                .load(url)
                .error(resourceId)
                .transform(new CircleCrop())
                .into(view);
    }

    /**
     * 加载普通圆形图片,磁盘缓存禁用。
     *
     * @param view 图片展示的IamgeView。
     * @param url  图片网络地址。
     * @param resourceId 图片加载失败的兜底图
     */
    public static void loadCircleImageDiskCacheNone(ImageView view, String url,int resourceId) {
        // DiskCacheStrategy.NONE skips Glide's disk cache, so a URL is fetched again unless the
        // image is still in Glide's memory cache.
        Glide.with(ContextHolder.getContext())
                .load(url)
                .error(resourceId)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .transform(new CircleCrop())
                .into(view);
    }

    /**
     * Same as the previous request, plus a separate placeholder drawable shown while loading. The
     * error drawable replaces it on failure.
     */
    public static void loadCircleImageDiskCacheNonePlaceholder(ImageView view, String url,int placeholderId,int resourceId) {
        Glide.with(ContextHolder.getContext())
                .load(url)
                .placeholder(placeholderId)
                .error(resourceId)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .transform(new CircleCrop())
                .into(view);
    }

    // resourceId 为圆角半径，单位：px
    public static void loadRoundedCornersImage(ImageView view, String url, int resourceId) {
        // The integer goes straight to RoundedCorners as the radius in pixels of the decoded
        // bitmap. For example, 12 rounds all four corners by 12 px. No error drawable is set here.
        Glide.with(ContextHolder.getContext())
                .load(url)
                .transform(new RoundedCorners(resourceId))
                .into(view);
    }


    /**
     * @param view       加载目的view
     * @param url        加载url
     * @param resourceId 异常处理错误地址
     * @param radiusRes  圆角的半径，单位：px。
     */
    public static void loadRoundedCornersImage(ImageView view, String url, int resourceId, int radiusRes) {
        // Transformations apply only to the loaded image, so the error drawable is shown with its
        // own unrounded shape.
        Glide.with(ContextHolder.getContext())
                .load(url)
                .error(resourceId)
                .transform(new RoundedCorners(radiusRes))
                .into(view);
    }

    public static void loadRoundedCornersImage(ImageView view, String url, @DrawableRes int placeholderResId,
                                                   @DrawableRes int resourceId, int LeftTopRaies,
                                                   int RightTopRaides,
                                                   int RightBottomRaides,
                                                   int LeftBottomRaides) {
        // The four radii are passed in the order left-top, right-top, right-bottom, left-bottom.
        // The placeholder and error drawables are not rounded.
        Glide.with(ContextHolder.getContext())
                .load(url)
                .placeholder(placeholderResId)
                .error(resourceId)
                .transform(new CustomRoundCorner(ContextHolder.getContext(),
                        LeftTopRaies,
                        RightTopRaides,
                        RightBottomRaides,
                        LeftBottomRaides))
                .into(view);
    }

    public static void loadRoundedCornersImageWithListener(ImageView view, String url,
                                                               @DrawableRes int placeholderResId,
                                                               @DrawableRes int resourceId, int LeftTopRaies,
                                                               int RightTopRaides,
                                                               int RightBottomRaides,
                                                               int LeftBottomRaides,
                                                               RequestListener listener) {
        // Same request as the previous overload with a listener attached. If the listener returns
        // true, Glide leaves the view untouched for that result or failure.
        Glide.with(ContextHolder.getContext())
                .load(url)
                .placeholder(placeholderResId)
                .error(resourceId)
                .transform(new CustomRoundCorner(ContextHolder.getContext(),
                        LeftTopRaies,
                        RightTopRaides,
                        RightBottomRaides,
                        LeftBottomRaides))
                .listener(listener)
                .into(view);
    }

    /**
     * 加载普通图片。
     *
     * @param view   ImageView
     * @param url    image地址
     * @param errorId 加载过程中显示的占位图id
     */
    public static void loadImage(ImageView view, String url,int errorId) {
        // errorId goes to placeholder(), not error(). With no error drawable set, Glide falls back
        // to the placeholder on failure, so this drawable shows both while loading and after a
        // failed load.
        Glide.with(ContextHolder.getContext())
                .load(url)
                .placeholder(errorId)
                .into(view);
    }

    /**
     * 加载普通图片
     *
     * @param view ImageView
     * @param url  图片地址
     */
    public static void loadImage(ImageView view, String url) {
        // Plainest form: no transform, placeholder or error drawable.
        Glide.with(ContextHolder.getContext()).load(url).into(view);
    }

    /**
     * 加载普通图片。
     *
     * @param view   ImageView
     * @param resourceId    Image 资源id
     * @param errorId 加载过程中显示的占位图id
     */
    public static void loadImage(ImageView view, int resourceId,int errorId) {
        // As in the URL variant, errorId is only a placeholder, which Glide also shows when the
        // load fails.
        Glide.with(ContextHolder.getContext())
                .load(resourceId)
                .placeholder(errorId)
                .into(view);
    }


    /**
     * 加载普通图片。
     *
     * @param view    ImageView
     * @param resourceId    Image 资源id
     * @param transformation 图片效果转换，例如加入蒙层，自定义变换效果
     */
    public static void loadImage(ImageView view, int resourceId, Transformation<Bitmap> transformation) {
        // Setting an explicit transformation stops Glide from deriving its own crop or fit from
        // the ImageView's scale type. The caller's transformation is then the only one applied.
        Glide.with(ContextHolder.getContext())
                .load(resourceId)
                .transform(transformation)
                .into(view);
    }

    /**
     * 加载图片同时添加监听
     *
     * @param view        ImageView
     * @param url         Image url
     * @param placeholder 加载过程中显示的图片
     * @param errorId     加载最终异常显示 ImageId
     * @param listener    {@link RequestListener}
     */
    public static void loadImageWithListener(ImageView view,
                                                 String url,
                                                 @DrawableRes int placeholder,
                                                 @DrawableRes int errorId,
                                                 RequestListener listener) {
        // Both drawables are set: the placeholder shows during loading and the error drawable on
        // failure. The listener is called before Glide updates the view.
        Glide.with(ContextHolder.getContext())
                .load(url)
                .error(errorId)
                .placeholder(placeholder)
                .listener(listener)
                .into(view);
    }

    public static void loadImageDiskCacheNone(ImageView view, String url, int errorId) {
        // Disk caching is off, and errorId is again a placeholder that Glide also shows after a
        // failure.
        Glide.with(ContextHolder.getContext())
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .placeholder(errorId)
                .into(view);
    }

    public static void loadImage(ImageView view, String url, Transformation<Bitmap> transformation) {
        // URL counterpart of the resource overload that takes a Transformation.
        Glide.with(ContextHolder.getContext())
                .load(url)
                .transform(transformation)
                .into(view);
    }

    public static void loadImage(String url, ImageUtilListener imageListener) {
        // With no view, the load is started by into(SIZE_ORIGINAL, SIZE_ORIGINAL), so the image is
        // decoded at its full dimensions. asBitmap makes the result a Bitmap rather than a
        // Drawable. Results reach the caller only through the listener.
        Glide.with(ContextHolder.getContext())
                .asBitmap()
                .load(url)
                .listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                        if (null != imageListener) {
                            // The exception is @Nullable and is passed on as is, so onFailed may
                            // receive null. A null imageListener simply drops the result.
                            imageListener.onFailed(e);
                        }
                        // Returning false lets Glide continue its normal failure handling.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                        if (null != imageListener) {
                            // The caller gets a mutable copy in the same config, so it can keep or
                            // edit the bitmap while Glide remains free to reuse the original from
                            // its pools.
                            imageListener.onSuccess(resource.copy(resource.getConfig(),true));
                        }
                        return false;
                    }

                }).into(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
    }

    /**
     * Callback for the view-less loadImage: onSuccess gets the copied bitmap, onFailed the Glide
     * exception.
     */
    public interface ImageUtilListener {
        void onSuccess(Bitmap bitmap);

        void onFailed(Throwable error);
    }

    /**
     * Fills a rounded rectangle with the image and strokes a coloured border along the same
     * outline. Radius, colour and border width are resolved from resources once, in the
     * constructor.
     */
    public static class BorderRoundedCorner extends BitmapTransformation {

        private static final String ID = "com.tencent.wecar.common.utils.image.ImageUtil.BorderRoundedCorner";

        private float mBorderWidth;

        private int mColor;

        private int mRadius;

        public BorderRoundedCorner(Context context, @DimenRes int radiusId, @ColorRes int backgroundId, @DimenRes int borderWidthId) {
            mBorderWidth = ResourceUtil.getDimension(context, borderWidthId);
            mColor = ResourceUtil.getColor(context, backgroundId);
            mRadius = ResourceUtil.getDimension(context, radiusId);
        }

        @Override
        public boolean equals(@Nullable Object o) {
            // Two transformations compare equal when border width, colour and radius each match.
            if (o instanceof BorderRoundedCorner) {
                BorderRoundedCorner object = (BorderRoundedCorner) o;
                return Float.compare(mBorderWidth, object.mBorderWidth) == 0 && mColor == object.mColor && mRadius == object.mRadius;
            }
            return false;
        }

        @Override
        public int hashCode() {
            // Built from the same three fields that equals compares, so equal transformations
            // always hash alike.
            return (ID + "_" + mColor + "_" + mBorderWidth + "_" + mRadius).hashCode();
        }

        @Override
        protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
            // The output takes the source bitmap's size, not outWidth/outHeight, and is ARGB_8888
            // whatever the source config is.
            Bitmap result = pool.get(toTransform.getWidth(), toTransform.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(result);
            Paint paint = new Paint();
            paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            paint.setAntiAlias(true);
            // Each side is inset by half the border width so the stroke, which is centred on the
            // outline, stays inside the bitmap. For example, a border of 4 on a 100x100 bitmap
            // gives a rectangle from 2 to 98, and the stroke covers 0 to 100.
            RectF rectF = new RectF(mBorderWidth / 2, mBorderWidth / 2, result.getWidth() - mBorderWidth / 2, result.getHeight() - mBorderWidth / 2);
            // The image is filled first and the border drawn over it, so the stroke hides the
            // fill's antialiased edge.
            canvas.drawRoundRect(rectF, mRadius, mRadius, paint);
            Paint paint2 = new Paint();
            paint2.setAntiAlias(true);
            paint2.setDither(true);
            paint2.setColor(mColor);
            paint2.setStyle(Paint.Style.STROKE);
            paint2.setStrokeWidth(mBorderWidth);
            canvas.drawRoundRect(rectF, mRadius, mRadius, paint2);
            return result;
        }

        @Override
        public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
            // Encodes the same fields as equals and hashCode, so a disk-cached result is reused
            // only for identical border, colour and radius.
            messageDigest.update((ID + "_" + mColor + "_" + mBorderWidth + "_" + mRadius).getBytes());
        }


    }

    /**
     * 四个角分别设置圆角半径的图片变换
     */
    public static class CustomRoundCorner extends BitmapTransformation {

        /**
         * Unique string written first into the disk cache key.
         */
        private static final String ID = "com.tencent.taes.util.image.CustomRoundCorner";

        /**
         * Encoded once with Glide's Key.CHARSET so the cache key bytes stay stable.
         */
        private static final byte[] ID_BYTES = ID.getBytes(Key.CHARSET);

        /**
         * Corner radii in pixels, widened from the constructor's ints to floats for the Path radii
         * array.
         */
        float LeftTopRaides;
        float RightTopRaides;
        float RightBottomRaides;
        float LeftBottomRaides;

        public CustomRoundCorner(Context context, int LeftTopRaides, int RightTopRaides,
                                 int RightBottomRaides, int LeftBottomRaides) {
            this.LeftTopRaides = LeftTopRaides;
            this.RightTopRaides = RightTopRaides;
            this.RightBottomRaides = RightBottomRaides;
            this.LeftBottomRaides = LeftBottomRaides;
        }


        /**
         * Returns the input itself when it already has the alpha-safe config. Otherwise it draws
         * the input into a pooled bitmap of the same size, and the caller must hand that bitmap
         * back to the pool.
         */
        private static Bitmap getAlphaSafeBitmap(@NonNull BitmapPool pool, @NonNull Bitmap maybeAlphaSafe) {
            Bitmap.Config safeConfig = getAlphaSafeConfig(maybeAlphaSafe);
            if (safeConfig.equals(maybeAlphaSafe.getConfig())) {
                return maybeAlphaSafe;
            }

            Bitmap argbBitmap = pool.get(maybeAlphaSafe.getWidth(), maybeAlphaSafe.getHeight(),
                    safeConfig);
            Canvas canvas = new Canvas(argbBitmap);
            canvas.drawBitmap(maybeAlphaSafe, 0, 0, null);
            return argbBitmap;
        }

        /**
         * Configs such as RGB_565 have no alpha channel, so the corners cut away later could not
         * be transparent in them.
         */
        @NonNull
        private static Bitmap.Config getAlphaSafeConfig(@NonNull Bitmap inBitmap) {
            // Android O 及以上保留 RGBA_F16，其余情况使用 ARGB_8888
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    && Bitmap.Config.RGBA_F16.equals(inBitmap.getConfig())) {
                return Bitmap.Config.RGBA_F16;
            }
            return Bitmap.Config.ARGB_8888;
        }

        @Override
        protected Bitmap transform(
                @NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
            // The result and the working copy share one config, so every pixel the shader samples
            // fits the output.
            Bitmap.Config outConfig = getAlphaSafeConfig(toTransform);
            Bitmap toTransformCopy = getAlphaSafeBitmap(pool, toTransform);

            Bitmap result =
                    pool.get(toTransformCopy.getWidth(), toTransformCopy.getHeight(), outConfig);
            // A reused pool bitmap may be flagged opaque from earlier use. This flag makes the
            // cleared corners render transparent.
            result.setHasAlpha(true);
            BitmapShader shader = new BitmapShader(toTransformCopy, Shader.TileMode.CLAMP, Shader
                    .TileMode.CLAMP);


            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setShader(shader);

            RectF rectF = new RectF(0, 0, result.getWidth(), result.getHeight());
            // addRoundRect takes an x and a y radius per corner, clockwise from top-left, so each
            // value appears twice. For example, radii 10, 0, 0, 10 round only the left corners by
            // 10 px.
            float[] raides = new float[]{LeftTopRaides, LeftTopRaides,
                    RightTopRaides, RightTopRaides,
                    RightBottomRaides, RightBottomRaides,
                    LeftBottomRaides, LeftBottomRaides};
            Canvas canvas = new Canvas(result);
            // Wipes any leftover pixels in the pooled bitmap so that everything outside the path
            // stays transparent.
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            Path path = new Path();
            path.addRoundRect(rectF, raides, Path.Direction.CW);
            canvas.drawPath(path, paint);
            // Only a separate intermediate copy goes back to the pool. The input belongs to Glide,
            // and result is handed back to the caller.
            if (!toTransformCopy.equals(toTransform)) {
                pool.put(toTransformCopy);
            }
            return result;
        }


        @Override
        public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
            // The class ID and the four radii go into the disk key.
            messageDigest.update(ID_BYTES);
            // Radii are written as float text, such as 10.0_10.0_0.0_0.0, so each distinct set of
            // radii gets its own disk entry.
            messageDigest.update((LeftTopRaides + "_" + RightTopRaides + "_" + RightBottomRaides + "_"
                    + LeftBottomRaides).getBytes(Key.CHARSET));
        }
    }

}
