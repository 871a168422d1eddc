package app.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.util.AccessibilityUtil;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.ViewBatchUtils;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;
import app.ui.facade.UiBridge;
import app.playback3.MusicListUtils;
import app.adapter2.BaseRecyclerAdapter;
import app.skin.SkinManager;

import java.util.ArrayList;
import java.util.List;

public class LocalMusicAdapter2 extends BaseListenerAdapter {

    /**
     * Owned by the adapter; setMusicList replaces its contents rather than keeping the caller's
     * list.
     */
    private List<Music> musicList = new ArrayList<>();

    /**
     * Only the value 1 is checked: in that mode the favourite button always shows the filled icon,
     * whatever the song's favourite state.
     */
    private int mode = -1;

    private boolean showDuration = false;
    private boolean showFavorite = false;
    private boolean showRemove = false;
    private boolean showPlayIcon = true;
    /**
     * When false, the whole edit container is hidden and no favourite or more click handlers are
     * attached during bind.
     */
    private boolean editable = true;

    /**
     * May stay null, in which case tapping the more button does nothing.
     */
    private OnItemClickListener listener3;


    public LocalMusicAdapter2(Fragment fragment) {
        super(fragment);
    }

    @Override
    public void onBindViewHolder(BaseRecyclerAdapter.ItemViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        // The cast fails with ClassCastException if a holder supplied by the theme bridge is not a
        // MusicViewHolder.
        MusicViewHolder viewHolder = (MusicViewHolder) holder;
        // getItem is a plain List.get, so null only comes from a null element; a null row is
        // hidden but still keeps its position and index.
        final Music item = getItem(position);
        if (item == null) {
            viewHolder.itemView.setVisibility(View.GONE);
            return;
        }
        // Needed because a recycled holder may have been hidden by an earlier null item.
        viewHolder.itemView.setVisibility(View.VISIBLE);
        if (item.isNoCopyRight()) {
            if (SkinManager.getInstance().isDeepMode()) {
                ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(R.color.c_active_text), viewHolder.titleText, viewHolder.indexText, viewHolder.subtitleText);
                // When the play icon is hidden, the more icon keeps a secondary colour even on a
                // row without copyright.
                ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(!showPlayIcon ? R.color.c_text_t2 : R.color.c_active_text), viewHolder.moreIcon);
            } else {
                ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(R.color.c_chart_text_t1), viewHolder.titleText, viewHolder.indexText, viewHolder.subtitleText);
                ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(!showPlayIcon ? R.color.c_icon_nominal : R.color.c_chart_text_t1), viewHolder.moreIcon);
            }
        } else {
            if (SkinManager.getInstance().isDeepMode()) {
                ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(R.color.c_text_t1), viewHolder.titleText, viewHolder.indexText);
                ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(R.color.c_text_t2), viewHolder.subtitleText, viewHolder.moreIcon, viewHolder.playIcon);
            } else {
                ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(R.color.c_common_text_title), viewHolder.titleText, viewHolder.indexText);
                ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(R.color.c_icon_nominal), viewHolder.moreIcon, viewHolder.subtitleText, viewHolder.playIcon);
            }
        }

        String name = item.name;
        viewHolder.titleText.setText(name);

        AccessibilityUtil.setDescription(viewHolder.itemView, name);
        AccessibilityUtil.applyTitleAccessibility(viewHolder.titleText);
        AccessibilityUtil.logContent("LocalMusicItemAdapter", name);
        // In landscape the artist is prefixed so it reads after the title, e.g. artist "Ann" shows
        // " - Ann"; in portrait it shows "Ann" alone.
        String text = (ScreenUtils.isPortraitMode() ? "" : " - ") + item.artist;
        viewHolder.subtitleText.setText(text);

        // The index is one-based: position 0 shows "1".
        viewHolder.indexText.setText((position + 1) + "");
        AccessibilityUtil.setDescription(viewHolder.indexText, viewHolder.indexText.getContext().getString(R.string.music_name_index, (position + 1) + ""));
        // The status icon appears only for songs that are not free to play, have copyright and are
        // not pay-locked.
        if (item.isPlayFree() || item.isNoCopyRight() || item.isLimitedPlay()) {
            viewHolder.statusIcon.setVisibility(View.GONE);
        } else {
            viewHolder.statusIcon.setVisibility(View.VISIBLE);
        }

        // Only one tag icon is shown, in priority new, mine, image, rise; a song with both new and
        // rise tags shows the new icon.
        if (item.hasNewTag()) {
            ViewBatchUtils.setVisibility(View.VISIBLE, viewHolder.rankIcon);
            ViewBatchUtils.setImageResource(R.drawable.rank_new_icon, viewHolder.rankIcon);
        } else if (item.hasMineTag()) {
            ViewBatchUtils.setVisibility(View.VISIBLE, viewHolder.rankIcon);
            ViewBatchUtils.setImageResource(R.drawable.need_mine_icon, viewHolder.rankIcon);
        } else if (item.hasImageTag()) {
            ViewBatchUtils.setVisibility(View.VISIBLE, viewHolder.rankIcon);
            ViewBatchUtils.setImageResource(R.drawable.need_img_icon, viewHolder.rankIcon);
        } else if (item.hasRiseTag()) {
            ViewBatchUtils.setVisibility(View.VISIBLE, viewHolder.rankIcon);
            ViewBatchUtils.setImageResource(R.drawable.rank_rise_icon, viewHolder.rankIcon);
        } else {
            ViewBatchUtils.setVisibility(View.GONE, viewHolder.rankIcon);
        }

        // Tells the holder whether this song is the one the player considers current, so it can
        // draw the play state.
        viewHolder.bindItem(this, SkinManager.getInstance().isDeepMode(), item, PlayerStateManager.getInstance().isCurrentMusic(item), position);
        if (isEditable()) {
            ViewBatchUtils.setVisibility(View.VISIBLE, viewHolder.editContainer);
            // No favourite button for songs without a positive rid, or for songs without copyright
            // unless durations are shown.
            if ((item.rid <= 0) || (!showDuration && item.isNoCopyRight())) {
                viewHolder.playContainer.setVisibility(View.GONE);
            } else {
                viewHolder.playContainer.setVisibility(View.VISIBLE);
                // An outline icon means "add to favourites"; the filled icon is used in mode 1 or
                // when the song is already a favourite.
                if (mode != 1 && !MusicListUtils.isFavoriteQuiet(item)) {
                    viewHolder.playIcon.setText(fragment.getResources().getString(R.string.icon_set_fav_outline));
                    AccessibilityUtil.setDescriptionRes(viewHolder.playIcon, R.string.statup_favor);
                    if (SkinManager.getInstance().isDeepMode()) {
                        ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(R.color.c_text_t2), viewHolder.playIcon);
                    } else {
                        ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(R.color.c_icon_nominal), viewHolder.playIcon);
                    }
                } else {
                    ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(R.color.c_common_text_tips), viewHolder.playIcon);
                    viewHolder.playIcon.setText(fragment.getResources().getString(R.string.icon_library_favor));
                    AccessibilityUtil.setDescriptionRes(viewHolder.playIcon, R.string.favor_tip);
                }

                View.OnClickListener function = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (item != null && item.isNoCopyRight()) {
                            MusicListUtils.toggleFavoriteChecked(item, 11);
                        } else {
                            MusicListUtils.toggleFavorite(item, 11);
                        }
                        notifyDataSetChanged();
                    }
                };
                // Both the container and the icon get the same handler so the whole button area
                // responds.
                viewHolder.playContainer.setOnClickListener(function);
                viewHolder.playIcon.setOnClickListener(function);
            }

            View.OnClickListener moreFunction = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener3 != null) {
                        listener3.onItemClick(item);
                    }
                }
            };
            viewHolder.moreIcon.setOnClickListener(moreFunction);
            viewHolder.moreContainer.setOnClickListener(moreFunction);
            // Shown by default here; the non-remove branch below may hide it again.
            viewHolder.moreContainer.setVisibility(View.VISIBLE);
            // Remove mode takes priority over every restricted-song icon.
            if (isShowRemove()) {
                viewHolder.moreIcon.setText(R.string.icon_library_remove);
                AccessibilityUtil.setDescriptionRes(viewHolder.moreIcon, R.string.circle_remove);
            } else {
                // For restricted songs the more icon shows why: downloaded, pay-locked or free to
                // download, in that order.
                if (MusicListUtils.isRestrictedMusic(item)) {
                    ViewBatchUtils.setVisibility(View.VISIBLE, viewHolder.moreContainer);
                    if (MusicListUtils.isDownloadedMusic(item)) {
                        viewHolder.moreIcon.setText(R.string.icon_direct_invalid);
                    } else {
                        if (item.isLimitedPlay()) {
                            viewHolder.moreIcon.setText(R.string.icon_offline_vip_tip);
                        } else if (item.isDownloadFree()) {
                            viewHolder.moreIcon.setText(R.string.icon_free_download_tip);
                        } else {
                            // A restricted song that is not downloaded, not pay-locked and not
                            // free to download falls back to the generic more icon.
                            viewHolder.moreIcon.setText(R.string.icon_more_operation);
                        }
                    }
                    AccessibilityUtil.setDescriptionRes(viewHolder.moreIcon, R.string.more_operation);
                } else if (this.showFavorite && item.isNoCopyRight()) {
                    viewHolder.moreContainer.setVisibility(View.VISIBLE);
                    viewHolder.moreIcon.setText(R.string.icon_more_operation);
                    AccessibilityUtil.setDescriptionRes(viewHolder.moreIcon, R.string.more_operation);
                } else {
                    viewHolder.moreContainer.setVisibility(View.GONE);
                }
            }
        } else {
            ViewBatchUtils.setVisibility(View.GONE, viewHolder.editContainer);
        }
        // The divider may be absent from the inflated layout, so findViewById can return null
        // here.
        if (viewHolder.divider != null) {
            // The last row has no divider, e.g. with 5 songs only position 4 hides it.
            if (position == getItemCount() - 1) {
                viewHolder.divider.setVisibility(View.GONE);
            } else {
                viewHolder.divider.setVisibility(View.VISIBLE);
                viewHolder.divider.setBackgroundResource(SkinManager.getInstance().isDeepMode() ? R.color.tabline : R.color.c_divider);
            }
        }
    }

    @Override
    public @NonNull BaseRecyclerAdapter.ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // A holder from the theme bridge is returned as is and skips both built-in layouts.
        BaseRecyclerAdapter.ItemViewHolder carItemViewHolder = UiBridge.AppThemeSettings.getInstance().createViewHolder(this, parent, viewType);
        if (carItemViewHolder != null) {
            return carItemViewHolder;
        }

        if (ScreenUtils.isPortraitMode()) {
            return new MusicViewHolder(LayoutInflater.from(KwApp.getInstance()).inflate(R.layout.fragment_music_list_item, parent, false));
        } else {
            MusicViewHolder holder = new MusicViewHolder(LayoutInflater.from(KwApp.getInstance()).inflate(R.layout.fragment_music_list_item_car, parent, false));
            // The car layout's own background is removed.
            holder.itemView.setBackground(null);
            return holder;
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setMusicList(List<Music> list) {
        // Clearing and then copying means later changes to the caller's list do not reach the
        // adapter; a null list throws on addAll.
        musicList.clear();
        musicList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return musicList.size();
    }

    @Override
    public Music getItem(int position) {
        // Throws IndexOutOfBoundsException for a position outside the list.
        return musicList.get(position);
    }

    public boolean isEditable() {
        return editable;
    }

    public boolean isShowRemove() {
        return showRemove;
    }

    /**
     * None of these setters call notifyDataSetChanged; the caller must refresh for visible rows to
     * change.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setShowRemove(boolean showRemove) {
        this.showRemove = showRemove;
    }

    public void setShowPlayIcon(boolean showPlayIcon) {
        this.showPlayIcon = showPlayIcon;
    }

    public void setListener(OnItemClickListener listener) {
        this.listener3 = listener;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public void setShowFavorite(boolean showFavorite) {
        this.showFavorite = showFavorite;
    }

    public void setShowDuration(boolean showDuration) {
        this.showDuration = showDuration;
    }

    /**
     * Adds the divider and edit container lookups to the base music holder; either can be null if
     * the layout lacks that id.
     */
    public static class MusicViewHolder extends MusicItemHolder {
        private View divider;
        private View editContainer;

        public MusicViewHolder(View view) {
            super(view);
            divider = view.findViewById(R.id.divider);
            editContainer = view.findViewById(R.id.edit_container);
        }

        /**
         * The adapter argument is ignored; the other values go straight to updatePlayState.
         */
        public void bindItem(BaseListenerAdapter adapter, boolean isDeepMode, Music music, boolean current, int index) {
            super.updatePlayState(isDeepMode, music, current, index);
        }
    }

    /**
     * Receives the row's Music when its more button is tapped.
     */
    public interface OnItemClickListener {
        void onItemClick(Music music);
    }
}
