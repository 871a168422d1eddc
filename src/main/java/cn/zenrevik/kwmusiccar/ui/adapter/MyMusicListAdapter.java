/*
 * Shows the user's song lists as tiles, each with a name and a cover image. Covers load through
 * Glide with shared rounded-corner options built once in the constructor. The list is replaced as
 * a whole by setMusicLists, which rebinds every tile.
 */
package cn.zenrevik.kwmusiccar.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.zenrevik.application.App;
import cn.zenrevik.base.bean.MusicList;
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

public class MyMusicListAdapter extends BaseKuwoAdapter {
    private final App app;
    private List<MusicList> musicLists = new ArrayList<>();
    /**
     * Built once and applied to every cover load, so all tiles share the placeholder, error image
     * and corner radius.
     */
    private KwRequestOptions requestOptions;

    public MyMusicListAdapter() {
        app = KwApp.getApp();
        int radius = app.getResources().getDimensionPixelOffset(R.dimen.songlist_cover_radius);
        KwRequestOptions defaultOptions = GlideUtils.getDefaultOptions();
        defaultOptions.placeholder(R.drawable.lyric_cover_loading);
        defaultOptions.error(R.drawable.lyric_cover_loading);
        defaultOptions.transform(new GlideRoundTransform(app, radius));
        requestOptions = defaultOptions;
    }

    @Override
    public void onBindViewHolder(BaseKuwoViewHolder holder, int i) {
        super.onBindViewHolder(holder, i);
        BaseQukuViewHolder albumViewHolder = (BaseQukuViewHolder) holder;
        MusicList album = getItem(i);
        albumViewHolder.nameView.setText(album.getName());
        String url = album.getPicturePath();
        // getPicturePath is passed to the loader as it is. A failed load shows the error drawable
        // set in the constructor.
        KwRequestBuilder builder = GlideUtils.getRequestManager(KwApp.getApp()).loadString(url);
        builder.applyOptions(requestOptions);
        builder.intoView(albumViewHolder.coverView);
        // The skin mode is read at bind time, so a skin change shows up on the next rebind.
        if (SkinManager.getInstance().isDeepMode()) {
            NullableViewUtil.setTextColorOf(SkinManager.getInstance().getColor(R.color.deep_text_c1), albumViewHolder.nameView);
        } else {
            NullableViewUtil.setTextColorOf(SkinManager.getInstance().getColor(R.color.shallow_text_c1), albumViewHolder.nameView);
        }
    }

    @Override
    public MusicList getItem(int position) {
        return musicLists.get(position);
    }

    @NonNull
    @Override
    public BaseKuwoViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        return new BaseQukuViewHolder(LayoutInflater.from(KwApp.getApp()).inflate(
                R.layout.item_album, viewGroup, false));
    }

    public void setMusicLists(List<MusicList> musicLists) {
        // Stores the caller's list object itself, not a copy. Later edits by the caller change
        // what getItem returns, but the screen updates only after a notify call.
        this.musicLists = musicLists;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return musicLists.size();
    }

    /**
     * Looks up the name text view and the cover image view once per inflated tile.
     */
    public static class BaseQukuViewHolder extends BaseKuwoViewHolder {
        private TextView nameView;
        private ImageView coverView;

        public BaseQukuViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.text_name);
            coverView = (ImageView) itemView.findViewById(R.id.img_cover);
        }

    }
}
