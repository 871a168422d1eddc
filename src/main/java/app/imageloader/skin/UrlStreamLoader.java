package app.imageloader.skin;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import load.LoadOptions;
import model.RemoteUrl;
import model.ResourceLoader;

import java.io.InputStream;

/**
 * Loads remote URLs as raw streams through UrlStreamFetcher.
 */
public class UrlStreamLoader implements ResourceLoader<RemoteUrl, InputStream> {

    @Nullable
    @Override
    public ResourceLoader.LoadData<InputStream> buildLoadData(@NonNull RemoteUrl url, int width, int height, @NonNull LoadOptions options) {
        // The URL itself serves as the cache key.
        return new ResourceLoader.LoadData<>(url, new UrlStreamFetcher(url));
    }

    @Override
    public boolean handles(@NonNull RemoteUrl url) {
        return true;
    }
}
