/*
 * Glide ModelLoader that takes Uri models with an http or https scheme and delegates the actual
 * loading to a loader for GlideUrl models. handles() filters the model by scheme. buildLoadData
 * then rebuilds the Uri as a GlideUrl from its string form and returns whatever the wrapped loader
 * produces. The Factory gets that wrapped loader from Glide's MultiModelLoaderFactory for GlideUrl
 * to InputStream.
 */
package app.loader.uri;

import android.net.Uri;

import androidx.annotation.NonNull;


import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import java.io.InputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Loads http/https {@link Uri}s by delegating to a loader for {@link GlideUrl} models.
 */
public class HttpUriLoader<Data> implements ModelLoader<Uri, Data> {
    /**
     * Matching uses exact, case-sensitive String equality. A Uri with no scheme gives null, for
     * which HashSet.contains returns false.
     */
    private static final Set<String> supportedSchemes = Collections.unmodifiableSet(new HashSet<>(
            Arrays.asList("http", "https")));

    private final ModelLoader<GlideUrl, Data> urlLoader;

    public HttpUriLoader(ModelLoader<GlideUrl, Data> urlLoader) {
        this.urlLoader = urlLoader;
    }

    @Override
    public LoadData<Data> buildLoadData(@NonNull Uri model, int width, int height,
                                        @NonNull Options options) {
        // Performs no scheme check itself. The full Uri string, query included, becomes the
        // GlideUrl handed to the wrapped loader.
        GlideUrl glideUrl = new GlideUrl(model.toString());
        return urlLoader.buildLoadData(glideUrl, width, height, options);
    }

    @Override
    public boolean handles(@NonNull Uri model) {
        return supportedSchemes.contains(model.getScheme());
    }

    public static class Factory implements ModelLoaderFactory<Uri, InputStream> {
        @NonNull
        @Override
        public ModelLoader<Uri, InputStream> build(
                MultiModelLoaderFactory factories) {
            return new HttpUriLoader<>(factories.build(GlideUrl.class, InputStream
                    .class));
        }

        @Override
        public void teardown() {
            // Do nothing.
        }
    }
}
