package app.imageloader.skin;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import load.LoadOptions;
import model.ResourceLoader;

/**
 * Maps a skin-aware resource id to a drawable, keyed by SkinResourceKey.
 */
public class SkinResourceModelLoader implements ResourceLoader<SkinResourceId, Drawable> {

    @Nullable
    @Override
    public ResourceLoader.LoadData<Drawable> buildLoadData(@NonNull SkinResourceId skinResourceId, int width, int height, @NonNull LoadOptions options) {
        return new ResourceLoader.LoadData<>(new SkinResourceKey(skinResourceId), new SkinDrawableFetcher(skinResourceId));
    }

    @Override
    public boolean handles(@NonNull SkinResourceId skinResourceId) {
        // Accepts every SkinResourceId; mismatched skins are turned down later in the fetcher.
        return true;
    }
}
