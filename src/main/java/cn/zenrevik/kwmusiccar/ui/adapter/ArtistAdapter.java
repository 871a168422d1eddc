/*
 * Fills a RecyclerView with artists, one circular cover image and name per row. The image request
 * options are built once in the constructor and reused on every bind. Each bind starts a
 * Glide-based load into the row's cover view. setData replaces the backing list and redraws all
 * rows. Text colour is picked per bind from the skin's deep mode, so a theme change shows only on
 * rows that are bound again.
 */
package cn.zenrevik.kwmusiccar.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.zenrevik.application.App;
import cn.zenrevik.base.bean.quku.ArtistInfo;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.imageloader.GlideCircleTransform;
import cn.zenrevik.base.imageloader.GlideUtils;
import cn.zenrevik.base.imageloader.glide.KwRequestBuilder;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.util.NullableViewUtil;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoAdapter;
import app.skin.SkinManager;

import java.util.ArrayList;
import java.util.List;

public class ArtistAdapter extends BaseKuwoAdapter {

    private static final String TAG = "ArtistAdapter";
    private final App app;
    private List<ArtistInfo> artists = new ArrayList<>();
    /**
     * Shared by every row: the loading drawable stands in both while the image loads and when it
     * fails, and the circle transform crops the cover to a round avatar.
     */
    private KwRequestOptions requestOptions;

    public ArtistAdapter() {
        app = KwApp.getApp();
        KwRequestOptions options = GlideUtils.defaultOptions();
        options.placeholder(R.drawable.lyric_cover_loading);
        options.error(R.drawable.lyric_cover_loading);
        options.transform(new GlideCircleTransform(app));
        requestOptions = options;

    }

    @Override
    public void onBindViewHolder(BaseKuwoViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        final BaseQukuViewHolder itemHolder = (BaseQukuViewHolder) holder;

        // getItem returns an ArtistInfo, so the row reads the name and image URL through the
        // BaseQukuItem accessors.
        BaseQukuItem item = getItem(position);
        ImageView multiPartView = itemHolder.coverView;
        itemHolder.artistNameView.setText(item.getName());
        if (SkinManager.getInstance().isDeepMode()) {
            NullableViewUtil.setTextColorOf(SkinManager.getInstance().getColor(R.color.deep_text_c1), itemHolder.artistNameView);
        } else {
            NullableViewUtil.setTextColorOf(SkinManager.getInstance().getColor(R.color.shallow_text_c1), itemHolder.artistNameView);
        }
        String url = item.getImageUrl();
        KwRequestBuilder requestBuilder =
                GlideUtils.with(KwApp.getApp())
                        .loadString(url);
        requestBuilder.applyOptions(requestOptions);
        // The load is issued on every bind. For a recycled row this replaces the earlier target
        // image with the new artist's cover.
        requestBuilder.intoView(multiPartView)
        ;
    }

    @Override
    public ArtistInfo getItem(int i) {
        return artists.get(i);
    }

    @NonNull
    @Override
    public BaseKuwoAdapter.BaseKuwoViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView attaches the row itself, while viewGroup
        // still supplies layout params for the row root.
        return new BaseQukuViewHolder(LayoutInflater.from(KwApp.getApp())
                .inflate(R.layout.item_artist, viewGroup, false));
    }

    /**
     * Keeps the caller's list by reference, so later changes to it show up after the next notify.
     * The list must not be null because its size is logged.
     */
    public void setData(List<ArtistInfo> artists) {
        this.artists = artists;
        KwLog.info(TAG, "setData " + artists.size());
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return this.artists.size();
    }

    public static class BaseQukuViewHolder extends BaseKuwoAdapter.BaseKuwoViewHolder {

        private ImageView coverView;
        private TextView artistNameView;

        public BaseQukuViewHolder(View v) {
            super(v);
            coverView = v.findViewById(R.id.iv_item_cover);
            artistNameView = v.findViewById(R.id.tv_artist);
        }
    }

}
