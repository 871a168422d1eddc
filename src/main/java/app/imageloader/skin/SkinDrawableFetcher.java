/*
 * Supplies a drawable for a SkinResourceId from the skin manager, but only when the id belongs to
 * the skin pack now in use. In every other case it reports failure through the callback. The work
 * runs synchronously inside loadData, and cancel and cleanup do nothing.
 */
package app.imageloader.skin;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import app.log.LogManager;
import app.skin.SkinManager;

import cn.zenrevik.mod.skin.SkinPack;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.data.DataFetcher;

/**
 * 皮肤资源的加载
 */
public class SkinDrawableFetcher implements DataFetcher<Drawable> {

    private SkinResourceId resourceId;
    private Drawable drawable;

    public SkinDrawableFetcher(SkinResourceId resourceId) {
        this.resourceId = resourceId;
    }

    @Override
    public void cleanup() {

    }

    @Override
    public void cancel() {

    }

    @Override
    @NonNull
    public Class<Drawable> getDataClass() {
        return Drawable.class;
    }

    @Override
    @NonNull
    public DataSource getDataSource() {
        return DataSource.DATA_DISK_CACHE;
    }

    @Override
    public void loadData(@NonNull Priority priority, @NonNull DataFetcher.DataCallback<? super Drawable> callback) {
        LogManager.info("KwDrawableDataFetcher", "loadData: " + resourceId);

        SkinPack currentSkinPack = SkinManager.getInstance().getCurrentSkinPack();
        // The packs must match, meaning both are null or the current pack equals the id's pack.
        // With current pack A and id pack B, no lookup happens and the load fails.
        if(currentSkinPack == null && resourceId.getSkinPack() == null ||
            currentSkinPack != null && currentSkinPack.equals(resourceId.getSkinPack())) {
            drawable = SkinManager.getInstance().getDrawable(resourceId.getResId());
        }

        // On a fresh fetcher drawable is null, so a pack mismatch or a missing resource ends in
        // onLoadFailed with the id in the message.
        if(drawable != null) {
            callback.onDataReady(drawable);
        } else {
            callback.onLoadFailed(new RuntimeException("id:" + resourceId + " not found"));
        }
    }
}
