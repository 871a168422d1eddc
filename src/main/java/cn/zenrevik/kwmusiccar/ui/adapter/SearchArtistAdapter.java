/*
 * Feeds a RecyclerView with artist search results. Each row shows the artist name in the skin's
 * text color and a picture cropped to a circle. The image options are built once in the
 * constructor and reused for every bind. setArtists swaps in a new list, logs its size and redraws
 * all rows. Both the row count and the row contents come from that same list.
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

public class SearchArtistAdapter extends BaseKuwoAdapter {

    /**
     * Circle crop plus the loading and error drawable, shared by every bind.
     */
    private final KwRequestOptions requestOptions;

    private static final String tag = BillBoardAdapter.class.getSimpleName();
    private final App app;
    /**
     * Starts empty, so no rows appear before setArtists. After that it holds the caller's list by
     * reference.
     */
    private List<ArtistInfo> artists;

    public SearchArtistAdapter() {
        artists = new ArrayList<>();
        app = KwApp.getApp();
        app.getResources().getDimensionPixelOffset(R.dimen.songlist_cover_radius);
        KwRequestOptions options = GlideUtils.getDefaultOptions();
        options.placeholder(R.drawable.lyric_cover_loading);
        options.error(R.drawable.lyric_cover_loading);
        // A circular crop, where the album and song list adapters round only the corners.
        options.transform(new GlideCircleTransform(app));
        requestOptions = options;

    }

    @Override
    public void onBindViewHolder(BaseKuwoViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        BaseQukuViewHolder baseQukuViewHolder = (BaseQukuViewHolder) holder;
        BaseQukuItem item = getItem(position);
        // The text color is set again on every bind, since a recycled holder carries the color of
        // its previous bind.
        if (SkinManager.getInstance().isDeepMode()) {
            NullableViewUtil.setTextColorOf(SkinManager.getInstance().getColor(R.color.deep_text_c1), baseQukuViewHolder.nameView);
        } else {
            NullableViewUtil.setTextColorOf(SkinManager.getInstance().getColor(R.color.shallow_text_c1), baseQukuViewHolder.nameView);
        }
        // getName is called with no null check, so the list must not contain null entries.
        baseQukuViewHolder.nameView.setText(item.getName());
        String url = item.getImageUrl();
        // The image string goes to loadResourceId, and the shared options supply the placeholder,
        // the error image and the circle crop.
        KwRequestBuilder requestBuilder = GlideUtils.getRequestManager(KwApp.getApp()).loadResourceId(url);
        requestBuilder.applyOptions(requestOptions);
        requestBuilder.intoView(baseQukuViewHolder.coverView);
    }

    @Override
    public ArtistInfo getItem(int position) {
        // A position outside the list throws IndexOutOfBoundsException.
        return artists.get(position);
    }

    @NonNull
    @Override
    public BaseKuwoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int position) {
        View itemView = LayoutInflater.from(KwApp.getApp()).inflate(R.layout.item_search_artist, parent, false);
        return new BaseQukuViewHolder(itemView);
    }

    public void setArtists(List<ArtistInfo> artists) {
        // The caller's list is kept as is. A null list throws at size() in the log line, before
        // notifyDataSetChanged is reached.
        this.artists = artists;
        KwLog.info(tag, "setData " + artists.size());
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return artists.size();
    }

    /**
     * Caches the name and picture views, found by id once when the holder is created.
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
