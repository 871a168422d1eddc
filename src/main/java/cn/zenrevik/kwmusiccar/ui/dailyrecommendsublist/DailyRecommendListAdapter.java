package cn.zenrevik.kwmusiccar.ui.dailyrecommendsublist;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.uilib.IconFontTextView;
import cn.zenrevik.base.util.NullableViewUtil;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoAdapter;
import cn.zenrevik.kwmusiccar.util.MusicListUtils;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;
import app.skin.SkinManager;
import cn.zenrevik.service.PlayProxy;

import java.util.ArrayList;
import java.util.List;

/**
 * 每日推荐各子列表结果适配器
 */
class DailyRecommendListAdapter extends BaseKuwoAdapter {
    private static final String TAG = "DailyRecommendListAdapter";

    private List<Music> musicList = new ArrayList<>();
    /**
     * Read from SkinManager once when the adapter is built. A later setDeepMode only affects rows
     * bound after the change.
     */
    private boolean deepMode = SkinManager.getInstance().isDeepMode();

    private final Context context;

    public DailyRecommendListAdapter() {
        // Uses the application context to resolve resources, so this adapter keeps no reference to
        // an activity.
        context = KwApp.getAppContext();
    }

    public static class BaseQukuViewHolder extends BaseKuwoViewHolder {

        private TextView titleView;
        private TextView indexView;
        private TextView artistView;
        private IconFontTextView collectView;
        private ImageView playView;
        private IconFontTextView downloadView;
        private ImageView vipView;


