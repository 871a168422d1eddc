/*
 * A compact chapter list for a RecyclerView whose rows show number, name, release date, play
 * count, duration and a download-state icon. Each bind marks the row whose chapter equals the
 * config service's current chapter by swapping its number for a playing icon and setting a
 * highlighted background. downloadVisible picks one of two drawable sets for the playing icon and
 * one of two color sets in the holder's applyTheme. Changing it redraws every row, as setChapters
 * does.
 */
package app.adapter3;

import android.annotation.SuppressLint;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import app.adapter2.BaseRecyclerAdapter;
import app.download.db2.DownloadTaskEntity;
import app.log.LogManager;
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
import service.ServiceLocator;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class ChapterSimpleAdapter extends BaseRecyclerAdapter {
    private List<ChapterBean> chapters = new ArrayList<>();
    /**
     * Selects the _down or _normal drawables and the color set used by applyTheme;
     * setDownloadVisible rebinds all rows when it changes.
     */
    private boolean downloadVisible = false;

    public ChapterSimpleAdapter(Fragment fragment) {
        super(fragment);
    }

    /**
     * Same ten-thousand form as the other chapter list, prefixed with four spaces: 56789 shows as
     * "    5.7万".
     */
    private String formatPlayCount(long count) {
        return "    " + StringUtils.format("%.1f", count / 10000f) + "万";
    }

    /**
     * Formats seconds in GMT so no local offset is added, using HH:mm:ss above an hour and mm:ss
     * otherwise, then prefixes three spaces; 125 gives "   02:05".
     */
    private String formatDuration(int seconds) {
        Date date = new Date(seconds * 1000);
        SimpleDateFormat sdf = seconds > 3600 ? new SimpleDateFormat("HH:mm:ss") : new SimpleDateFormat("mm:ss");
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+0:00"));
        return "   " + sdf.format(date);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        final ChapterSimpleViewHolder viewHolder = (ChapterSimpleViewHolder) holder;
        final ChapterBean chapter = getItem(position);
        // The number is set on every row, including the playing one, where it is then hidden.
        viewHolder.indexView.setText(String.valueOf(position + 1));
        AccessibilityUtil.setContentDescription(viewHolder.indexView, viewHolder.indexView.getContext()
                .getString(R.string.find_local_music_the_song, String.valueOf(position + 1)));

        // There is no content-type check here, unlike ChapterListAdapter, so any current chapter
        // from the config can be marked.
        if (chapter.equals(ServiceLocator.getConfig().getCurrentChapter())) {
            viewHolder.indexView.setVisibility(View.GONE);
            viewHolder.playingIcon.setVisibility(View.VISIBLE);
            PlayProxy.Status status = ServiceLocator.getConfig().getStatus();
            // Playing and buffering both loop the animation for the current mode; other statuses
            // get the matching static icon.
            if (status == PlayProxy.Status.PLAYING || status == PlayProxy.Status.BUFFERING) {
                viewHolder.playingIcon.setImageDrawable(SkinManager.getInstance().getDrawable(downloadVisible ? R.drawable.state_play_anim_down : R.drawable.state_play_anim_normal));
                AnimationDrawable animationDrawable = (AnimationDrawable) viewHolder.playingIcon.getDrawable();
                animationDrawable.setOneShot(false);
                animationDrawable.start();
            } else {
                viewHolder.playingIcon.setImageDrawable(SkinManager.getInstance().getDrawable(downloadVisible ? R.drawable.ic_music_play_list_item_music_play_down : R.drawable.ic_music_play_list_item_music_play_normal));
            }
            if (SkinManager.getInstance().isDeepMode()){
                ViewBatchUtils.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.bg_btn_common_playing_ffffff_deep), viewHolder.itemView);
            }else {
                ViewBatchUtils.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.bg_btn_common_playing_0a0906), viewHolder.itemView);
            }
        } else {
            viewHolder.indexView.setVisibility(View.VISIBLE);
            viewHolder.playingIcon.setVisibility(View.GONE);
            // The hidden icon gets the static drawable, dropping any animation a recycled row kept
            // from an earlier bind.
            viewHolder.playingIcon.setImageDrawable(SkinManager.getInstance().getDrawable(downloadVisible ? R.drawable.ic_music_play_list_item_music_play_down : R.drawable.ic_music_play_list_item_music_play_normal));
            // Clears the highlight a recycled row may carry from having been the playing row.
            viewHolder.itemView.setBackground(null);
        }
        ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(R.color.white_50),viewHolder.nameView,viewHolder.indexView);
        ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(R.color.chapter_info_text),viewHolder.releaseDateView,viewHolder.statusIcon,viewHolder.playCountView,viewHolder.durationView);
        viewHolder.nameView.setText(chapter.mName);
        viewHolder.releaseDateView.setText(chapter.mReleaseData);
        viewHolder.playCountView.setText(formatPlayCount(chapter.mPlayNum));
        viewHolder.durationView.setText(formatDuration(chapter.mDuration));
        // With no task, the chapter's down-icon type chooses the glyph; a finished task shows the
        // downloaded glyph, and any other state shows the downloading one.
        DownloadTaskEntity task = ServiceLocator.getCore().getAnyTask(chapter.mRid);
        ChapterBean.DownIconType downIconType = chapter.getDownIcon();
        if (task == null) {
            // Logs the position and down-icon type at error level for each row that has no task.
            LogManager.error("kuwolog", "i:" + position + ",downIcon:" + downIconType);
            if (ChapterBean.DownIconType.NORMAL == downIconType)
                viewHolder.statusIcon.setText(R.string.localmusic_download_icon);
            else if (ChapterBean.DownIconType.VIP == downIconType)
                viewHolder.statusIcon.setText(R.string.localmusic_vip_download_icon);
            else if (ChapterBean.DownIconType.MONEY == downIconType)
                viewHolder.statusIcon.setText(R.string.localmusic_money_download_icon);
        } else if (task.state == DownloadState.Finished) {
            viewHolder.statusIcon.setText(R.string.localmusic_downloaded_icon);
        } else {
            viewHolder.statusIcon.setText(R.string.localmusic_downloading_icon);
        }
        // Applied after all text is set, using the current downloadVisible value.
        viewHolder.applyTheme(downloadVisible);
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setChapters(List<ChapterBean> chapters) {
        // Contents are copied, so the caller can change its list afterwards without affecting the
        // rows.
        this.chapters.clear();
        this.chapters.addAll(chapters);
        notifyDataSetChanged();
    }

    public void setDownloadVisible(boolean downloadVisible) {
        // Redraws every row so each one picks up the other drawable and color set.
        this.downloadVisible = downloadVisible;
        notifyDataSetChanged();
    }

    @Override
    public ChapterBean getItem(int position) {
        return chapters.get(position);
    }

    @Override
    public int getItemCount() {
        return chapters.size();
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ChapterSimpleViewHolder(LayoutInflater.from(KwApp.getInstance()).inflate(R.layout.list_item_chapter_simple, parent, false));
    }

    /**
     * Holder whose statusIcon is found by the download view id and downloadButton by the tag-icon
     * id.
     */
    public static class ChapterSimpleViewHolder extends ItemViewHolder {
        private TextView playCountView;
        private TextView durationView;
        private TextView nameView;
        private TextView indexView;
        private TextView releaseDateView;
        private IconFontTextView downloadButton;
        private IconFontTextView statusIcon;
        private IconFontTextView moreIcon;
        private ImageView coverView;
        private ImageView playingIcon;

        public ChapterSimpleViewHolder(@NonNull View itemView) {
            super(itemView);
            playCountView = itemView.findViewById(R.id.ll_item_chapter_play_count);
            durationView = itemView.findViewById(R.id.ll_item_chapter_duration);
            nameView = itemView.findViewById(androidx.media.R.id.text);
            indexView = itemView.findViewById(R.id.ll_item_chapter_index);
            releaseDateView = itemView.findViewById(R.id.ll_item_chapter_release_date);
            downloadButton = itemView.findViewById(R.id.ll_item_chapter_tag_icon);
            statusIcon = itemView.findViewById(R.id.ll_item_chapter_download);
            moreIcon = itemView.findViewById(R.id.ll_item_chapter_vip_icon);
            coverView = itemView.findViewById(R.id.ll_item_chapter_cover);
            playingIcon = itemView.findViewById(R.id.img_chapter_paying);
        }

        /**
         * Download mode gives the main texts black_30 and the release date black_50; otherwise
         * they get black_10 and black_20.
         */
        public void applyTheme(boolean isDownloadMode) {
            ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(isDownloadMode ? R.color.black_30 : R.color.black_10),
                    nameView,indexView,playCountView,durationView,downloadButton,statusIcon,moreIcon);
            ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(isDownloadMode ? R.color.black_50 : R.color.black_20),
                    releaseDateView);
        }
    }
}
