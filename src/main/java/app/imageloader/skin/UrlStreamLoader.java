/*
 * Lets Glide fetch any GlideUrl as an InputStream through UrlStreamFetcher.
 */
package app.imageloader.skin;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;

import java.io.InputStream;

public class UrlStreamLoader implements ModelLoader<GlideUrl, InputStream> {

    @Nullable
    @Override
    public ModelLoader.LoadData<InputStream> buildLoadData(@NonNull GlideUrl url, int width, int height, @NonNull Options options) {
        // The GlideUrl itself serves as the cache key, so cache identity follows GlideUrl's own
        // key rules.
        return new ModelLoader.LoadData<>(url, new UrlStreamFetcher(url));
    }

    @Override
    public boolean handles(@NonNull GlideUrl url) {
        return true;
    }
}
