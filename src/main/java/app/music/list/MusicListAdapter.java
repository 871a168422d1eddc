/*
 * Binds a growing list of Music items into RecyclerView rows with title, artist, theme colours, a
 * status icon, a quality or hot badge, a favourite toggle and a download column.
 * onCreateViewHolder either takes a holder from UiBridge's provider or inflates the default row.
 * onBindViewHolder then sets every per-row view each time, because holders are reused across
 * positions. Both click handlers change favourite or download state through MusicListUtils and
 * then refresh the whole list, so the row is bound again with the new state. The theme flag is
 * read at construction and can be changed later with setDarkMode, which does not refresh the list
 * by itself.
 */
package app.music.list;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import app.adapter.BaseListenerAdapter;
import app.adapter.MusicItemHolder;
import app.adapter2.BaseRecyclerAdapter;
import app.playback3.MusicListUtils;
import app.skin.SkinManager;
import app.ui.facade.UiBridge;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.base.util.AccessibilityUtil;
import cn.zenrevik.base.util.ViewBatchUtils;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;

import app.log.LogManager;

import java.util.ArrayList;
import java.util.List;

public class MusicListAdapter extends BaseListenerAdapter {
    private static final String TAG = "a";
    /**
     * Only addItems grows this list and it is never replaced, so getMusicList hands out the same
     * live list that getItem and getItemCount read.
     */
    private List<Music> musicList = new ArrayList<>();
    private final Context context;
    /**
     * Read once from SkinManager when the adapter is built. Rows bound after setDarkMode use the
     * new value, but rows already on screen keep their colours until they are bound again.
     */
    private boolean darkMode = SkinManager.getInstance().isDeepMode();
    /**
     * Read once at construction. When false, the favourite icon is not recoloured, so it keeps the
     * colour the theme branch gave it, or a reused holder's earlier colour for unavailable songs.
     */
    private boolean showExtra = UiBridge.INSTANCE.getUiConfig().isFavoriteTintEnabled();

    public MusicListAdapter() {
        // The application instance, used here only to look up icon strings.
        this.context = KwApp.getInstance();
    }

    /**
     * Appends and then refreshes every row. A null list throws NullPointerException at addAll
     * before anything is logged.
     */
    public void addItems(List<Music> quku) {
        this.musicList.addAll(quku);
        LogManager.info(TAG, "setBaseQukuItems " + quku.size());
        notifyDataSetChanged();
    }

    public List<Music> getMusicList() {
        return this.musicList;
    }

    @Override
    public int getItemCount() {
        return this.musicList.size();
    }

