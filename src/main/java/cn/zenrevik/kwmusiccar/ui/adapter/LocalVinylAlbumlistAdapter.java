/*
 * Shows albums as a cover image with the album name and artist. Each cover is loaded from
 * album.getCover() with one options object built in the constructor, which sets a placeholder, an
 * error image and a GlideRoundTransform whose radius comes from a dimension resource. Text colors
 * follow the skin's deep mode, and setAlbums replaces the list and redraws all rows.
 */
package cn.zenrevik.kwmusiccar.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.base.bean.vinylquku.VinylAlbumInfo;
import cn.zenrevik.base.imageloader.GlideRoundTransform;
import cn.zenrevik.base.imageloader.GlideUtils;
import cn.zenrevik.base.imageloader.glide.KwRequestBuilder;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.util.NullableViewUtil;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoAdapter;
import app.skin.SkinManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地黑胶专辑列表适配器
 */
public class LocalVinylAlbumlistAdapter extends BaseKuwoAdapter {

    @Override
    public void onBindViewHolder(BaseKuwoViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        VinylAlbumInfo album = getItem(position);
        VinylMusicHolder vinylMusicHolder = (VinylMusicHolder) holder;

        // The cover is loaded from the album's cover URL.
        KwRequestBuilder requestBuilder = GlideUtils.getRequestManager(context).loadString(album.getCover());
        // 设置圆角
        KwRequestOptions options = this.options;
        // The same options instance is applied to every row, and this bind does not change it.
        requestBuilder.applyOptions(options);
        requestBuilder.intoView(vinylMusicHolder.coverView);
        vinylMusicHolder.nameView.setText(album.getAlbumName());
        vinylMusicHolder.artistView.setText(album.getArtist());

        // Colors are read from the skin on every bind, so a skin change shows only on rows that
        // are rebound.
        if (SkinManager.getInstance().isDeepMode()) {
            NullableViewUtil.setTextColorOf(SkinManager.getInstance().getColor(R.color.deep_text_c1),
                    vinylMusicHolder.nameView);
            NullableViewUtil.setTextColorOf(SkinManager.getInstance().getColor(R.color.deep_text_c2),
                    vinylMusicHolder.artistView);
        } else {
            NullableViewUtil.setTextColorOf(SkinManager.getInstance().getColor(R.color.shallow_text_c1),
                    vinylMusicHolder.nameView);
            NullableViewUtil.setTextColorOf(SkinManager.getInstance().getColor(R.color.shallow_text_c2),
                    vinylMusicHolder.artistView);
        }
    }

    @Override
    public VinylAlbumInfo getItem(int position) {
        // Throws IndexOutOfBoundsException for a position outside the current list.
        return albums.get(position);
    }

    @Override
    public BaseKuwoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.vinyl_favorite_item, parent, false);
        return new VinylMusicHolder(view);
    }


    /**
     * Keeps the caller's list by reference rather than copying it.
     */
    public void setAlbums(List<VinylAlbumInfo> configList) {
        this.albums = configList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return albums.size();
    }

    private List<VinylAlbumInfo> albums = new ArrayList<>();
    private Context context;
    private KwRequestOptions options;

    public LocalVinylAlbumlistAdapter(Context context) {
        this.context = context;
        if (options == null) {
            // options is still null at this point, so these steps run once for each adapter, and
            // every later bind reuses the result.
            options = GlideUtils.getOptionsForSize(4);
            options.placeholder(R.drawable.lyric_cover_loading);
            options.error(R.drawable.music_loacl_bg);
            options.transform(new GlideRoundTransform(context, context.getResources().getDimensionPixelOffset(R.dimen.x4)));
        }
    }

    /**
     * Holds the cover, name and artist views that are looked up once for each inflated row.
     */
    public static class VinylMusicHolder extends BaseKuwoViewHolder {
        private ImageView coverView;
        private TextView nameView;
        private TextView artistView;

        public VinylMusicHolder(View itemView) {
            super(itemView);
            coverView = itemView.findViewById(R.id.album_pic);
            nameView = itemView.findViewById(R.id.album_name);
            artistView = itemView.findViewById(R.id.album_artist);
        }
    }

    public interface OnItemVinylLikeListener {
    }


}
