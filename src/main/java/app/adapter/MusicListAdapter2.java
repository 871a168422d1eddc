/*
 * Backs a track list that may end in a loading footer. Each Music in musicList becomes a normal
 * row (type -1000), or a refresh-view footer that binding skips when its itemType is -1001.
 * onBindViewHolder colours each row by theme and availability, sets index, badge and favourite
 * control, and hands play state to MusicItemHolder.updatePlayState. The trailing button shows
 * download state and, through deleteMusic, asks for confirmation in delete mode or starts a
 * download otherwise. addLoadingItem and removeLoadingItem keep at most one footer at the end,
 * while setMusics replaces the whole list.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import app.adapter2.BaseRecyclerAdapter;
import app.playback3.LocalMusicScanner;
import app.playback3.MusicListUtils;
import app.player5.ServiceHub;
import app.skin.SkinManager;
import app.ui.facade.UiBridge;
import app.log.LogManager;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.util.AccessibilityUtil;
import cn.zenrevik.base.util.ClickGuard;
import cn.zenrevik.base.util.ViewBatchUtils;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.dialog.DialogUtils;
import cn.zenrevik.kwmusiccar.ui.view.refresh.SimpleRefreshView;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 音乐列表Adapter
 */
public class MusicListAdapter2 extends BaseListenerAdapter {
    /**
     * 歌曲存放
     */
    private List<Music> musicList = new ArrayList<Music>();
    /**
     * 是否是深色主题
     */
    private boolean darkTheme = SkinManager.getInstance().isDeepMode();
    /**
     * 是否是删除模式
     */
    private boolean deleteMode = false;

    /**
     * 构造函数
     *
     * @param fragment fragment
     */
    public MusicListAdapter2(Fragment fragment) {
        super(fragment);
    }

