/*
 * Feeds a RecyclerView with album search results. Each row shows the album name in the skin's text
 * color and a cover image with rounded corners, loaded through the Glide wrapper. The constructor
 * builds one set of image request options, and every bind reuses it. setAlbums swaps in a new list
 * and redraws every row. getItemCount and getItem both read that one list, so the row count and
 * the row contents cannot disagree.
 */
package cn.zenrevik.kwmusiccar.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.application.App;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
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

public class SearchAlbumAdapter extends BaseKuwoAdapter {

    /**
     * Application instance, used for resources and as the context of the rounding transform.
     */
    private final App app;
    /**
     * Starts empty, so the list shows no rows before setAlbums is called. After that it is the
     * caller's own list, held by reference.
     */
    private List<AlbumInfo> albums;
    /**
     * Built once in the constructor and applied to every cover request, so binds do not rebuild
     * the options.
     */
    private KwRequestOptions requestOptions;

    public SearchAlbumAdapter() {
        albums = new ArrayList<>();
        app = KwApp.getApp();
        // Corner radius in pixels, read from a dimension resource and handed to the rounding
        // transform.
        int dimen = app.getResources().getDimensionPixelOffset(R.dimen.songlist_cover_radius);
        KwRequestOptions options = GlideUtils.getDefaultOptions();
        // The same drawable is shown while the cover loads and again if the load fails.
        options.placeholder(R.drawable.lyric_cover_loading);
        options.error(R.drawable.lyric_cover_loading);
        options.transform(new GlideRoundTransform(app, dimen));
        requestOptions = options;
    }

    @Override
    public void onBindViewHolder(BaseKuwoViewHolder holder, int position) {
        // A holder with no adapter position gets nothing drawn, and the base bind is skipped as
        // well.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        super.onBindViewHolder(holder, position);
        BaseQukuViewHolder baseQukuViewHolder = (BaseQukuViewHolder) holder;
        // The color is set again on every bind because a recycled holder keeps the color of its
        // last bind, and the skin mode may have changed since then.
        if (SkinManager.getInstance().isDeepMode()) {
            NullableViewUtil.setTextColorOf(SkinManager.getInstance().getColor(R.color.deep_text_c1), baseQukuViewHolder.nameView);
        } else {
            NullableViewUtil.setTextColorOf(SkinManager.getInstance().getColor(R.color.shallow_text_c1), baseQukuViewHolder.nameView);
        }
        BaseQukuItem item = getItem(position);
        // With a null item, the name and the cover keep whatever the recycled holder last showed.
        if (item != null) {
            baseQukuViewHolder.nameView.setText(item.getName());
            String url = item.getImageUrl();
            KwRequestBuilder requestBuilder;
            // The URL string goes to loadResourceId. The placeholder, error image and rounding all
            // come from requestOptions.
            requestBuilder = GlideUtils.getRequestManager(KwApp.getApp()).loadResourceId(url);
            requestBuilder.applyOptions(requestOptions);
            requestBuilder.intoView(baseQukuViewHolder.coverView);
        }
    }

    @Override
    public AlbumInfo getItem(int position) {
        // A position outside the list throws IndexOutOfBoundsException, as List.get does.
        return albums.get(position);
    }

    @NonNull
    @Override
    public BaseKuwoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int position) {
        View itemView = LayoutInflater.from(KwApp.getApp()).inflate(R.layout.item_album, parent, false);
        return new BaseQukuViewHolder(itemView);
    }

    public void setAlbums(List<AlbumInfo> albums) {
        // The list must not be null, because getItemCount calls size on it. notifyDataSetChanged
        // redraws every row because no finer change is reported.
        this.albums = albums;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return albums.size();
    }

    /**
     * Looks up the name and cover views by id once per holder, so binds skip the lookup.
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
