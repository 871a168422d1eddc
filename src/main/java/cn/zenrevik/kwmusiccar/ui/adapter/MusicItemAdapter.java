/*
 * Displays a list of songs as rows, each showing its title, artist, position number, VIP badge,
 * now-playing marker, a favorite toggle and a download or delete button. Every bind reads live
 * state from outside the adapter: the skin mode from SkinManager, the current track and play
 * status from PlayerStateManager and the play-control module, and the favorites list from ModMgr.
 * The two button listeners are rebuilt on each bind, so they always act on the song shown in that
 * row. The localMode flag decides whether the right-hand button deletes a local song or starts a
 * download with a quality choice.
 */
package cn.zenrevik.kwmusiccar.ui.adapter;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.zenrevik.application.App;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.imageloader.GlideRoundTransform;
import cn.zenrevik.base.imageloader.GlideUtils;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.uilib.IconFontTextView;
import cn.zenrevik.base.util.NullableViewUtil;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoAdapter;
import cn.zenrevik.kwmusiccar.ui.dialog.DialogUtils;
import cn.zenrevik.kwmusiccar.util.LocalMusicScanUtils;
import cn.zenrevik.kwmusiccar.util.MusicListUtils;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;
import app.skin.SkinManager;
import cn.zenrevik.service.PlayProxy;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows are recycled, so every view property that one branch of onBindViewHolder sets is also set
 * in the other branch.
 */
public class MusicItemAdapter extends BaseKuwoAdapter {
    private final App app;
    /**
     * The adapter's own copy of the rows. It is filled only by setMusics, never by the caller's
     * list object.
     */
    private List<Music> musics = new ArrayList<>();
    /**
     * When true, the download button becomes a delete button that removes the song from the local
     * lists.
     */
    private boolean localMode = false;

    /**
     * Sets the loading placeholder, the error drawable and a corner-rounding transform, using the
     * songlist_cover_radius dimension, on the options returned by GlideUtils.getDefaultOptions.
     */
    public MusicItemAdapter() {
        app = KwApp.getApp();
        int radius = app.getResources().getDimensionPixelOffset(R.dimen.songlist_cover_radius);
        KwRequestOptions defaultOptions = GlideUtils.getDefaultOptions();
        defaultOptions.placeholder(R.drawable.lyric_cover_loading);
        defaultOptions.error(R.drawable.lyric_cover_loading);
        defaultOptions.transform(new GlideRoundTransform(app, radius));
    }

