/*
 * Identifies a loaded skin drawable in Glide's disk cache by the id's cache string.
 */
package app.imageloader.skin;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Key;
import app.log.LogManager;

import java.security.MessageDigest;

/**
 * 皮肤资源的加载，加载后的资源key
 */
public class SkinResourceKey implements Key {

    private SkinResourceId resourceId;

    public SkinResourceKey(SkinResourceId resourceId) {
        this.resourceId = resourceId;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        LogManager.info("KwDrawableKey", "updateDiskCacheKey: " + resourceId);
        // Ids equal in pack timestamp, match type and resId give the same disk key, whatever else
        // differs.
        messageDigest.update(resourceId.toCacheString().getBytes());
    }
}
