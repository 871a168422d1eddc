package cn.zenrevik.kwmusiccar.ui.homezhenxuan.hires.hiresmusics;

import android.annotation.SuppressLint;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import app.adapter.BaseListenerAdapter;
import app.adapter.MusicItemHolder;
import app.ui.facade.UiBridge;
import app.player5.ServiceHub;
import app.playback3.MusicListUtils;
import app.adapter2.BaseRecyclerAdapter;
import app.skin.SkinManager;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.util.AccessibilityUtil;
import cn.zenrevik.base.util.ViewBatchUtils;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;
import cn.zenrevik.service.PlayProxy;

import java.util.ArrayList;
import java.util.List;

/**
 * The fragment given to the constructor goes to BaseListenerAdapter, which supplies the fragment
 * field used for requireContext during binding and the setItemClickListener that the owning
 * fragment calls.
 */
public class HiResMusicAdapter extends BaseListenerAdapter {

    /**
     * Passed to AccessibilityUtil.recordDescription as the key under which each row's title is
     * recorded.
     */
    private static final String TAG = "a";
    /**
     * The adapter owns this list: setMusicList copies the caller's elements into it, so later
     * edits to the caller's list do not show until setMusicList is called again.
     */
    private List<Music> musicList = new ArrayList<Music>();
    /**
     * Can be null; the more-click handler checks it at click time, so a listener set after binding
     * is still used.
     */
    private OnMusicClickListener musicClickListener;
    /**
     * When true, binding gives the more icon the free-user label ahead of every other case.
     */
    private boolean showEmptyHint = false;

    /**
     * Binding loads strings through fragment.requireContext, so rows can only be bound while this
     * fragment is attached.
     */
    public HiResMusicAdapter(Fragment fragment) {
        super(fragment);
    }

