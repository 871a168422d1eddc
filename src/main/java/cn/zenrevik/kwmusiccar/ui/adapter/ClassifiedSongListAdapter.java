/*
 * Shows a grid or list of song-list categories, each with a name and a cover image. The categories
 * are handed in once through the constructor, and both getItem and getItemCount read through
 * KwList.getList on each call. onCreateViewHolder inflates a row whose holder caches its cover and
 * name views, and onBindViewHolder fills them. Cover options are built once and shared by every
 * image load.
 */
package cn.zenrevik.kwmusiccar.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.zenrevik.application.App;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.quku.CategoryListInfo;
import cn.zenrevik.base.imageloader.GlideRoundTransform;
import cn.zenrevik.base.imageloader.GlideUtils;
import cn.zenrevik.base.imageloader.glide.KwRequestBuilder;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoAdapter;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;

public class ClassifiedSongListAdapter extends BaseKuwoAdapter {

    /**
     * Replaced by the constructor argument; there is no other setter, so a new set of categories
     * needs a new adapter or a change to this same KwList.
     */
    private KwList<CategoryListInfo> categories = new KwList<>();
    private final App app;
    private KwRequestOptions requestOptions;

    public static class BaseQukuViewHolder extends BaseKuwoViewHolder {
        private ImageView cover;

        private TextView name;


        public BaseQukuViewHolder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.iv_item_cover);
            name = itemView.findViewById(R.id.tv_item_name);
        }
    }

    /**
     * Reads the corner radius in pixels and uses the loading drawable as both placeholder and
     * error image.
     */
    public ClassifiedSongListAdapter(KwList<CategoryListInfo> categoryInfo) {
        this.categories = categoryInfo;
        app = KwApp.getApp();
        int radius = app.getResources().getDimensionPixelOffset(R.dimen.songlist_cover_radius);
        KwRequestOptions settingsRe = GlideUtils.getDefaultOptions();
        settingsRe.placeholder(R.drawable.lyric_cover_loading);
        settingsRe.error(R.drawable.lyric_cover_loading);
        // The order matters: CenterCrop first fills the view's bounds, then the round transform
        // cuts the corners of the cropped image, so the rounded corners match the visible edges.
        settingsRe.transforms(new CenterCrop(), new GlideRoundTransform(app, radius));
        requestOptions = settingsRe;
    }

    @Override
    public void onBindViewHolder(BaseKuwoViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        BaseQukuViewHolder qukuViewHolder = (BaseQukuViewHolder) holder;
        CategoryListInfo songListInfo = getItem(position);
        ImageView cover = qukuViewHolder.cover;

        qukuViewHolder.name.setText(songListInfo.getName());
        String url = songListInfo.getImageUrl();
        // A fresh request per bind makes a recycled cover view load the URL of its new position.
        KwRequestBuilder requestBuilder = GlideUtils.getRequestManager(KwApp.getApp()).loadString(url);
        requestBuilder.applyOptions(requestOptions);
        requestBuilder.intoView(cover);
    }

    @Override
    public CategoryListInfo getItem(int position) {
        // Reads the current inner list on every call, so changes made to the KwList are seen on
        // the next bind.
        return categories.getList().get(position);
    }

    @NonNull
    @Override
    public BaseKuwoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BaseQukuViewHolder(LayoutInflater.from(KwApp.getApp()).inflate(R.layout.item_calssified_song_list, parent, false));
    }

    @Override
    public int getItemCount() {
        return categories.getList().size();
    }

}
