/*
 * Cache key for skin drawables. The digest is fed the bytes of the id's unique key, so ids with
 * equal unique keys map to the same disk cache entry.
 */
package cn.zenrevik.base.imageloader.glide;

import androidx.annotation.NonNull;

import cn.zenrevik.base.log.KwLog;

import com.bumptech.glide.load.Key;

import java.security.MessageDigest;

public class KwDrawableKey implements Key
{
    private SkinResourceId resourceId;

    public KwDrawableKey(SkinResourceId resourceId)
    {
        this.resourceId = resourceId;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest)
    {
        KwLog.debug("KwDrawableKey", "updateDiskCacheKey: " + resourceId);
        // getBytes without an argument uses the platform default charset.
        messageDigest.update(resourceId.getUniqueKey().getBytes());
    }
}
