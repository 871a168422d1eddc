/*
 * Configures the Glide image loader: applyOptions sets an 8 MB memory cache, then sizes a disk
 * cache named "QflowImage" from free storage. When external storage is mounted, its free space
 * sets the size and the external-preferred factory is used. Otherwise the data partition's free
 * space and the internal factory are used. computeDiskCacheMb turns free megabytes into a cache
 * size against a wanted 60 MB, and a result of zero skips setDiskCache. Manifest parsing is off
 * and no components are registered.
 */
package cn.zenrevik.kwmusiccar.image;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.support.annotation.NonNull;

import cn.zenrevik.kwmusiccar.utils.Logger2;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.load.engine.cache.ExternalPreferredCacheDiskCacheFactory;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.module.AppGlideModule;

@GlideModule
public final class CustomGlideModule extends AppGlideModule {

    /**
     * Computes the disk cache size from the free space and the wanted size.
     *
     * @param availableMb free space in Mb.
     * @param wantedMb wanted cache size in Mb.
     * @return cache size in Mb, 0 for no disk cache.
     */
    private int computeDiskCacheMb(int availableMb, int wantedMb) {

        // With the wanted 60 MB, 200 MB free exceeds 120 and gives 72 MB, and 100 MB free gives 48
        // MB. 50 MB free gives 10 MB and 20 MB free gives 0.
        if (availableMb > wantedMb * 2) {
            return (int) (wantedMb * 1.2);
        } else if (availableMb > wantedMb) {// availableMb <= wantedMb * 2
            return (int) (wantedMb * 0.8);
        } else {// availableMb <= wantedMb
            // Once free space is at or below the wanted size, a fixed 10 MB is used only if more
            // than 30 MB is free.
            return availableMb > 30 ? 10 : 0;
        }
    }

    /**
     * get internal storage available size.
     * computed as free space.
     *
     * @return available size in Mb.
     */
    private int getInternalAvailableMb() {
        String rootPath = Environment.getDataDirectory().getPath();
        StatFs stat = new StatFs(rootPath);
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();

        // Free bytes are available blocks times block size, reduced to whole megabytes before the
        // narrowing cast; e.g. 4096-byte blocks and 51200 free blocks give 200 MB.
        int left = (int) (availableBlocks * blockSize / 1024 / 1024);
        Logger2.info("WeCarFlow", " root path is " + rootPath + "  availableBlocks = " + left);
        return left;
    }

    /**
     * get external storage available size.
     *
     * @return size in Mb.
     */
    private long getExternalAvailableMb() {
        StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
        long blockSize = statFs.getBlockSize();
        long blocks = statFs.getAvailableBlocks();
        return blockSize * blocks / 1024 / 1024;
    }

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        try {
            // The memory cache is fixed at 8 * 1024 * 1024 = 8388608 bytes, whatever the storage
            // state.
            builder.setMemoryCache(new LruResourceCache(8 * 1024 * 1024));

            int diskCacheRealSize;
            if (isSdCardMounted()) {
                int left = (int) getExternalAvailableMb();
                int realSize = computeDiskCacheMb(left, 60);
                // Converts megabytes to bytes; the largest possible size, 72 MB, is 75497472
                // bytes, well inside int range.
                diskCacheRealSize = realSize * 1024 * 1024;

                Logger2.info("CustomGlideModule", " left = " + left + " memorySDCardSizeBytes realSize = " + diskCacheRealSize);
                if (diskCacheRealSize > 0) {
                    builder.setDiskCache(new ExternalPreferredCacheDiskCacheFactory(context, "QflowImage", diskCacheRealSize));
                } else {
                    Logger2.info("CustomGlideModule", " has SDCard but no space left, no disk cache used");
                }
            } else {
                int left = getInternalAvailableMb();
                int realSize = computeDiskCacheMb(left, 60);
                diskCacheRealSize = realSize * 1024 * 1024;
                Logger2.info("CustomGlideModule", " left = " + left + " memorySDCardSizeBytes realSize = " + diskCacheRealSize);
                if (diskCacheRealSize > 0) {
                    builder.setDiskCache(new InternalCacheDiskCacheFactory(context, "QflowImage", diskCacheRealSize));
                } else {
                    Logger2.info("CustomGlideModule", " no SDCard and no internal space, no disk cache used");
                }
            }
        } catch (Throwable e) {
            // Any Throwable, including one from StatFs or a cache factory, is only logged and
            // never leaves applyOptions; options already set, such as the memory cache, stay on
            // the builder.
            Logger2.debug("CustomGlideModule", e.getMessage());
        }
    }

    /**
     * judge if SDCard is mounted.
     *
     * @return true, mounted.
     */
    private boolean isSdCardMounted() {
        // Only the MEDIA_MOUNTED state counts as mounted; every other state sends sizing to
        // internal storage.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Logger2.info("WeCarFlow", " existSDCard  ");
            return true;
        } else {
            Logger2.info("WeCarFlow", " not existSDCard  ");
            return false;
        }
    }

    @Override
    public boolean isManifestParsingEnabled() {
        // Returning false makes Glide skip modules declared in the manifest, so this annotated
        // module alone supplies the options.
        return false;
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide,
            @NonNull Registry registry) {
    }
}
