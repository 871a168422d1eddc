/*
 * Configures Glide for the whole app. It sets a disk cache in the app's internal cache directory,
 * sized by UiBridge, and makes GlideCacheUtil's default options the default for every request.
 * GlideUrl-to-stream loading is switched to UrlStreamLoader, and a loader is added that turns
 * SkinResourceId models into Drawables. Manifest parsing is turned off, so Glide modules declared
 * in the manifest are not loaded.
 */
package cn.zenrevik.base.imageloader.glide;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.request.BaseRequestOptions;

import app.ui.facade.UiBridge;

import app.image.GlideCacheUtil;

import java.io.InputStream;

import app.imageloader.skin.SkinResourceId;
import app.imageloader.skin.SkinResourceModelLoader;
import app.imageloader.skin.UrlStreamLoader;

public class KwGlideModule extends AppGlideModule
{
    /**
     * Read once when the class loads; the value is passed to InternalCacheDiskCacheFactory as the
     * cache size.
     */
    private static final int diskCacheSize = UiBridge.impl.getImageCacheSize();
    private static final String TAG = KwGlideModule.class.getSimpleName();
    /**
     * 默认的宽度
     */
    private static final int overrideWidth;
    /**
     * 默认的高度
     */
    private static final int overrideHeight;

    /**
     * Copies the default options' override size once at class load; later changes to those
     * defaults do not update these fields.
     */
    static
    {
        BaseRequestOptions<?> defaultOptions = GlideCacheUtil.getDefaultOptions().getGlideOptions();
        overrideWidth = defaultOptions.getOverrideWidth();
        overrideHeight = defaultOptions.getOverrideHeight();
    }

    @Override
    public void applyOptions(Context context, GlideBuilder builder)
    {
        builder.setDiskCache(new InternalCacheDiskCacheFactory(context, diskCacheSize));
        builder.setDefaultRequestOptions(GlideCacheUtil.getDefaultOptions().getGlideOptions());
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry)
    {
        // replace drops the loaders already registered for GlideUrl to InputStream, so every
        // GlideUrl load goes through UrlStreamLoader. Each build returns a new loader, and
        // teardown has nothing to release.
        registry.replace(GlideUrl.class, InputStream.class,
                new ModelLoaderFactory<GlideUrl, InputStream>()
                {

                    @Override
                    public void teardown()
                    {

                    }

                    @NonNull
                    @Override
                    public ModelLoader<GlideUrl, InputStream> build(@NonNull MultiModelLoaderFactory multiFactory)
                    {
                        return new UrlStreamLoader();
                    }

                });

        // append adds this loader after any existing SkinResourceId-to-Drawable loaders, letting
        // such models be loaded as Drawables.
        registry.append(SkinResourceId.class, Drawable.class, new ModelLoaderFactory<SkinResourceId, Drawable>()
        {

            @NonNull
            @Override
            public ModelLoader<SkinResourceId, Drawable> build(@NonNull MultiModelLoaderFactory multiFactory)
            {
                return new SkinResourceModelLoader();
            }

            @Override
            public void teardown()
            {
            }
        });
    }

    @Override
    public boolean isManifestParsingEnabled()
    {
        return false;
    }
}
