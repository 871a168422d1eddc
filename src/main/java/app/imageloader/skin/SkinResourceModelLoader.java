/*
 * Tells Glide how to turn a SkinResourceId into a drawable, pairing a SkinResourceKey for caching
 * with a SkinDrawableFetcher for loading.
 */
package app.imageloader.skin;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.ModelLoader;

public class SkinResourceModelLoader implements ModelLoader<SkinResourceId, Drawable> {

    @Nullable
    @Override
    public ModelLoader.LoadData<Drawable> buildLoadData(@NonNull SkinResourceId skinResourceId, int width, int height, @NonNull Options options) {
        return new ModelLoader.LoadData<>(new SkinResourceKey(skinResourceId), new SkinDrawableFetcher(skinResourceId));
    }

    @Override
    public boolean handles(@NonNull SkinResourceId skinResourceId) {
        // Accepts every id, and width, height and options play no part in the load.
        return true;
    }
}
