/*
 * Feeds a RecyclerView with song lists, shown in the item_base_quku row layout. Each row shows the
 * list name in the skin's text color and a cover with rounded corners. The constructor builds the
 * image options once, and every bind reuses them. setSongLists replaces the backing list, logs its
 * size and redraws all rows. getItemCount and getItem both read that list.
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
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.base.imageloader.GlideRoundTransform;
import cn.zenrevik.base.imageloader.GlideUtils;
import cn.zenrevik.base.imageloader.glide.KwRequestBuilder;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.util.NullableViewUtil;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoAdapter;
import cn.zenrevik.kwmusiccar.ui.musiclib.MusicLibListAdapter;
import app.skin.SkinManager;

import java.util.ArrayList;
import java.util.List;

public class SongSheetAdapter extends BaseKuwoAdapter {

    private static final String tag = MusicLibListAdapter.class.getSimpleName();
    private final App app;
    /**
     * Starts empty, so no rows appear before setSongLists. After that it holds the caller's list
     * by reference.
     */
    private List<SongListInfo> songLists;
    /**
     * Built once in the constructor and applied to every cover request.
     */
    private KwRequestOptions requestOptions;

    public SongSheetAdapter() {
        songLists = new ArrayList<>();
        app = KwApp.getApp();
        // The corner radius comes from the x6 dimension rather than songlist_cover_radius, so
        // these covers can round differently from the search result adapters.
        int dimen = app.getResources().getDimensionPixelOffset(R.dimen.x6);
        KwRequestOptions options = GlideUtils.getDefaultOptions();
        options.placeholder(R.drawable.lyric_cover_loading);
        options.error(R.drawable.lyric_cover_loading);
        options.transform(new GlideRoundTransform(app, dimen));
        requestOptions = options;

    }

    @Override
    public void onBindViewHolder(BaseKuwoViewHolder holder, int position) {
        // A holder with no adapter position is left untouched, and the base bind is skipped too.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        super.onBindViewHolder(holder, position);
        BaseQukuViewHolder baseQukuViewHolder = (BaseQukuViewHolder) holder;
        SongListInfo item = getItem(position);
        ImageView coverImg = (ImageView) baseQukuViewHolder.coverView;
        // The color is set again on every bind, since recycled holders keep their previous color
        // and the skin mode can change.
        if (SkinManager.getInstance().isDeepMode()) {
            NullableViewUtil.setTextColorOf(SkinManager.getInstance().getColor(R.color.deep_text_c1), baseQukuViewHolder.nameView);
        } else {
            NullableViewUtil.setTextColorOf(SkinManager.getInstance().getColor(R.color.shallow_text_c1), baseQukuViewHolder.nameView);
        }
        // getName is called with no null check, so the list must not hold null entries.
        baseQukuViewHolder.nameView.setText(item.getName());
        String url = item.getImageUrl();
        KwRequestBuilder requestBuilder;
        // The cover string goes to loadResourceId. The placeholder, error image and rounding come
        // from requestOptions.
        requestBuilder = GlideUtils.getRequestManager(KwApp.getApp()).loadResourceId(url);
        requestBuilder.applyOptions(requestOptions);
        requestBuilder.intoView(coverImg);
    }

    @Override
    public SongListInfo getItem(int position) {
        // A position outside the list throws IndexOutOfBoundsException.
        return songLists.get(position);
    }

    @NonNull
    @Override
    public BaseKuwoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int position) {
        // Inflates the song list row layout with the parent passed in but not attached, so the
        // layout params from the XML apply.
        View itemView = LayoutInflater.from(KwApp.getApp()).inflate(R.layout.item_base_quku, parent, false);
        return new BaseQukuViewHolder(itemView);
    }

    public void setSongLists(List<SongListInfo> songLists) {
        // The caller's list is stored as is. A null list throws at size() in the log line, before
        // the redraw.
        this.songLists = songLists;
        KwLog.info(tag, "setData " + songLists.size());
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return songLists.size();
    }

    /**
     * Holder for the item_base_quku row. It keeps only the cover and name views for binding.
     */
    public static class BaseQukuViewHolder extends BaseKuwoViewHolder {

        private ImageView coverView;

        private TextView nameView;

        public BaseQukuViewHolder(View itemView) {
            super(itemView);
            ViewGroup layoutCover = itemView.findViewById(R.id.layout_cover);
            // These ids belong to the item_base_quku layout and differ from the text_name and
            // img_cover ids the search adapters use.
            coverView = itemView.findViewById(R.id.iv_item_cover);
            nameView = itemView.findViewById(R.id.tv_item_name);
            ImageView playIcon1 = itemView.findViewById(R.id.iv_play1);
            ImageView playIcon2 = itemView.findViewById(R.id.iv_play2);
            ImageView recomLabel = itemView.findViewById(R.id.iv_recom_songlist_lable);
        }
    }
}