    /**
     * 绑定数据
     */
    @Override
    public void onBindViewHolder(BaseRecyclerAdapter.ItemViewHolder holder, int position) {
        // The cast below requires the holder to be a MusicViewHolder, which is the type
        // onCreateViewHolder inflates when the holder factory returns null.
        super.onBindViewHolder(holder, position);
        final HiResMusicAdapter.MusicViewHolder musicViewHolder = (HiResMusicAdapter.MusicViewHolder) holder;
        // Reads straight from the backing list, so a position outside 0..size-1 throws
        // IndexOutOfBoundsException.
        final Music music = getItem(position);

        // Sets the text colors of the item.
        if (music.isCopyrightLimited()) {
            if (isDarkMode()) {
                ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(R.color.item_text_color_high_kw), musicViewHolder.titleText, musicViewHolder.indexText, musicViewHolder.subtitleText, musicViewHolder.moreIcon);
            } else {
                ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(R.color.home_title_text_color), musicViewHolder.titleText, musicViewHolder.indexText, musicViewHolder.moreIcon, musicViewHolder.subtitleText);
            }
        } else {
            if (isDarkMode()) {
                ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(R.color.text_high_light_head), musicViewHolder.titleText, musicViewHolder.indexText);
                ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(R.color.text_high_light_sub), musicViewHolder.subtitleText, musicViewHolder.moreIcon);
            } else {
                ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(R.color.text_highligh), musicViewHolder.titleText, musicViewHolder.indexText);
                ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(R.color.comm_music_item_icon), musicViewHolder.moreIcon, musicViewHolder.subtitleText);
            }

        }
        musicViewHolder.titleText.setText(music.name);
        // The song name also becomes the content description of the whole row.
        AccessibilityUtil.setDescription(musicViewHolder.itemView, music.name);
        AccessibilityUtil.markTitle(musicViewHolder.titleText);
        AccessibilityUtil.recordDescription(TAG, music.name);

        // 歌手名
        musicViewHolder.subtitleText.setText(" - " + music.artist);

        // The index is shown 1-based: position 0 shows "1", and the same number is formatted into
        // str_playing2 for screen readers.
        musicViewHolder.indexText.setText(position + 1 + "");
        AccessibilityUtil.setDescription(musicViewHolder.indexText, musicViewHolder.indexText.getContext().getString(R.string.str_playing2, position + 1 + ""));

        // Handles music status icon.
        if (music.isPlayFree() || music.isCopyrightLimited() || music.isLimitedPlay()) {
            musicViewHolder.statusIcon.setVisibility(View.GONE);
        } else {
            musicViewHolder.statusIcon.setVisibility(View.VISIBLE);
        }

        musicViewHolder.rankIcon.setVisibility(music.hasFreeSource() ? View.VISIBLE : View.GONE);

        // The adapter's darkMode field is passed as is. The playing check is made again on every
        // bind, which is why the fragment's player listeners only need to call
        // notifyDataSetChanged.
        if (PlayerStateManager.getInstance().isNowPlaying(music)) {
            musicViewHolder.updatePlayState(this, darkMode, music, true, position);
        } else {
            musicViewHolder.updatePlayState(this, darkMode, music, false, position);
        }

        if (music.rid > 0 && !music.isCopyrightLimited()) {
            musicViewHolder.playContainer.setVisibility(View.VISIBLE);
            if (MusicListUtils.isFavoriteQuiet(music)) {
                ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(R.color.animation_text_color), musicViewHolder.playIcon);
                musicViewHolder.playIcon.setText(fragment.requireContext().getResources().getString(R.string.str_item_collected));
                AccessibilityUtil.setDescriptionRes(musicViewHolder.playIcon, R.string.str_has_collected);
            } else {
                musicViewHolder.playIcon.setText(fragment.requireContext().getResources().getString(R.string.str_item_collect));
                AccessibilityUtil.setDescriptionRes(musicViewHolder.playIcon, R.string.str_has_not_collect);
                if (isDarkMode()) {
                    ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(R.color.text_high_light_sub), musicViewHolder.playIcon);
                } else {
                    ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(R.color.comm_music_item_icon), musicViewHolder.playIcon);
                }

            }
            // The same listener is set on the icon and its container, so a tap on either toggles
            // the favorite. Its state is re-read on the next bind.
            View.OnClickListener favoriteClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MusicListUtils.toggleFavoriteChecked(music, 11);
                }
            };
            musicViewHolder.playIcon.setOnClickListener(favoriteClickListener);
            musicViewHolder.playContainer.setOnClickListener(favoriteClickListener);
        } else {
            // Hiding it here matters because holders are recycled: without this, a row could keep
            // the favorite control of the song it showed before.
            musicViewHolder.playContainer.setVisibility(View.GONE);
        }

        // A new listener is made per bind and captures this row's music, so a recycled holder
        // always reports the song it now shows.
        View.OnClickListener moreClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (musicClickListener != null) {
                    musicClickListener.onItemClick(music);
                }
            }
        };
        musicViewHolder.moreIcon.setOnClickListener(moreClickListener);
        musicViewHolder.moreContainer.setOnClickListener(moreClickListener);
        // Visibility is reset on every bind because the feature-disabled branch below may have
        // hidden the container on a recycled row.
        musicViewHolder.moreContainer.setVisibility(View.VISIBLE);
        AccessibilityUtil.setDescriptionRes(musicViewHolder.moreIcon, R.string.str_choose_operation);
        // The first matching case wins: empty hint, then feature disabled (hides the area),
        // downloaded, limited-play, not download-free, and otherwise place-order. For example, a
        // downloaded limited-play song shows the downloaded label.
        if (isShowEmptyHint()) {
            musicViewHolder.moreIcon.setText(R.string.str_free_user);
        } else if (MusicListUtils.isFeatureDisabled()) {
            musicViewHolder.moreContainer.setVisibility(View.GONE);
        } else if (MusicListUtils.isDownloadedMusic(music)) {
            musicViewHolder.moreIcon.setText(R.string.str_download_downloaded);
        } else if (music.isLimitedPlay()) {
            musicViewHolder.moreIcon.setText(R.string.str_limit_play);
        } else if (!music.isDownloadFree()) {
            musicViewHolder.moreIcon.setText(R.string.str_download_download);
        } else {
            musicViewHolder.moreIcon.setText(R.string.str_place_order);
        }

        // Divider is not shown for the last item.
        if (position == getItemCount() - 1) {
            ViewBatchUtils.setVisibility(View.GONE, musicViewHolder.dividerView);
        } else {
            ViewBatchUtils.setVisibility(View.VISIBLE, musicViewHolder.dividerView);
            ViewBatchUtils.setBackgroundResource(isDarkMode() ? R.color.divider_high_light : R.color.divider_light, musicViewHolder.dividerView);
        }

    }

    @NonNull
    @Override
    public BaseRecyclerAdapter.ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The holder factory from UiBridge gets the first chance. Only when it returns null is
        // item_music_v2 inflated, with attachToRoot false so the RecyclerView can add the row
        // itself.
        BaseRecyclerAdapter.ItemViewHolder viewHolder = UiBridge.instance.holderFactory().createViewHolder(this, parent, viewType);
        if (viewHolder != null) {
            return viewHolder;
        }
        return new HiResMusicAdapter.MusicViewHolder(
                LayoutInflater.from(KwApp.getInstance()).inflate(R.layout.item_music_v2, parent, false));
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setMusicList(List<Music> musics) {
        musicList.clear();
        musicList.addAll(musics);
        notifyDataSetChanged();
    }

    /**
     * Read on every bind and changed only through setDarkMode.
     */
    private boolean darkMode;


    public void setDarkMode(boolean darkMode) {
        // A full rebind is needed because every visible row, its divider and its favorite label
        // depend on this flag.
        this.darkMode = darkMode;
        notifyDataSetChanged();
    }

    private boolean isDarkMode() {
        return darkMode;
    }

    /**
     * Returns the total number of items in the data set held by the adapter.
     *
     * @return the total data amount.
     */
    @Override
    public int getItemCount() {
        // An empty list shows no rows. This count also decides which row is last and so has no
        // divider.
        return musicList.size();
    }

    // Return the music at the given position.
    @Override
    public Music getItem(int position) {
        return musicList.get(position);
    }


    public boolean isShowEmptyHint() {
        return showEmptyHint;
    }

    /**
     * Defines a listener to handle the more action of a music item.
     */
    public interface OnMusicClickListener {
        /**
         * Receives the row's song when its more icon or more container is tapped.
         */
        void onItemClick(Music music);
    }

    public void setOnItemClickListener(OnMusicClickListener musicClickListener) {
        this.musicClickListener = musicClickListener;
    }

    /**
     * Holds the UI components for each music item.
     */
    public static class MusicViewHolder extends MusicItemHolder {
        private View dividerView;

        /**
         * View holder constructor for an item.
         *
         * @param view the view
         */
        public MusicViewHolder(View view) {
            super(view);

            // The lookup is done once per holder, so binding does not search the view tree again
            // on each rebind.
            dividerView = view.findViewById(R.id.item_divider);
        }

        /**
         * For the playing row, the index is hidden and the equalizer is shown. Its image is the
         * static node drawable unless the player status is PLAYING or BUFFERING, in which case an
         * animated drawable is started. A row that is not playing gets its index and static
         * drawable back, and its background is cleared.
         */
        public void updatePlayState(BaseListenerAdapter adapter, boolean darkMode, Music music, boolean nowPlaying, int position) {
            if (nowPlaying) {
                indexText.setVisibility(View.GONE);
                equalizerIcon.setVisibility(View.VISIBLE);
                PlayProxy.Status status = ServiceHub.getInstance().getStatus();
                // For example, a paused current song shows the static equalizer rather than the
                // animated one.
                if (status != PlayProxy.Status.PLAYING && status != PlayProxy.Status.BUFFERING) {
                    equalizerIcon.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.ic_equipizer_node));
                } else {
                    // Animated equalizer while playing or buffering
                    equalizerIcon.setImageDrawable(SkinManager.getInstance().getDrawable(2131165289));
                    // The cast requires the skin drawable to be an AnimationDrawable.
                    // setOneShot(false) keeps it looping until the row is rebound.
                    AnimationDrawable drawable = (AnimationDrawable) equalizerIcon.getDrawable();
                    drawable.setOneShot(false);
                    drawable.start();
                }
            } else {
                indexText.setVisibility(View.VISIBLE);
                equalizerIcon.setVisibility(View.GONE);
                equalizerIcon.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.ic_equipizer_node));
                // Clears any background left on the recycled row view.
                itemView.setBackground(null);
            }


        }
    }


}