    /**
     * 删除音乐
     *
     * @param music 音乐
     * @param view  视图
     */
    private void deleteMusic(Music music, View view) {
        // A tap that ClickGuard.canClick() rejects does nothing, opening no dialog and starting no
        // download.
        if (!ClickGuard.canClick()) {
            return;
        }
        if (isDeleteMode()) {
            DialogUtils.showConfirmDialog(MainActivity.getMainActivity(), null, "是否删除歌曲?", "删除", "取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // The dialog is dismissed first whichever button was pressed; only
                    // BUTTON_POSITIVE goes on to act.
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        LocalMusicScanner.getInstance().addMusic(ServiceHub.getSeldaTia().getList(ListType.LIST_LOCAL_ALL.getListName()), music, ListType.LIST_LOCAL_ALL);
                        // A rid of zero or below also removes the track from the list named
                        // list.temporary.
                        if (music.rid <= 0) {
                            ServiceHub.getSeldaTia().deleteMusic("list.temporary", music);
                        }
                    }
                }
            });

        } else {
            // Outside delete mode the same button starts a download of this track.
            MusicListUtils.downloadMusic(MainActivity.getMainActivity(), music);
        }

    }

    /**
     * Binds in a fixed order: colours, then texts, status and badge, then play state, favourite
     * control and trailing button. Each visibility is set in both branches because holders are
     * recycled.
     */
    @Override
    public void onBindViewHolder(@NonNull BaseRecyclerAdapter.ItemViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        final Fragment fragment = getFragment();
        // Binding stops when the fragment is gone, since the favourite glyph text below is read
        // through fragment.requireContext().
        if (fragment == null) {
            LogManager.warn("MusicItemAdapter", "onBindViewHolder fragment is null");
            return;
        }

        // The footer holder wraps a SimpleRefreshView instead of item_music, so none of the row
        // binding below applies to it.
        if (getItemViewType(position) == -1001) {
            // 加载更多的footView不处理
            return;
        }

        final MusicItemHolder itemHolder = (MusicItemHolder) holder;
        final Music music = getItem(position);

        // Unavailable tracks use one muted colour for title, index, artist and more icon;
        // available ones use one colour for title and index and another for artist and more icon.
        if (music.isUnavailable()) {
            if (darkTheme) {
                ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(R.color.kwc0048_color), itemHolder.titleText, itemHolder.indexText, itemHolder.subtitleText, itemHolder.moreIcon);
            } else {
                ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(R.color.kwc0033_color), itemHolder.titleText, itemHolder.indexText, itemHolder.moreIcon, itemHolder.subtitleText);
            }

        } else {
            if (darkTheme) {
                ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(R.color.kwc0028_color), itemHolder.titleText, itemHolder.indexText);
                ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(R.color.kwc0046_color), itemHolder.subtitleText, itemHolder.moreIcon);
            } else {
                ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(R.color.kwc0029_color), itemHolder.titleText, itemHolder.indexText);
                ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(R.color.kwc0030_color), itemHolder.moreIcon, itemHolder.subtitleText);
            }
        }

        itemHolder.titleText.setText(music.name);
        AccessibilityUtil.setDescription(itemHolder.itemView, music.name);
        AccessibilityUtil.setImportance(itemHolder.titleText, 1);
        AccessibilityUtil.log("MusicItemAdapter", music.name);
        itemHolder.subtitleText.setText(music.artist);
        // The index is 1-based: position 0 shows 1, position 9 shows 10.
        itemHolder.indexText.setText(position + 1 + "");
        AccessibilityUtil.setDescription(itemHolder.indexText, itemHolder.indexText.getContext().getString(R.string.accessibility_musix_index,
                (position + 1) + ""));

        // The status icon is hidden for local files, unavailable tracks and tracks being
        // downloaded, and shown otherwise.
        if (music.isLocalFile() || music.isUnavailable() || MusicListUtils.isDownloadingMusic(music)) {
            itemHolder.statusIcon.setVisibility(View.GONE);
        } else {
            itemHolder.statusIcon.setVisibility(View.VISIBLE);
        }

        // Badge priority, as in MusicListAdapter3: musicType 1, then musicType 3, then the four
        // quality checks. Only the first match shows.
        int markType = music.musicType;
        // For example, a track with musicType 1 that is also lossless shows only kwcar_sq; with no
        // match at all the badge view is hidden.
        if (markType == 1) {
            ViewBatchUtils.setVisibility(View.VISIBLE, itemHolder.rankIcon);
            ViewBatchUtils.setImageResource(R.drawable.kwcar_sq, itemHolder.rankIcon);

        } else if (markType == 3) {
            ViewBatchUtils.setVisibility(View.VISIBLE, itemHolder.rankIcon);
            ViewBatchUtils.setImageResource(R.drawable.kwcar_mv, itemHolder.rankIcon);
        } else if (music.isHasLossless()) {
            ViewBatchUtils.setVisibility(View.VISIBLE, itemHolder.rankIcon);
            ViewBatchUtils.setImageResource(R.drawable.kwcar_hd, itemHolder.rankIcon);
        } else if (music.hasFreePlayFlag()) {
            ViewBatchUtils.setVisibility(View.VISIBLE, itemHolder.rankIcon);
            ViewBatchUtils.setImageResource(R.drawable.kwcar_sq_bgz, itemHolder.rankIcon);
        } else if (music.isTrial()) {
            ViewBatchUtils.setVisibility(View.VISIBLE, itemHolder.rankIcon);
            ViewBatchUtils.setImageResource(R.drawable.kwcar_sq_alac, itemHolder.rankIcon);
        } else if (music.hasFreeSource()) {
            ViewBatchUtils.setVisibility(View.VISIBLE, itemHolder.rankIcon);
            ViewBatchUtils.setImageResource(R.drawable.kwcar_hr, itemHolder.rankIcon);
        } else {
            ViewBatchUtils.setVisibility(View.GONE, itemHolder.rankIcon);
        }

        // 设置播放状态
        if (PlayerStateManager.getInstance().isCurrentMusic(music)) {
            // Runs after the text colours are set, so the current row's title colour from
            // updatePlayState replaces them; only the current row is passed to setListener.
            setListener(itemHolder);
            itemHolder.updatePlayState(darkTheme, music, true, position);
        } else {
            itemHolder.updatePlayState(darkTheme, music, false, position);
        }

        // The favourite control appears only for available tracks with a positive rid; all others
        // hide the whole container.
        if (music.rid > 0 && !music.isUnavailable()) {

            itemHolder.playContainer.setVisibility(View.VISIBLE);
            // A favourite shows the dislove glyph in one fixed colour, and a non-favourite shows
            // the love glyph in the theme colour, each with a matching accessibility description.
            if (MusicListUtils.isFavoriteQuiet(music)) {
                ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(R.color.kwc0053_color), itemHolder.playIcon);
                itemHolder.playIcon.setText(fragment.requireContext().getResources().getString(R.string.kicon_play_menu_dislove));
                AccessibilityUtil.setDescriptionRes(itemHolder.playIcon, R.string.accessibility_music_cancel_like);
            } else {
                itemHolder.playIcon.setText(fragment.requireContext().getResources().getString(R.string.kicon_play_menu_love));
                AccessibilityUtil.setDescriptionRes(itemHolder.playIcon, R.string.accessibility_music_like);
                if (darkTheme) {
                    ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(R.color.kwc0046_color), itemHolder.playIcon);
                } else {
                    ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(R.color.kwc0030_color), itemHolder.playIcon);
                }
            }


            // 收藏点击
            View.OnClickListener onClickListener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    MusicListUtils.toggleFavoriteChecked(music, 11);
                }
            };
            itemHolder.playContainer.setOnClickListener(onClickListener);
            // One listener serves both container and icon, so a tap on either toggles the
            // favourite once.
            itemHolder.playIcon.setOnClickListener(onClickListener);

        } else {
            itemHolder.playContainer.setVisibility(View.GONE);
        }

        // The lambda captures this row's music, so the more icon and its container both pass the
        // bound track to deleteMusic.
        View.OnClickListener onClickListener = v -> deleteMusic(music, v);
        itemHolder.moreIcon.setOnClickListener(onClickListener);
        itemHolder.moreContainer.setOnClickListener(onClickListener);
        // Made visible on every bind so a container hidden for an earlier row on this recycled
        // holder comes back; the feature check below may hide it again.
        itemHolder.moreContainer.setVisibility(View.VISIBLE);
        if (isDeleteMode()) {
            itemHolder.moreIcon.setText(R.string.kicon_delete);
            AccessibilityUtil.setDescriptionRes(itemHolder.moreIcon, R.string.accessibility_delete_musix);
        } else {
            // 不支持下载时隐藏该按钮
            if (MusicListUtils.isFeatureDisabled()) {
                itemHolder.moreContainer.setVisibility(View.GONE);
            } else {
                // Glyph priority: downloaded, then downloading, then not download-free (VIP
                // glyph), else the plain download glyph.
                if (MusicListUtils.isDownloadedMusic(music)) {
                    itemHolder.moreIcon.setText(R.string.kicon_download_all_got);
                } else {
                    if (MusicListUtils.isDownloadingMusic(music)) {
                        itemHolder.moreIcon.setText(R.string.kicon_download_all_loading);
                    } else {
                        if (!music.isDownloadFree()) {
                            itemHolder.moreIcon.setText(R.string.kicon_vipdown);

                        } else {
                            itemHolder.moreIcon.setText(R.string.kicon_download_all);
                        }

                    }
                }
                AccessibilityUtil.setDescriptionRes(itemHolder.moreIcon, R.string.accessibility_option_more);
            }
        }
    }

    /**
     * 添加动画
     */
    public void addLoadingItem() {
        // Tags a new placeholder Music with itemType -1001 so getItemViewType treats it as the
        // footer. Because of the guard, repeated calls leave one footer at the end, and an empty
        // list still gets one.
        if (musicList.size() > 0 && musicList.get(musicList.size() - 1).itemType == -1001) {
            return;
        }
        Music music = new Music();
        music.itemType = -1001;
        musicList.add(music);
        notifyItemInserted(musicList.size() - 1);
    }

    /**
     * Type -1001 gets a MusicItemHolder around a SimpleRefreshView; type -1000 first asks
     * UiBridge's holder factory and inflates item_music only when that returns null.
     * getItemViewType yields only these two types.
     */
    @NonNull
    @Override
    public BaseRecyclerAdapter.ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // 加载中item
        if (viewType == -1001) {
            SimpleRefreshView simpleRefreshView = new SimpleRefreshView(parent.getContext());
            return new MusicItemHolder(simpleRefreshView);
        } else if (viewType == -1000) {
            // 普通item
            BaseRecyclerAdapter.ItemViewHolder itemHolder = UiBridge.impl.getHolderFactory().createHolder(this, parent, viewType);
            if (itemHolder != null) {
                return itemHolder;
            }
            View itemView = LayoutInflater.from(KwApp.getInstance()).inflate(R.layout.item_music, parent, false);
            return new MusicItemHolder(itemView);
        }
        return null;
    }

    /**
     * Removes the last element only if it is the footer; an empty list or a normal last row is
     * left as is. With 5 elements, index 4 is removed and reported.
     */
    public void removeLoadingItem() {
        if (musicList.size() == 0 || musicList.get(musicList.size() - 1).itemType != -1001) {
            return;
        }
        int position = musicList.size() - 1;
        musicList.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * 设置歌曲
     *
     * @param musics 歌曲列表
     */
    @SuppressLint("NotifyDataSetChanged")
    public void setMusics(List<Music> musics) {
        // Copies the given tracks into musicList, which drops any loading footer; later changes to
        // the caller's list do not reach the adapter.
        musicList.clear();
        musicList.addAll(musics);
        notifyDataSetChanged();
    }


    /**
     * 设置是否是深色主题
     *
     * @param darkTheme 是否是深色模式
     */
    public void setDarkTheme(boolean darkTheme) {
        // darkTheme starts from SkinManager's deep mode at construction; changing it rebinds every
        // row so colours and backgrounds follow.
        this.darkTheme = darkTheme;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return musicList.size();
    }

    @Override
    public int getItemViewType(int position) {

        // Any itemType other than -1001 gives the normal row type.
        if (musicList.get(position).itemType == -1001) {
            return -1001;
        }
        return -1000;
    }

    @Override
    public Music getItem(int position) {
        return musicList.get(position);
    }

    public boolean isDeleteMode() {
        return deleteMode;
    }


}
