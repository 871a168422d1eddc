/*
 * Shows a song list with title, artist, 1-based index, quality or price badges, and optional
 * favourite and more actions. It can also show a loading row at the end. That row is a placeholder
 * Music whose duration is -1001; getItemViewType maps it to view type -1001, and
 * onCreateViewHolder builds a SimpleRefreshView for it. Ordinary songs use view type -1000, whose
 * holder may come from the theme bridge or from a layout. Binding reads the MusicListPreferences
 * and the compact flag, so setPreferences must be called before any song row is bound.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter2.BaseRecyclerAdapter;
import app.player5.ServiceHub;
import app.playback3.LocalMusicScanner;
import app.playback3.MusicListUtils;
import app.skin.SkinManager;
import app.ui.facade.UiBridge;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.util.AccessibilityUtil;
import cn.zenrevik.base.util.ViewBatchUtils;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.bean.MusicListPreferences;
import cn.zenrevik.kwmusiccar.ui.dialog.DialogUtils;
import cn.zenrevik.kwmusiccar.ui.view.refresh.SimpleRefreshView;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;

import java.util.ArrayList;
import java.util.List;

public class MusicListAdapter3 extends BaseListenerAdapter {
    private static final String TAG = "d";
    /**
     * The adapter owns this list. setItems copies into it, and the loading-row methods add and
     * remove the placeholder at its end.
     */
    private List<Music> items = new ArrayList<>();
    private boolean compact;
    private MusicListPreferences preferences;

    public MusicListAdapter3(Fragment fragment) {
        super(fragment);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseRecyclerAdapter.ItemViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        MusicItemHolder viewHolder = (MusicItemHolder) holder;
        int muiltType = getItemViewType(position);
        // The loading row only gets its theme applied; no song fields are read from the
        // placeholder.
        if (muiltType == -1001) {
            if(viewHolder.itemView instanceof SimpleRefreshView) {
                ((SimpleRefreshView)(viewHolder.itemView)).applyTheme(this.compact);
            }
            return;
        }
        Music music = getItem(position);
        if (music == null) {
            return;
        }
        if (music.isCopyrightLimited()) {
            if (this.compact) {
                ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(2131034232), viewHolder.titleText, viewHolder.indexText, viewHolder.subtitleText, viewHolder.moreIcon);
            }else {
                ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(2131034584), viewHolder.titleText, viewHolder.indexText, viewHolder.moreIcon, viewHolder.subtitleText);
            }
        } else {
            if (this.compact) {
                ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(2131034229), viewHolder.titleText, viewHolder.indexText);
                ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(2131034230), viewHolder.subtitleText, viewHolder.moreIcon);
            } else {
                ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(2131034580), viewHolder.titleText, viewHolder.indexText);
                ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(2131034581), viewHolder.moreIcon, viewHolder.subtitleText);
            }
        }

        viewHolder.titleText.setText(music.name);
        AccessibilityUtil.setDescription(viewHolder.itemView, music.name);
        AccessibilityUtil.setupText(viewHolder.titleText);
        // The TAG is passed to the accessibility recorder together with the song name.
        AccessibilityUtil.record(TAG, music.name);
        viewHolder.subtitleText.setText(music.artist);
        // The displayed index is 1-based: position 0 shows "1", and its accessibility text is
        // built from the same string.
        int realPosition = position + 1;
        viewHolder.indexText.setText(realPosition + "");
        AccessibilityUtil.setDescription(viewHolder.indexText, viewHolder.indexText.getContext().getString(2131755039, realPosition+""));
        if (preferences.isMultiSelect() || (!music.isPlayFree() && !music.isCopyrightLimited() && !music.isLimitedPlay())) {
            viewHolder.statusIcon.setVisibility(View.VISIBLE);
        } else {
            viewHolder.statusIcon.setVisibility(View.GONE);
        }
        // Only one badge is shown, chosen in this order of precedence: music type 1, music type 3,
        // lossless, free-play flag, trial, free source. If none applies the badge is hidden. For
        // example, a lossless song with music type 1 shows the type-1 badge. The value 0 passed to
        // setVisibility is View.VISIBLE.
        int musicType = music.musicType;
        if (musicType == 1) {
            ViewBatchUtils.setVisibility(0, viewHolder.rankIcon);
            ViewBatchUtils.setImageResource(2131165786, viewHolder.rankIcon);
        } else if (musicType == 3) {
            ViewBatchUtils.setVisibility(0, viewHolder.rankIcon);
            ViewBatchUtils.setImageResource(2131165779, viewHolder.rankIcon);
        }
        else if (music.isHasLossless()) {
            viewHolder.rankIcon.setVisibility(View.VISIBLE);
            ViewBatchUtils.setImageResource(2131165782, viewHolder.rankIcon);
        }
        else if (music.hasFreePlayFlag()) {
            viewHolder.rankIcon.setVisibility(View.VISIBLE);
            ViewBatchUtils.setImageResource(2131165789, viewHolder.rankIcon);
        }
        else if (music.isTrial()) {
            viewHolder.rankIcon.setVisibility(View.VISIBLE);
            ViewBatchUtils.setImageResource(2131165788, viewHolder.rankIcon);
        }
        else if(music.hasFreeSource()){
            viewHolder.rankIcon.setVisibility(View.VISIBLE);
            ViewBatchUtils.setImageResource(2131165783,viewHolder.rankIcon);
        }
        else {
            viewHolder.rankIcon.setVisibility(View.GONE);
        }
        // Only the row of the song now playing gets the listener from the base adapter. Every row
        // gets its play state updated, so a recycled row loses a stale playing look.
        if (PlayerStateManager.getInstance().isNowPlaying(music)) {
            setListener(viewHolder);
            viewHolder.updatePlayState(this.compact, music, true, position);
        }else{
            viewHolder.updatePlayState(this.compact, music, false, position);
        }
        // The favourite control is shown only when the divider preference is on and the song can
        // be liked at all.
        if (!preferences.isShowDivider() || !MusicListUtils.canLikeMusic(music)) {
            viewHolder.playContainer.setVisibility(View.GONE);
        }
        else {
            viewHolder.playContainer.setVisibility(View.VISIBLE);
            // A favourited song gets a fixed highlight colour and its own label. A non-favourited
            // song gets the other label and the compact or normal secondary colour.
            if(MusicListUtils.isFavoriteQuiet(music)){
                ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(2131034634), viewHolder.playIcon);
                viewHolder.playIcon.setText(fragment.getContext().getResources().getString(2131755105));
                AccessibilityUtil.setDescriptionRes(viewHolder.playIcon, 2131755087);
            }else {
                viewHolder.playIcon.setText(fragment.getContext().getResources().getString(2131755264));
                AccessibilityUtil.setDescriptionRes(viewHolder.playIcon, 2131755271);
                if (this.compact) {
                    ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(2131034230), viewHolder.playIcon);
                }
                else{
                    ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(2131034581), viewHolder.playIcon);
                }
            }
            // The container and the icon share one handler, so a tap on either toggles the
            // favourite for this song, passing 11.
            View.OnClickListener onPlayClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MusicListUtils.toggleFavoriteChecked(music, 11);
                }
            };
            viewHolder.playContainer.setOnClickListener(onPlayClickListener);
            viewHolder.playIcon.setOnClickListener(onPlayClickListener);
        }
        // The more control is hidden unless search or title mode is on. In search mode it is
        // always shown with the search label.
        if (!preferences.isShowSearch() && !preferences.isShowTitle()) {
            viewHolder.moreContainer.setVisibility(View.GONE);
        } else {
            viewHolder.moreContainer.setVisibility(View.VISIBLE);

            if(preferences.isShowSearch()){
                viewHolder.moreIcon.setText(2131755117);
                AccessibilityUtil.setDescriptionRes(viewHolder.moreIcon, 2131755038);
            }else{
                // Outside search mode the more control appears only for restricted songs. Its
                // label depends on whether the song is downloaded, limited-play or in
                // multi-select, or download-free. Otherwise the control is hidden and binding ends
                // without any click handlers attached.
                if (MusicListUtils.isRestrictedMusic(music) && preferences.isShowTitle()) {
                    if (MusicListUtils.isDownloadedMusic(music)) {
                        viewHolder.moreIcon.setText(2131755377);
                    } else {
                        if (music.isLimitedPlay() || preferences.isMultiSelect()) {
                            viewHolder.moreIcon.setText(2131755376);
                        } else if (music.isDownloadFree()) {
                            viewHolder.moreIcon.setText(2131755374);
                        } else {
                            viewHolder.moreIcon.setText(2131755378);
                        }
                    }
                    AccessibilityUtil.setDescriptionRes(viewHolder.moreIcon, 2131755157);
                }else{
                    viewHolder.moreContainer.setVisibility(View.GONE);
                    return;
                }
            }

            // The handler checks the search preference again when the click happens. In search
            // mode it asks whether to delete the song. On the positive button it passes the song
            // with the LIST_LOCAL_ALL list to LocalMusicScanner.addMusic, and for songs with rid
            // of 0 or less it also calls getMusicIndex with "list.temporary". Otherwise it calls
            // downloadMusic, even when the activity is null.
            View.OnClickListener onMoreClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MainActivity mainActivity = MainActivity.getMainActivity();
                    if(preferences.isShowSearch() && mainActivity != null) {
                        DialogUtils.showConfirmDialog(mainActivity, null, "是否删除歌曲?", "删除", "取消", (dialogInterface, which) -> {
                            dialogInterface.dismiss();
                            if(which == DialogInterface.BUTTON_POSITIVE) {
                                LocalMusicScanner.getInstance().addMusic(ServiceHub.getSeldaTia().getList(ListType.LIST_LOCAL_ALL.getName()), music, ListType.LIST_LOCAL_ALL);
                                if(music.rid <= 0) {
                                    ServiceHub.getSeldaTia().getMusicIndex("list.temporary", music);
                                }
                            }
                        });
                    }else {
                        MusicListUtils.downloadMusic(mainActivity, music);
                    }
                }
            };

            viewHolder.moreIcon.setOnClickListener(onMoreClickListener);
            viewHolder.moreContainer.setOnClickListener(onMoreClickListener);
        }
    }

    /**
     * Appends the loading row unless the last item is already one, so repeated calls add at most
     * one. With 20 songs the placeholder goes in at index 20 and only that slot is announced as
     * inserted.
     */
    public void addLoadingFooter() {
        if (items.size() > 0) {
            Music lastItem = items.get(items.size() - 1);
            if (lastItem.duration == -1001) {
                //重复添加的问题
                return;
            }
        }
        Music m = new Music();
        m.duration = -1001;
        this.items.add(m);
        notifyItemInserted(this.items.size() - 1);
    }

    /**
     * When asked, scrolls to the first completely visible position before rebinding every row, so
     * the user's place in the list is kept through the full refresh.
     */
    public void refreshAndScroll(RecyclerView listView, boolean needScroll) {
        if (needScroll && listView != null) {
            RecyclerView.LayoutManager layoutManager = listView.getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                int position = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
                linearLayoutManager.scrollToPosition(position);
            }
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public BaseRecyclerAdapter.ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ItemViewHolder holder = null;
        if (viewType == -1001) {
            SimpleRefreshView z1 = new SimpleRefreshView(parent.getContext());
            holder = new MusicItemHolder(z1);
        } else if (viewType == -1000) {
            holder = UiBridge.AppThemeSettings.getInstance().createViewHolder(this, parent, viewType);
            if(holder != null) {
                return holder;
            }
            View v1 = LayoutInflater.from(this.fragment.getContext()).inflate(2131427620, parent, false);
            holder = new MusicItemHolder(v1);
        }
        return holder;
    }

    /**
     * Removes the last item only if it is the loading placeholder, so a call with no footer
     * changes nothing.
     */
    public void removeLoadingFooter() {
        if (this.items.size() == 0) {
            return;
        }
        Music lastItem = items.get(items.size() - 1);
        if (lastItem.duration != -1001) {
            return;
        }
        int position = this.items.size() - 1;
        this.items.remove(position);
        notifyItemRemoved(position);
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setItems(List<Music> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    /**
     * The placeholder is recognised by duration alone, so a real song with duration -1001 would
     * also be treated as the loading row.
     */
    @Override
    public int getItemViewType(int position) {
        Music music = this.items.get(position);
        if (music.duration == -1001) {
            return -1001;
        }
        return -1000;
    }

    /**
     * Returns the live internal list, which includes the loading placeholder when one is present.
     */
    public List<Music> getItems() {
        return items;
    }

    @Override
    public Music getItem(int position) {
        return items.get(position);
    }

    public void setPreferences(MusicListPreferences preferences) {
        this.preferences = preferences;
    }

    public void setCompact(boolean compact) {
        this.compact = compact;
    }
}