        /**
         * Looks up each child view once per row view, so binding only sets values.
         */
        public BaseQukuViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.text);
            indexView = itemView.findViewById(R.id.text_index);
            artistView = itemView.findViewById(R.id.text_artist);
            collectView = itemView.findViewById(R.id.iv_collect);
            downloadView = itemView.findViewById(R.id.iv_download);
            IconFontTextView mvView = itemView.findViewById(R.id.iv_mv);
            vipView = itemView.findViewById(R.id.img_vip);
            playView = itemView.findViewById(R.id.img_play);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull BaseKuwoViewHolder holder, int position) {
        // Must come first, because it sets the position tag and the shared click listener that row
        // clicks rely on.
        super.onBindViewHolder(holder, position);
        // The cast holds because onCreateViewHolder only creates BaseQukuViewHolder.
        BaseQukuViewHolder viewHolder = (BaseQukuViewHolder) holder;
        Music music = getItem(position);
        viewHolder.titleView.setText(music.name);
        viewHolder.artistView.setText(music.artist);
        viewHolder.indexView.setVisibility(View.GONE);
        if (music.isNoCopyRight()) {
            if (deepMode) {
                NullableViewUtil.setTextColorOf(SkinManager.getInstance().getColor(R.color.deep_text_c4), viewHolder.titleView, viewHolder.indexView, viewHolder.artistView, viewHolder.downloadView);
            } else {
                NullableViewUtil.setTextColorOf(SkinManager.getInstance().getColor(R.color.shallow_text_c4), viewHolder.titleView, viewHolder.indexView, viewHolder.downloadView, viewHolder.artistView);
            }
        } else {
            if (deepMode) {
                NullableViewUtil.setTextColorOf(SkinManager.getInstance().getColor(R.color.deep_text_c1), viewHolder.titleView);
                NullableViewUtil.setTextColorOf(SkinManager.getInstance().getColor(R.color.deep_text_c2), viewHolder.artistView, viewHolder.collectView, viewHolder.downloadView);
            } else {
                NullableViewUtil.setTextColorOf(SkinManager.getInstance().getColor(R.color.shallow_text_c1), viewHolder.titleView);
                NullableViewUtil.setTextColorOf(SkinManager.getInstance().getColor(R.color.shallow_text_c2), viewHolder.artistView, viewHolder.collectView, viewHolder.downloadView);
            }
        }
        if (music.isPlayFree() || music.isNoCopyRight()) {
            viewHolder.vipView.setVisibility(View.GONE);
        } else {
            viewHolder.vipView.setVisibility(View.VISIBLE);
        }
        if (PlayerStateManager.getInstance().isNowPlayingMusic(music)) {
            viewHolder.playView.setVisibility(View.VISIBLE);
            PlayProxy.Status status = ModMgr.getPlayControl().getStatus();
            // The drawable loops only while the player is PLAYING or BUFFERING; any other status
            // shows the static frame. The cast expects the anim_page_playing drawable to be an
            // AnimationDrawable.
            if (status == PlayProxy.Status.PLAYING || status == PlayProxy.Status.BUFFERING) {
                viewHolder.playView.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.anim_page_playing));
                AnimationDrawable animationDrawable = (AnimationDrawable) viewHolder.playView.getDrawable();
                animationDrawable.setOneShot(false);
                animationDrawable.start();
            } else {
                viewHolder.playView.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.gif_00000));
            }
            viewHolder.itemView.setBackground(context.getResources().getDrawable(R.drawable.shape_bg_item_music));
        } else {
            // Resets the image and background so a recycled row does not keep the indicator or
            // highlight from a song it showed before.
            viewHolder.playView.setVisibility(View.GONE);
            viewHolder.playView.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.gif_00000));
            viewHolder.itemView.setBackground(null);
        }
        // Checks the favourites list named "我喜欢听" on every bind to pick the collected or like
        // label.
        if (ModMgr.getSeldaTia().getList("我喜欢听").toList().contains(music)) {
            viewHolder.collectView.setText(context.getResources().getString(R.string.collected));
        } else {
            viewHolder.collectView.setText(context.getResources().getString(R.string.lyric_like));
        }

        // A new listener is set on every bind, so a recycled row always acts on the song it
        // currently shows. Redrawing every row refreshes the favourite labels after the toggle.
        viewHolder.collectView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MusicListUtils.toggleFavorite(music, 11);
                notifyDataSetChanged();
            }
        });

        viewHolder.downloadView.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("NotifyDataSetChanged")
            @Override
            public void onClick(View v) {
                // Starts the quality-choice download flow on the current MainActivity instance,
                // then redraws the rows.
                MusicListUtils.downloadWithQualityChoice(MainActivity.getInstance(), music);
                notifyDataSetChanged();
            }
        });

        // The download label is chosen in priority order: downloaded, then song-or-album VIP
        // (pay), then not download-free (vip), then normal. A VIP song that is already downloaded
        // shows the success label.
        if (MusicListUtils.isDownloaded(music)) {
            //已下载
            viewHolder.downloadView.setText(R.string.play_download_success);
        } else {
            if (music.isSongOrAlbumVip()) {
                //付费音乐
                viewHolder.downloadView.setText(R.string.play_download_pay);
            } else if (!music.isDownloadFree()) {
                //vip音乐
                viewHolder.downloadView.setText(R.string.play_download_vip);
            } else {
                //普通音乐
                viewHolder.downloadView.setText(R.string.play_download);
            }
        }
    }


    /**
     * Returns the live list, so changes made through it do not notify the view.
     */
    public List<Music> getMusicList() {
        return musicList;
    }

    @Override
    public Music getItem(int i) {
        // Throws IndexOutOfBoundsException for positions outside the list.
        return musicList.get(i);
    }

    @Override
    public int getItemCount() {
        return musicList.size();
    }

    @NonNull
    @Override
    public BaseKuwoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passes the parent so layout params apply, but does not attach the view, since
        // RecyclerView adds it itself.
        View itemView = LayoutInflater.from(KwApp.getAppContext()).inflate(R.layout.item_search_music_result, parent, false);
        return new BaseQukuViewHolder(itemView);
    }

    /**
     * Appends to the list and never clears it. An empty list still logs 0 and redraws. A null list
     * makes addAll throw.
     */
    public void addMusicList(List<Music> list) {
        musicList.addAll(list);
        KwLog.info(TAG, "setBaseQukuItems " + list.size());
        notifyDataSetChanged();
    }

    public void setDeepMode(boolean deepMode) {
        // Does not notify, so rows already shown keep their colours until they are bound again.
        this.deepMode = deepMode;
    }
}
