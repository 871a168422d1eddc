/*
 * Lists chapters in a RecyclerView and marks the one being played. Each bind compares the row's
 * chapter with the config service's current chapter, which counts only when the play context
 * content type is 4. The playing row gets an animated or static icon and a highlighted background;
 * other rows get their number and a listening-progress label. playingIndex records the last row
 * bound as playing, and refreshPlaying and updatePlayState use it to redraw only the old and new
 * playing rows. downloadVisible switches rows between a play button for OnChapterActionListener
 * and a download-state icon for OnDownloadListener.
 */
package app.adapter3;

import android.annotation.SuppressLint;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter2.BaseRecyclerAdapter;
import app.download.db2.DownloadTaskEntity;
import app.playback3.MusicListUtils;
import app.skin.SkinManager;
import cn.zenrevik.base.uilib.IconFontTextView;
import cn.zenrevik.base.util.AccessibilityUtil;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.base.util.ViewBatchUtils;
import cn.zenrevik.bean.ChapterBean;
import cn.zenrevik.changtingkit.core.play.PlayProxy;
import cn.zenrevik.changtingkit.mgr.download.DownloadState;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;
import service.ServiceLocator;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class ChapterListAdapter extends BaseRecyclerAdapter {
    private OnChapterActionListener actionListener;
    private OnDownloadListener downloadListener;

    private final List<ChapterBean> chapters = new ArrayList<>();
    /**
     * Position of the row last bound as the current chapter, or -1 when none is known; set in
     * onBindViewHolder and cleared by refreshPlaying.
     */
    private int playingIndex = -1;
    /**
     * Last playback state seen by updatePlayState, so a play/pause change alone is enough to
     * trigger a redraw.
     */
    private boolean playing = false;
    /**
     * When true, rows show a play button instead of the download icon.
     */
    private boolean downloadVisible = false;

    public ChapterListAdapter(Fragment fragment) {
        super(fragment);
    }

    /**
     * Divides by 10000 and formats one decimal before the 万 suffix; 56789 becomes 5.6789 before
     * formatting and shows as 5.7万.
     */
    private String formatPlayCount(long count) {
        return StringUtils.format("%.1f", count / 10000f) + "万";
    }

    /**
     * Treats the value as seconds after the epoch and formats in GMT so no local offset is added;
     * 125 gives 02:05, and 3700, being over an hour, gives 01:01:40.
     */
    private String formatDuration(int seconds) {
        Date date = new Date(seconds * 1000);
        SimpleDateFormat sdf = seconds > 3600 ? new SimpleDateFormat("HH:mm:ss") : new SimpleDateFormat("mm:ss");
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+0:00"));
        return sdf.format(date);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // The cast is guarded, so a holder of any other type is left as it is.
        if (holder instanceof ChapterViewHolder) {
            final ChapterViewHolder viewHolder = (ChapterViewHolder) holder;
            final ChapterBean chapter = getItem(position);
            // The current chapter counts only when the play context's content type is 4; otherwise
            // play is null and no row is marked.
            ChapterBean play = PlayerStateManager.getInstance().getPlayContext().getContentType() == 4 ? ServiceLocator.getConfig().getCurrentChapter() : null;
            // Base colors are reset on each bind because a recycled row may still carry the
            // playing highlight or the other skin's colors.
            if (SkinManager.getInstance().isDeepMode()){
                ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(R.color.white_50),
                        viewHolder.nameView,viewHolder.indexView);
                ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(R.color.white_40),
                        viewHolder.releaseDateView,viewHolder.downloadButton,viewHolder.playButton,viewHolder.playCountView,viewHolder.durationView,viewHolder.moneyIcon,viewHolder.lockIcon);
                ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(R.color.white_30),viewHolder.progressView);
            }else {
                ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(R.color.black_60),
                        viewHolder.nameView,viewHolder.indexView);
                ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(R.color.black_70),
                        viewHolder.downloadButton,viewHolder.playButton,viewHolder.releaseDateView,
                        viewHolder.playCountView,viewHolder.durationView,viewHolder.moneyIcon,viewHolder.lockIcon,viewHolder.progressView);
            }
            // chapter is the receiver, so a null play simply fails the comparison and the row is
            // drawn as not playing.
            if (chapter.equals(play)) {
                // Binding the playing row records its position, which refreshPlaying and
                // updatePlayState later compare against.
                playingIndex = position;
                viewHolder.indexView.setVisibility(View.GONE);
                viewHolder.playingIcon.setVisibility(View.VISIBLE);
                PlayProxy.Status status = ServiceLocator.getConfig().getStatus();
                // Buffering shows the same looping animation as playing; any other status gets the
                // static icon.
                if (status == PlayProxy.Status.PLAYING || status == PlayProxy.Status.BUFFERING) {
                    viewHolder.playingIcon.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.state_play_anim));
                    AnimationDrawable animationDrawable = (AnimationDrawable) viewHolder.playingIcon.getDrawable();
                    // Makes the frame animation loop rather than stop after one pass.
                    animationDrawable.setOneShot(false);
                    animationDrawable.start();
                } else {
                    viewHolder.playingIcon.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.ic_music_play_list_item_music_play));
                }
                if (SkinManager.getInstance().isDeepMode()){
                    ViewBatchUtils.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.bg_btn_common_playing_ffffff_deep), viewHolder.itemView);
                    ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(R.color.white_100),viewHolder.nameView);
                }else {
                    ViewBatchUtils.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.bg_btn_common_playing_0a0906), viewHolder.itemView);
                    ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(R.color.black_90),viewHolder.nameView);
                }
                // Bold is set on the paint, so the other branch has to clear it for recycled rows.
                viewHolder.nameView.getPaint().setFakeBoldText(true);
                // The playing row shows no progress text.
                viewHolder.progressView.setText("");
            } else {
                viewHolder.indexView.setVisibility(View.VISIBLE);
                viewHolder.playingIcon.setVisibility(View.GONE);
                // The static icon replaces any animation drawable that a recycled row kept from an
                // earlier bind.
                viewHolder.playingIcon.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.ic_music_play_list_item_music_play));
                viewHolder.itemView.setBackground(null);
                // Row numbers are one-based: position 0 shows 1.
                viewHolder.indexView.setText(String.valueOf(position + 1));
                AccessibilityUtil.setContentDescription(viewHolder.indexView, viewHolder.indexView.getContext()
                        .getString(R.string.find_local_music_the_song, String.valueOf(position + 1)));
                viewHolder.nameView.getPaint().setFakeBoldText(false);
                // Uses the chapter's saved progress and duration; formatProgress decides between
                // finished, a percentage or nothing.
                viewHolder.progressView.setText(formatProgress(chapter.mProgress, chapter.mDuration));
                viewHolder.progressView.setTextColor(fragment.getContext().getResources().getColor(R.color.play_progress));
            }
            viewHolder.nameView.setText(chapter.mName);
            AccessibilityUtil.setContentDescription(viewHolder.itemView, chapter.mName);
            AccessibilityUtil.applyAccessibility(viewHolder.nameView);
            AccessibilityUtil.registerItemText("ChapterItemAdapter",chapter.mName);
            // A null or empty release date hides the view instead of leaving a blank gap.
            if (TextUtils.isEmpty(chapter.mReleaseData)) {
                viewHolder.releaseDateView.setVisibility(View.GONE);
            } else {
                viewHolder.releaseDateView.setVisibility(View.VISIBLE);
                viewHolder.releaseDateView.setText(chapter.mReleaseData);
            }
            viewHolder.playCountView.setText(formatPlayCount(chapter.mPlayNum));
            viewHolder.durationView.setText(formatDuration(chapter.mDuration));
            // In this mode the download icon is hidden, and taps on the play button go to
            // actionListener with the bound position.
            if (isDownloadVisible()) {
                viewHolder.playButton.setVisibility(View.VISIBLE);
                viewHolder.downloadButton.setVisibility(View.GONE);
                viewHolder.playButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        actionListener.onChapterClick(position);
                    }
                });
            } else {
                viewHolder.playButton.setVisibility(View.GONE);
                // When MusicListUtils reports the feature disabled, the row shows neither button.
                if (MusicListUtils.isFeatureDisabled()) {
                    viewHolder.downloadButton.setVisibility(View.GONE);
                } else {
                    viewHolder.downloadButton.setVisibility(View.VISIBLE);
                    // An existing task for the chapter's rid decides the icon: finished shows the
                    // downloaded glyph and every other state the downloading one. With no task,
                    // the chapter's down-icon type picks the normal, VIP or paid download glyph;
                    // any other type leaves the text unchanged.
                    DownloadTaskEntity task = ServiceLocator.getCore().getAnyTask(chapter.mRid);
                    ChapterBean.DownIconType downIconType = chapter.getDownIcon();
                    if (task == null) {
                        if (ChapterBean.DownIconType.NORMAL == downIconType)
                            viewHolder.downloadButton.setText(R.string.localmusic_download_icon);
                        else if (ChapterBean.DownIconType.VIP == downIconType)
                            viewHolder.downloadButton.setText(R.string.localmusic_vip_download_icon);
                        else if (ChapterBean.DownIconType.MONEY == downIconType)
                            viewHolder.downloadButton.setText(R.string.localmusic_money_download_icon);
                    } else if (task.state == DownloadState.Finished)
                        viewHolder.downloadButton.setText(R.string.localmusic_downloaded_icon);
                    else if (task.state == DownloadState.Downloading)
                        viewHolder.downloadButton.setText(R.string.localmusic_downloading_icon);
                    else
                        viewHolder.downloadButton.setText(R.string.localmusic_downloading_icon);
                    // Set whatever the task state, so taps on finished or running downloads also
                    // reach downloadListener.
                    viewHolder.downloadButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            downloadListener.onDownloadClick(position);
                        }
                    });
                }
            }
        }
    }

    /**
     * Finds the current chapter by a linear scan, then notifies the newly playing row and the
     * previously recorded row with payload 1 when the two differ. playingIndex is only reset here
     * when nothing matches; a found index is recorded once that row is rebound.
     */
    public void refreshPlaying(RecyclerView recyclerView, boolean ensureVisible) {
        ChapterBean play = PlayerStateManager.getInstance().getPlayContext().getContentType() == 4 ? ServiceLocator.getConfig().getCurrentChapter() : null;
        int index = -1;
        for (int i = 0; i < chapters.size(); i++) {
            ChapterBean chapter = chapters.get(i);
            if (chapter != null && chapter.equals(play)) {
                index = i;
                break;
            }
        }
        // Only with ensureVisible, a non-null view and a LinearLayoutManager: scrolls to the first
        // completely visible position.
        if (ensureVisible && null != recyclerView) {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                int firstVisibleItemPosition = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
                linearLayoutManager.scrollToPosition(firstVisibleItemPosition);
            }
        }
        if (index != playingIndex) {
            if (-1 != index) {
                // 刷新播放动画图标
                notifyItemChanged(index, Integer.valueOf(1));
            }

            if (-1 != playingIndex) {
                // 恢复序号图标
                notifyItemChanged(playingIndex, Integer.valueOf(1));
            }
        }
        // Clears the record when the current chapter is not in the list, so later calls don't
        // notify a row that is no longer playing.
        if (-1 == index) {
            playingIndex = -1;
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setChapters(List<ChapterBean> chapters) {
        this.chapters.clear();
        this.chapters.addAll(chapters);
        notifyDataSetChanged();
    }

    public void updatePlayState() {
        // The range checks below skip the refresh when the current chapter is not in the list.
        if (chapters.isEmpty()) {
            return;
        }
        ChapterBean chapter = ServiceLocator.getConfig().getCurrentChapter();
        boolean playing = ServiceLocator.getConfig().getStatus() == PlayProxy.Status.PLAYING;
        // indexOf relies on ChapterBean.equals; a null or absent current chapter gives -1, and
        // then nothing is refreshed.
        int currentPlayIndex = chapters.indexOf(chapter);
        if (currentPlayIndex >= 0 && currentPlayIndex < getItemCount()) {
            // The previously playing row is refreshed, and the row that becomes current is
            // notified too when playback has moved.
            if (this.playing != playing || currentPlayIndex != playingIndex) {
                // Stored before notifying, so a repeat call with the same state and the same row
                // does nothing.
                this.playing = playing;
                if (playingIndex >= 0 && playingIndex < getItemCount()) {
                    notifyItemChanged(playingIndex);
                }
                if (currentPlayIndex != playingIndex) {
                    notifyItemChanged(currentPlayIndex);
                }
            }
        }
    }

    /**
     * progress is compared with duration times 1000, so progress is in milliseconds and duration
     * in seconds. Within the last second the label is 已播完; before that, any positive progress
     * gives 已播 with the percent rounded up. Near the ends the percent is held between 1 and 99, so
     * a started chapter never shows 0% and an unfinished one never 100%. With zero duration both
     * checks fail and the label is empty.
     */
    private String formatProgress(int progress, int duration) {
        // Example: progress 30000 with duration 60 gives 30000 × 100 / 60 / 1000 = 50, shown as
        // 已播50%.
        float percent = (float) progress * 100 / (float) duration / 1000;
        if (percent > 0 && percent < 0.99) {
            percent = 1.0f;
        } else if (percent > 99 && percent < 100) {
            percent = 99.0f;
        }
        return duration > 0 && progress >= (duration * 1000 - 1000) ? "已播完" : progress > 0 && progress < (duration * 1000 - 1000) ? ("已播" + StringUtils.format("%.0f", Math.ceil(percent)) + "%") : "";
    }

    @Override
    public int getItemCount() {
        return chapters.size();
    }

    @Override
    public ChapterBean getItem(int position) {
        return chapters.get(position);
    }

    public boolean isDownloadVisible() {
        return downloadVisible;
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ChapterViewHolder(LayoutInflater.from(KwApp.getInstance()).inflate(R.layout.list_item_chapter, parent, false));
    }

    /**
     * Only stores the flag and issues no notify, so existing rows change when they are next bound.
     */
    public void setDownloadVisible(boolean downloadVisible) {
        this.downloadVisible = downloadVisible;
    }

    public void setOnChapterActionListener(OnChapterActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public void setOnDownloadListener(OnDownloadListener downloadListener) {
        this.downloadListener = downloadListener;
    }

    /**
     * Receives the bound position of a tapped play button, which rows show only while
     * downloadVisible is true.
     */
    public interface OnChapterActionListener {
        void onChapterClick(int position);
    }

    /**
     * Receives the bound position of a tapped download icon, which rows show only while
     * downloadVisible is false.
     */
    public interface OnDownloadListener {
        void onDownloadClick(int position);
    }

    /**
     * Caches the row's views, found once at creation, so each bind reuses them.
     */
    public static class ChapterViewHolder extends ItemViewHolder {
        private TextView playCountView;
        private TextView durationView;
        private TextView nameView;
        private TextView indexView;
        private TextView releaseDateView;
        private IconFontTextView tagIcon;
        private IconFontTextView playButton;
        private IconFontTextView downloadButton;
        private IconFontTextView vipIcon;
        private ImageView coverView;
        private ImageView playingIcon;
        private IconFontTextView lockIcon;
        private IconFontTextView moneyIcon;
        private TextView progressView;

        public ChapterViewHolder(@NonNull View itemView) {
            super(itemView);
            playCountView = itemView.findViewById(R.id.ll_item_chapter_play_count);
            durationView = itemView.findViewById(R.id.ll_item_chapter_duration);
            nameView = itemView.findViewById(androidx.media.R.id.text);
            indexView = itemView.findViewById(R.id.ll_item_chapter_index);
            releaseDateView = itemView.findViewById(R.id.ll_item_chapter_release_date);
            tagIcon = itemView.findViewById(R.id.ll_item_chapter_tag_icon);
            playButton = itemView.findViewById(R.id.ll_item_chapter_play);
            downloadButton = itemView.findViewById(R.id.ll_item_chapter_download);
            vipIcon = itemView.findViewById(R.id.ll_item_chapter_vip_icon);
            coverView = itemView.findViewById(R.id.ll_item_chapter_cover);
            playingIcon = itemView.findViewById(R.id.img_chapter_paying);
            lockIcon = itemView.findViewById(R.id.ll_item_chapter_lock_icon);
            moneyIcon = itemView.findViewById(R.id.ll_item_chapter_money_icon);
            progressView = itemView.findViewById(R.id.tv_wifi_syncset_tips);
        }
    }
}