    @Override
    public void onBindViewHolder(@NonNull BaseKuwoViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        final BaseQukuViewHolder musicViewHolder = (BaseQukuViewHolder) holder;
        final Music music = getItem(position);
        if (music.isNoCopyRight()) {
            if (SkinManager.getInstance().isDeepMode()) {
                NullableViewUtil.setTextColorOf(SkinManager.getInstance().getColor(R.color.deep_text_c4), musicViewHolder.nameView, musicViewHolder.indexView, musicViewHolder.artistView, musicViewHolder.downloadView);
            } else {
                NullableViewUtil.setTextColorOf(SkinManager.getInstance().getColor(R.color.shallow_text_c4), musicViewHolder.nameView, musicViewHolder.indexView, musicViewHolder.downloadView, musicViewHolder.artistView);
            }
        } else {
            if (SkinManager.getInstance().isDeepMode()) {
                NullableViewUtil.setTextColorOf(SkinManager.getInstance().getColor(R.color.deep_text_c1), musicViewHolder.nameView, musicViewHolder.indexView);
                // In deep mode the artist and download labels share c2. In shallow mode, below,
                // the artist gets the search_key color instead.
                NullableViewUtil.setTextColorOf(SkinManager.getInstance().getColor(R.color.deep_text_c2), musicViewHolder.artistView, musicViewHolder.downloadView);
            } else {
                NullableViewUtil.setTextColorOf(SkinManager.getInstance().getColor(R.color.shallow_text_c1), musicViewHolder.nameView, musicViewHolder.indexView);
                NullableViewUtil.setTextColorOf(SkinManager.getInstance().getColor(R.color.shallow_text_c2), musicViewHolder.downloadView);
                NullableViewUtil.setTextColorOf(SkinManager.getInstance().getColor(R.color.search_key), musicViewHolder.artistView);
            }
        }
        musicViewHolder.nameView.setText(music.name);
        musicViewHolder.artistView.setText(music.artist);
        // Positions are zero-based while the shown number starts at 1, so position 0 displays "1".
        musicViewHolder.indexView.setText(position + 1 + "");

        if (music.isPlayFree() || music.isNoCopyRight()) {
            musicViewHolder.vipView.setVisibility(View.GONE);
        } else {
            musicViewHolder.vipView.setVisibility(View.VISIBLE);
        }

        // In the now-playing row the play icon replaces the index number.
        if (PlayerStateManager.getInstance().isNowPlayingMusic(music)) {
            musicViewHolder.indexView.setVisibility(View.GONE);
            musicViewHolder.playView.setVisibility(View.VISIBLE);
            PlayProxy.Status curStatus = ModMgr.getPlayControl().getStatus();
            // Buffering counts as playing, so the animation keeps running while the track loads.
            // Any other status shows the static first frame.
            if (curStatus == PlayProxy.Status.PLAYING || curStatus == PlayProxy.Status.BUFFERING) {
                musicViewHolder.playView.setImageDrawable(
                        SkinManager.getInstance().getDrawable(R.drawable.anim_page_playing));
                AnimationDrawable drawable = (AnimationDrawable) musicViewHolder.playView.getDrawable();
                // Calling setOneShot(false) makes the frame animation loop instead of stopping
                // after one pass.
                drawable.setOneShot(false);
                drawable.start();
            } else {
                musicViewHolder.playView.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.gif_00000));
            }
            if (SkinManager.getInstance().isDeepMode()) {
                NullableViewUtil.setBackgroundOf(
                        SkinManager.getInstance().getDrawable(R.drawable.shape_bg_item_music_deep), musicViewHolder.itemView);
            } else {
                NullableViewUtil.setBackgroundOf(
                        SkinManager.getInstance().getDrawable(R.drawable.shape_bg_item_music), musicViewHolder.itemView);
            }
        } else {
            // Undoes everything the now-playing branch set, so a recycled row that showed the
            // current track does not keep its icon or highlight.
            musicViewHolder.indexView.setVisibility(View.VISIBLE);
            musicViewHolder.playView.setVisibility(View.GONE);
            musicViewHolder.playView.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.gif_00000));
            musicViewHolder.itemView.setBackground(null);
        }

        // Fetches the favorites list on every bind. contains depends on Music.equals to match the
        // bound song.
        List<Music> list = ModMgr.getSeldaTia().getList("我喜欢听").toList();
        if (list.contains(music)) {
            NullableViewUtil.setTextColorOf(SkinManager.getInstance().getColor(R.color.unfavorite), musicViewHolder.collectView);
            musicViewHolder.collectView.setText(app.getResources().getString(R.string.collected));
        } else {
            musicViewHolder.collectView.setText(app.getResources().getString(R.string.lyric_like));
            if (SkinManager.getInstance().isDeepMode()) {
                NullableViewUtil.setTextColorOf(SkinManager.getInstance().getColor(R.color.deep_text_c2), musicViewHolder.collectView);
            } else {
                NullableViewUtil.setTextColorOf(SkinManager.getInstance().getColor(R.color.shallow_text_c2), musicViewHolder.collectView);
            }
        }
        // The listener captures this bind's music, so a recycled row always toggles the song it
        // currently shows.
        musicViewHolder.collectView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MusicListUtils.toggleFavorite(music, 11);
            }
        });
        musicViewHolder.downloadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(isLocalMode()){
                    // The deletion runs only for the positive button. Cancelling just dismisses
                    // the dialog.
                    DialogUtils.showConfirmDialog(MainActivity.getInstance(), null, "是否删除歌曲?", "删除", "取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            dialogInterface.dismiss();
                            if(which==DialogInterface.BUTTON_POSITIVE){
                                // Removes the song from the local-all list and also deletes it
                                // from the "list.temporary" list.
                                LocalMusicScanUtils.getInstance().removeMusic(ModMgr.getSeldaTia().getList(ListType.LIST_LOCAL_ALL.getTypeName()), music, ListType.LIST_LOCAL_ALL);
                                ModMgr.getSeldaTia().deleteMusic("list.temporary", music);
                            }
                        }
                    });
                }else {
                    MusicListUtils.downloadWithQualityChoice(MainActivity.getInstance(), music);
                }
            }
        });
        // The label mirrors the click branch above: delete in local mode, a download state
        // otherwise.
        if(isLocalMode()){
            musicViewHolder.downloadView.setText(R.string.del);
        }else {
            // Checks run in order, so a song already downloaded shows the success label even if it
            // is also a VIP or paid song.
            if (MusicListUtils.isDownloaded(music)) {
                musicViewHolder.downloadView.setText(R.string.play_download_success);
            } else if (music != null && music.isSongOrAlbumVip()) {
                musicViewHolder.downloadView.setText(R.string.play_download_pay);
            } else if (music != null && !music.isDownloadFree()) {
                musicViewHolder.downloadView.setText(R.string.play_download_vip);
            } else {
                musicViewHolder.downloadView.setText(R.string.play_download);
            }
        }
    }

    @Override
    public Music getItem(int position) {
        // Throws IndexOutOfBoundsException for a position outside the current list.
        return musics.get(position);
    }

    /**
     * setLocalMode does not trigger a rebind. Rows already on screen keep their old label and
     * listener until they are bound again.
     */
    public boolean isLocalMode() {
        return localMode;
    }

    @NonNull
    @Override
    public BaseKuwoViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new BaseQukuViewHolder(LayoutInflater.from(KwApp.getApp()).inflate(
                R.layout.item_search_music_result, viewGroup, false));
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setMusics(List<Music> musics) {
        // Clearing and refilling the owned list means later changes to the caller's list do not
        // affect the rows. notifyDataSetChanged then rebinds every row.
        this.musics.clear();
        this.musics.addAll(musics);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return musics.size();
    }

    public void setLocalMode(boolean localMode) {
        this.localMode = localMode;
    }

    /**
     * Holds the row's views, found once by id. The outer adapter reads these private fields
     * directly, which Java allows for nested classes.
     */
    public static class BaseQukuViewHolder extends BaseKuwoViewHolder {
        private TextView nameView;
        private TextView artistView;
        private IconFontTextView downloadView;
        private TextView indexView;
        private IconFontTextView collectView;
        private ImageView vipView;
        private ImageView playView;

        public BaseQukuViewHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.text);
            indexView = itemView.findViewById(R.id.text_index);
            artistView = itemView.findViewById(R.id.text_artist);
            collectView = itemView.findViewById(R.id.iv_collect);
            downloadView = itemView.findViewById(R.id.iv_download);
            IconFontTextView mvView = itemView.findViewById(R.id.iv_mv);
            vipView = itemView.findViewById(R.id.img_vip);
            playView = itemView.findViewById(R.id.img_play);

        }
    }

}