    @Override
    public void onBindViewHolder(BaseRecyclerAdapter.ItemViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // onCreateViewHolder may return a holder from the UiBridge provider, so that holder must
        // be a MusicItemHolder or this cast throws ClassCastException.
        final MusicItemHolder itemHolder = (MusicItemHolder) holder;
        final Music music = getItem(position);
        itemHolder.titleText.setText(music.name);
        AccessibilityUtil.setContentDescription(itemHolder.itemView, music.name);
        AccessibilityUtil.enableAccessibility(itemHolder.titleText);
        AccessibilityUtil.traceDescription(TAG, music.name);
        itemHolder.subtitleText.setText(music.artist);
        // Unavailable songs get one greyed colour on title, index, subtitle and more icon, with a
        // dark or light variant. In this branch playIcon is not recoloured.
        if (music.isUnavailable()) {
            if (this.darkMode) {
                ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(R.color.dark_network_unavaible_song_title_color), itemHolder.titleText, itemHolder.indexText, itemHolder.subtitleText, itemHolder.moreIcon);
            } else {
                ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(R.color.network_unavaible_song_title_color), itemHolder.titleText, itemHolder.indexText, itemHolder.moreIcon, itemHolder.subtitleText);
            }
        } else if (this.darkMode) {
            // Available songs use a title colour and a second, subtext colour for the other four
            // views. Both colours follow the theme.
            ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(R.color.dark_title_txt_color), itemHolder.titleText);
            ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(R.color.dark_subtext_txt_color), itemHolder.subtitleText, itemHolder.playIcon, itemHolder.moreIcon, itemHolder.indexText);
        } else {
            ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(R.color.title_txt_color), itemHolder.titleText);
            ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(R.color.subtext_txt_color), itemHolder.subtitleText, itemHolder.playIcon, itemHolder.moreIcon, itemHolder.indexText);
        }
        // The status icon shows only for songs that are playable, not free and not failed to
        // download.
        if (music.isPlayFree() || music.isUnavailable() || music.isDownloadFailed()) {
            // The visibility is set in both branches because a reused holder may still show the
            // icon from its previous song.
            itemHolder.statusIcon.setVisibility(View.GONE);
        } else {
            itemHolder.statusIcon.setVisibility(View.VISIBLE);
        }
        // Only one badge can show. A hot value of 1 or 3 wins over any quality badge, and the
        // quality order is SQ, then Hi-Res, then HiFi, then PB.
        if (music.hot == 1) {
            ViewBatchUtils.setVisibility(View.VISIBLE, itemHolder.rankIcon);
            ViewBatchUtils.setImageResource(R.drawable.play_list_image_hot, itemHolder.rankIcon);
        } else if (music.hot == 3) {
            ViewBatchUtils.setVisibility(View.VISIBLE, itemHolder.rankIcon);
            ViewBatchUtils.setImageResource(R.drawable.play_list_image_new, itemHolder.rankIcon);
        } else if (music.isHasLossless()) {
            itemHolder.rankIcon.setVisibility(View.VISIBLE);
            ViewBatchUtils.setImageResource(R.drawable.play_list_image_sq, itemHolder.rankIcon);
        } else if (music.getResource(MusicQuality.HIRES) != null) {
            itemHolder.rankIcon.setVisibility(View.VISIBLE);
            ViewBatchUtils.setImageResource(R.drawable.play_list_image_hires, itemHolder.rankIcon);
        } else if (music.getResource(MusicQuality.PERFECT) != null) {
            itemHolder.rankIcon.setVisibility(View.VISIBLE);
            ViewBatchUtils.setImageResource(R.drawable.play_list_image_hifi, itemHolder.rankIcon);
        } else if (music.getResource(MusicQuality.ZPLY) != null) {
            itemHolder.rankIcon.setVisibility(View.VISIBLE);
            ViewBatchUtils.setImageResource(R.drawable.play_list_image_pb, itemHolder.rankIcon);
        } else {
            // Clearing the badge here stops a reused holder from keeping a badge that belonged to
            // an earlier song.
            itemHolder.rankIcon.setVisibility(View.GONE);
        }
        // Only the row of the song currently playing gets setListener. Every row passes its own
        // playing flag and position to updatePlayState.
        boolean isPlaying = PlayerStateManager.getInstance().isPlayingMusic(music);
        if (isPlaying) {
            setListener(itemHolder);
            itemHolder.updatePlayState(this.darkMode, music, true, position);
        } else {
            itemHolder.updatePlayState(this.darkMode, music, false, position);
        }
        // The icon glyph and its accessibility text both follow the favourite state. When
        // showExtra is on, a favourite uses the main theme colour and a non-favourite uses the
        // theme's subtext colour.
        if (MusicListUtils.isFavoriteQuiet(music)) {
            itemHolder.playIcon.setText(this.context.getResources().getString(R.string.icon_menu_favourities_check));
            AccessibilityUtil.setContentDescriptionRes(itemHolder.playIcon, R.string.already_added);
            if (this.showExtra) {
                ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(R.color.main_theme_color), itemHolder.playIcon);
            }
        } else {
            itemHolder.playIcon.setText(this.context.getResources().getString(R.string.fav_music_icon));
            AccessibilityUtil.setContentDescriptionRes(itemHolder.playIcon, R.string.add_fav_tv);
            if (this.showExtra) {
                if (this.darkMode) {
                    ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(R.color.dark_subtext_txt_color), itemHolder.playIcon);
                } else {
                    ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(R.color.subtext_txt_color), itemHolder.playIcon);
                }
            }
        }
        // A new listener is created on each bind and captures this row's music, so a reused holder
        // never toggles the previous song. After the toggle, the full refresh redraws the glyph
        // from the new favourite state.
        View.OnClickListener favoriteClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MusicListUtils.toggleFavoriteChecked(music, 11);
                MusicListAdapter.this.notifyDataSetChanged();
            }

        };
        // The icon and its container share one listener, so a tap on either toggles the favourite.
        itemHolder.playIcon.setOnClickListener(favoriteClickListener);
        itemHolder.playContainer.setOnClickListener(favoriteClickListener);
        // When MusicListUtils reports the feature as disabled, the whole download column is hidden
        // and no download listener is attached.
        if (MusicListUtils.isFeatureDisabled()) {
            itemHolder.moreContainer.setVisibility(View.GONE);
        } else {
            itemHolder.moreContainer.setVisibility(View.VISIBLE);
            View.OnClickListener downloadClickListener = new View.OnClickListener() {
                @Override
                @SuppressLint({"NotifyDataSetChanged"})
                public void onClick(View v) {
                    // The download is started from the main activity, and then all rows are
                    // refreshed so the icon can show the new state.
                    MusicListUtils.downloadMusic(MainActivity.getMainActivity(), music);
                    MusicListAdapter.this.notifyDataSetChanged();
                }

            };
            itemHolder.moreContainer.setOnClickListener(downloadClickListener);
            itemHolder.moreIcon.setOnClickListener(downloadClickListener);
            // The icon state is checked in this order: downloaded, failed, downloading, then not
            // downloaded. A song that is both downloaded and marked failed shows the success
            // glyph.
            if (MusicListUtils.isDownloadedMusic(music)) {
                itemHolder.moreIcon.setText(R.string.sudicon_icon_file_success_64px);
                return;
            } else if (music.isDownloadFailed()) {
                itemHolder.moreIcon.setText(R.string.sudicon_icon_file_fail_64px);
                return;
            } else if (music.isDownloading()) {
                itemHolder.moreIcon.setText(R.string.sudicon_icon_file_downloading_64px);
                return;
            } else {
                itemHolder.moreIcon.setText(R.string.download_music_icon);
                return;
            }
        }
    }

    @Override
    @NonNull
    public BaseRecyclerAdapter.ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The provider can supply its own holder. A null result falls back to the default layout,
        // inflated with the application context and not attached to the parent yet, as
        // RecyclerView requires.
        BaseRecyclerAdapter.ItemViewHolder holder = UiBridge.INSTANCE.getViewHolderProvider().createViewHolder(this, parent, viewType);
        if (holder != null) {
            return holder;
        }
        return new MusicItemHolder(LayoutInflater.from(KwApp.getInstance()).inflate(R.layout.kwml_holder_music_list, parent, false));
    }

    @Override
    public Music getItem(int i) {
        // A position outside the list throws IndexOutOfBoundsException from List.get.
        return this.musicList.get(i);
    }

    /**
     * Does not call notifyDataSetChanged, so the caller must refresh for the visible rows to
     * change colour.
     */
    public void setDarkMode(boolean darkMode) {
        this.darkMode = darkMode;
    }
}
