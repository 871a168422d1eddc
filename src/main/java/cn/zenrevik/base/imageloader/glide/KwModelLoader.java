/*
 * Glide model loader that sends every GlideUrl to a new KwDataFetcher and uses the GlideUrl itself
 * as the cache key. The requested size and the options play no part in the load.
 */
package cn.zenrevik.base.imageloader.glide;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;

import java.io.InputStream;

public class KwModelLoader implements ModelLoader<GlideUrl, InputStream>
{
    @Nullable
    @Override
    public LoadData<InputStream> buildLoadData(@NonNull GlideUrl glideUrl, int width, int height, @NonNull Options options)
    {
        return new LoadData<>(glideUrl, new KwDataFetcher(glideUrl));
    }

    @Override
    public boolean handles(@NonNull GlideUrl glideUrl)
    {
        return true;
    }
}
