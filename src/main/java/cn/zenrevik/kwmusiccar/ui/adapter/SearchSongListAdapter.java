/*
 * Feeds a RecyclerView with song list search results, using the same row layout as album results.
 * Each row shows the list name in the skin's text color and a cover with rounded corners. The
 * constructor builds the image options once, and every bind reuses them. setSongLists swaps in a
 * new list and redraws all rows, and the row count and row contents both read that list.
 */
package cn.zenrevik.kwmusiccar.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.zenrevik.application.App;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.base.imageloader.GlideRoundTransform;
import cn.zenrevik.base.imageloader.GlideUtils;
import cn.zenrevik.base.imageloader.glide.KwRequestBuilder;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.util.NullableViewUtil;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoAdapter;
import app.skin.SkinManager;

import java.util.ArrayList;
import java.util.List;

public class SearchSongListAdapter extends BaseKuwoAdapter {

    /**
     * Rounded corners plus the loading and error drawable, shared by every cover request.
     */
    private final KwRequestOptions requestOptions;

    private final App app;
    /**
     * Starts empty, so no rows appear before setSongLists. After that it holds the caller's list
     * by reference.
     */
    private List<SongListInfo> songLists;

    public SearchSongListAdapter() {
        songLists = new ArrayList<>();
        app = KwApp.getApp();
        // Corner radius in pixels from a dimension resource, passed to the rounding transform.
        int dimen = app.getResources().getDimensionPixelOffset(R.dimen.songlist_cover_radius);
        KwRequestOptions options = GlideUtils.getDefaultOptions();
        options.placeholder(R.drawable.lyric_cover_loading);
        options.error(R.drawable.lyric_cover_loading);
        options.transform(new GlideRoundTransform(app, dimen));
        requestOptions = options;

    }

    @Override
    public void onBindViewHolder(BaseKuwoViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        BaseQukuViewHolder baseQukuViewHolder = (BaseQukuViewHolder) holder;
        SongListInfo item = getItem(position);
        // The color is set again on each bind, because recycled holders keep the color from their
        // last bind.
        if (SkinManager.getInstance().isDeepMode()) {
            NullableViewUtil.setTextColorOf(SkinManager.getInstance().getColor(R.color.deep_text_c1), baseQukuViewHolder.nameView);
        } else {
            NullableViewUtil.setTextColorOf(SkinManager.getInstance().getColor(R.color.shallow_text_c1), baseQukuViewHolder.nameView);
        }
        // getName is called directly, so entries must not be null.
        baseQukuViewHolder.nameView.setText(item.getName());
        String url = item.getImageUrl();
        KwRequestBuilder requestBuilder;
        // The cover string goes to loadResourceId, and the shared options add the placeholder, the
        // error image and rounding.
        requestBuilder = GlideUtils.getRequestManager(KwApp.getApp()).loadResourceId(url);
        requestBuilder.applyOptions(requestOptions);
        requestBuilder.intoView(baseQukuViewHolder.coverView);
    }

    @Override
    public SongListInfo getItem(int position) {
        // A position outside the list throws IndexOutOfBoundsException.
        return songLists.get(position);
    }

    @NonNull
    @Override
    public BaseKuwoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int position) {
        // Reuses the album row layout, so this holder relies on the same text_name and img_cover
        // ids.
        View itemView = LayoutInflater.from(KwApp.getApp()).inflate(R.layout.item_album, parent, false);
        return new BaseQukuViewHolder(itemView);
    }

    public void setSongLists(List<SongListInfo> songLists) {
        // Keeps the caller's list itself. Passing null makes the next getItemCount throw.
        this.songLists = songLists;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return songLists.size();
    }

    /**
     * Name and cover views are looked up by id once per holder.
     */
    public static class BaseQukuViewHolder extends BaseKuwoViewHolder {
        private TextView nameView;
        private ImageView coverView;

        public BaseQukuViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.text_name);
            coverView = itemView.findViewById(R.id.img_cover);
        }
    }
}
