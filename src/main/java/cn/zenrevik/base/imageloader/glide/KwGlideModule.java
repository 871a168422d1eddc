package cn.zenrevik.base.imageloader.glide;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import app.loader.uri.g_2;
import app.loader.uri.n_2;
import app.loader.uri.o_2;
import app.loader.uri.r_2;

import com.bumptech.glide.Registry;
import com.bumptech.glide.d;

import app.ui.facade.UiBridge;

import app.image.GlideCacheUtil;

import java.io.InputStream;

import app.imageloader.skin.SkinResourceId;
import app.imageloader.skin.SkinResourceModelLoader;
import app.imageloader.skin.UrlStreamLoader;

public class KwGlideModule extends ld.a_2
{
    /**
     * Read once at class load, so a changed cache size setting takes effect only in a new process.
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
     * Copied from the shared default options at class load; later changes to those defaults are
     * not seen here.
     */
    static
    {
        com.bumptech.glide.request.a_2 defaultOptions = GlideCacheUtil.getDefaultOptions().getGlideOptions();
        overrideWidth = defaultOptions.z();
        overrideHeight = defaultOptions.y();
    }

    @Override
    public void b(Context context, d builder)
    {
        builder.d(new zc.g_2(diskCacheSize));
        // Uses the same default options source as the static block, so both start from one
        // configuration.
        builder.c(GlideCacheUtil.getDefaultOptions().getGlideOptions());
    }

    @Override
    public void a(Context context, com.bumptech.glide.c_2 glide, Registry registry)
    {
        // Each factory call returns a new UrlStreamLoader, so loaders hold no state across
        // factories.
        registry.r(g_2.class, InputStream.class,
                new o_2<g_2, InputStream>()
                {

                    @Override
                    public void b()
                    {

                    }

                    @NonNull
                    @Override
                    public n_2<g_2, InputStream> a(@NonNull r_2 multiFactory)
                    {
                        return new UrlStreamLoader();
                    }

                });

        // Skin resources decode straight to Drawable through their own loader, one new instance
        // per factory call.
        registry.a(SkinResourceId.class, Drawable.class, new o_2<SkinResourceId, Drawable>()
        {

            @NonNull
            @Override
            public n_2<SkinResourceId, Drawable> a(@NonNull r_2 multiFactory)
            {
                return new SkinResourceModelLoader();
            }

            @Override
            public void b()
            {
            }
        });
    }

    @Override
    public boolean c()
    {
        return false;
    }
}
