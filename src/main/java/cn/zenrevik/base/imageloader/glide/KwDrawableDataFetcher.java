/*
 * Resolves a SkinResourceId to a Drawable through SkinManager for Glide. loadData looks the
 * resource up only when the id belongs to the skin pack now in use. It passes the result, or a
 * not-found failure, straight to the callback. cancel and cleanup have nothing to release.
 */
package cn.zenrevik.base.imageloader.glide;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import cn.zenrevik.base.log.KwLog;
import app.skin.SkinManager;
import cn.zenrevik.mod.skin.SkinPack;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.data.DataFetcher;

public class KwDrawableDataFetcher implements DataFetcher<Drawable>
{
    private Drawable drawable;
    private SkinResourceId resourceId;

    public KwDrawableDataFetcher(SkinResourceId resourceId)
    {
        this.resourceId = resourceId;
    }

    @Override
    public void loadData(@NonNull Priority priority, @NonNull DataCallback<? super Drawable> callback)
    {
        KwLog.debug("KwDrawableDataFetcher", "loadData: " + resourceId);
        SkinPack currentSkinPack = SkinManager.getInstance().getCurrentSkinPack();
        // Because && binds tighter than ||, the lookup runs when both packs are null, or when the
        // current pack is non-null and equals the id's pack. An id made under a different pack
        // gets no lookup.
        if (currentSkinPack == null && resourceId.getSkinPack() == null
                || currentSkinPack != null && currentSkinPack.equals(resourceId.getSkinPack()))
        {
            drawable = SkinManager.getInstance().getDrawable(resourceId.getResId());
        }

        if(drawable != null)
        {
            callback.onDataReady(drawable);
        }
        else
        {
            callback.onLoadFailed(new RuntimeException("id:" + resourceId + " not found"));
        }
    }

    @Override
    public void cancel()
    {
    }

    @Override
    public void cleanup()
    {
    }

    @NonNull
    @Override
    public Class<Drawable> getDataClass()
    {
        return Drawable.class;
    }

    /**
     * Every load reports DATA_DISK_CACHE as its source to Glide.
     */
    @NonNull
    @Override
    public DataSource getDataSource()
    {
        return DataSource.DATA_DISK_CACHE;
    }
}
