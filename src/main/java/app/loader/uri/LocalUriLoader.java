package app.loader.uri;

import android.content.ContentResolver;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import androidx.annotation.NonNull;


import com.bumptech.glide.load.data.AssetFileDescriptorLocalUriFetcher;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.data.FileDescriptorLocalUriFetcher;
import com.bumptech.glide.load.data.StreamLocalUriFetcher;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.signature.ObjectKey;

import java.io.InputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Base class to load resources corresponding to {@link Uri}s with 'file://', 'android.resource://'
 * or 'content://' schemes.
 *
 * @param <Data> The type of data that can be obtained for the local {@link Uri} (such as an
 * {@link InputStream} or {@link ParcelFileDescriptor}).
 */
public class LocalUriLoader<Data> implements ModelLoader<Uri, Data> {
    /**
     * handles() accepts exactly these three schemes. Comparison is case-sensitive, and a Uri with
     * a null scheme is rejected because the set holds no null.
     */
    private static final Set<String> localSchemes = Collections.unmodifiableSet(
            new HashSet<>(Arrays.asList(ContentResolver.SCHEME_FILE, ContentResolver.SCHEME_ANDROID_RESOURCE,
                    ContentResolver.SCHEME_CONTENT)));
    private final FetcherFactory<Data> fetcherFactory;

    /**
     * Factory for producing {@link DataFetcher DataFetchers} for {@link Uri}s.
     *
     * @param <Data> The type of data the {@link DataFetcher} can fetch (such as an
     * {@link ParcelFileDescriptor} or {@link InputStream}).
     */
    public interface FetcherFactory<Data> {
        /**
         * Called once per load. The returned fetcher is what actually opens the Uri when the load
         * runs.
         */
        DataFetcher<Data> buildFetcher(Uri uri);
    }

    public LocalUriLoader(FetcherFactory<Data> fetcherFactory) {
        this.fetcherFactory = fetcherFactory;
    }

    @Override
    public LoadData<Data> buildLoadData(@NonNull Uri model, int width, int height,
                                        @NonNull Options options) {
        // The Uri alone is the cache key, so width, height and options change neither the key nor
        // which fetcher is built.
        return new LoadData<>(new ObjectKey(model), fetcherFactory.buildFetcher(model));
    }

    @Override
    public boolean handles(@NonNull Uri model) {
        return localSchemes.contains(model.getScheme());
    }

    /**
     * Factory for producing {@link InputStream InputStreams} from {@link Uri Uris}
     * that point to local resources.
     */
    public static class InputStreamFactory implements ModelLoaderFactory<Uri, InputStream>,
            FetcherFactory<InputStream> {
        private final ContentResolver resolver;

        public InputStreamFactory(ContentResolver resolver) {
            this.resolver = resolver;
        }

        @NonNull
        @Override
        public ModelLoader<Uri, InputStream> build(
                MultiModelLoaderFactory multiFactory) {
            // The factory passes itself as the FetcherFactory, so every loader it builds shares
            // its one ContentResolver.
            return new LocalUriLoader<>(this);
        }

        /**
         * The factory only holds the resolver it was given, so there is nothing to release.
         */
        @Override
        public void teardown() {
            // Do nothing.
        }

        @Override
        public DataFetcher<InputStream> buildFetcher(Uri uri) {
            // Opens the Uri through the resolver as a stream when the fetcher runs.
            return new StreamLocalUriFetcher(resolver, uri);
        }
    }

    /**
     * The default factory for producing {@link ParcelFileDescriptor ParcelFileDescriptors} from
     * {@link Uri Uris}.
     */
    public static class ParcelFileDescriptorFactory
            implements ModelLoaderFactory<Uri, ParcelFileDescriptor>,
            FetcherFactory<ParcelFileDescriptor> {
        private final ContentResolver resolver;

        public ParcelFileDescriptorFactory(ContentResolver resolver) {
            this.resolver = resolver;
        }

        @NonNull
        @Override
        public ModelLoader<Uri, ParcelFileDescriptor> build(
                MultiModelLoaderFactory factories) {
            return new LocalUriLoader<>(this);
        }

        @Override
        public void teardown() {
            // Do nothing.
        }

        @Override
        public DataFetcher<ParcelFileDescriptor> buildFetcher(Uri uri) {
            // Opens the Uri through the resolver as a ParcelFileDescriptor.
            return new FileDescriptorLocalUriFetcher(resolver, uri);
        }
    }

    /**
     * Factory for producing {@link AssetFileDescriptor AssetFileDescriptors} from {@link Uri Uris}.
     */
    public static final class AssetFileDescriptorFactory
            implements ModelLoaderFactory<Uri, AssetFileDescriptor>,
            FetcherFactory<AssetFileDescriptor> {

        private final ContentResolver resolver;

        public AssetFileDescriptorFactory(ContentResolver resolver) {
            this.resolver = resolver;
        }

        @Override
        public ModelLoader<Uri, AssetFileDescriptor> build(MultiModelLoaderFactory multiFactory) {
            return new LocalUriLoader<>(this);
        }

        @Override
        public void teardown() {
            // Do nothing.
        }

        @Override
        public DataFetcher<AssetFileDescriptor> buildFetcher(Uri uri) {
            // Opens the Uri through the resolver as an AssetFileDescriptor.
            return new AssetFileDescriptorLocalUriFetcher(resolver, uri);
        }
    }
}
