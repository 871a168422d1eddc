/*
 * Glide model loader that turns a SkinResourceId into a Drawable load by pairing a KwDrawableKey
 * with a KwDrawableDataFetcher built from the same id. It claims every SkinResourceId and ignores
 * the size and options arguments.
 */
package cn.zenrevik.base.imageloader.glide;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.ModelLoader;

public class KwDrawableLoader implements ModelLoader<SkinResourceId, Drawable>
{
    @Nullable
    @Override
    public LoadData<Drawable> buildLoadData(@NonNull SkinResourceId skinResourceId, int width, int height, @NonNull Options options)
    {
        return new LoadData<>(new KwDrawableKey(skinResourceId), new KwDrawableDataFetcher(skinResourceId));
    }

    @Override
    public boolean handles(@NonNull SkinResourceId skinResourceId)
    {
        return true;
    }
}
