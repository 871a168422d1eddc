/*
 * Renders a song list. Each row shows an index or a playing indicator, the title and artist,
 * quality and VIP marks, and an action button whose label depends on download, removal and
 * playability. Unavailable songs get faded colours and no action button. PlayerStateManager picks
 * the current row, and the ServiceHub player status chooses between an animated and a still icon.
 * Portrait and landscape differ in the layout chosen at creation and in the artist separator at
 * bind. A tap on the action button goes to the OnMusicClickListener.
 */
package app.adapter;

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
import app.player5.ServiceHub;
import app.playback3.MusicListUtils;
import app.skin.SkinManager;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.uilib.IconFontTextView;
import cn.zenrevik.base.util.AccessibilityUtil;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.ViewBatchUtils;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;
import cn.zenrevik.service.PlayProxy;

import java.util.ArrayList;
import java.util.List;

public class MusicAdapter extends BaseRecyclerAdapter {
    private List<Music> musics = new ArrayList<>();
    private OnMusicClickListener listener;


    public MusicAdapter(Fragment fragment) {
        super(fragment);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder viewHolder, int position) {
        super.onBindViewHolder(viewHolder, position);
        MusicViewHolder holder = (MusicViewHolder) viewHolder;
        Music music = getItem(position);

        // A null song hides the row but keeps its slot in the list.
        if (music == null) {
            holder.itemView.setVisibility(View.GONE);
            return;
        }

        // Holders are recycled, so visibility is restored here after a null song had hidden the
        // row.
        holder.itemView.setVisibility(View.VISIBLE);
        boolean notSupportCopyright = music.isUnavailable();
        // Unavailable songs get the text_04 colours on title, index and artist, and lose the
        // action button. Other songs get the normal colours and show the button.
        if (notSupportCopyright) {
            if (SkinManager.getInstance().isDeepMode()) {
                ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(R.color.color_text_04),
                        holder.title, holder.index, holder.artist);
            } else {
                ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(R.color.color_text_04_light),
                        holder.title, holder.index, holder.artist);
            }
            ViewBatchUtils.setVisibility(View.GONE, holder.actionButton);
        } else {
            ViewBatchUtils.setVisibility(View.VISIBLE, holder.actionButton);
            // 深浅色模式
            if (SkinManager.getInstance().isDeepMode()) {
                ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(R.color.color_text_02), holder.title, holder.index);
                ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(2131034230), holder.artist, holder.actionButton);
            } else {
                ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(R.color.color_text_01_light), holder.title, holder.index);
                ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(2131034581), holder.actionButton, holder.artist);
            }
        }
        // 设置无障碍播报文案
        holder.title.setText(music.name);
        AccessibilityUtil.setContentDescription(holder.itemView, music.name);
        AccessibilityUtil.disableAccessibility(holder.title);
        // 歌手前的分隔，竖屏无分隔，横屏是" - "
        String artistSeparator = ScreenUtils.isPortraitMode() ? "" : " - ";
        holder.artist.setText(artistSeparator + music.artist);
        // 设置序号
        holder.index.setText(position + 1 + "");
        // 设置无障碍播报文案
        AccessibilityUtil.setContentDescription(holder.index, holder.index.getContext().getString(R.string.kw_index_txt, (position + 1) + ""));

        // 品质图标
        if (!music.isQualityHidden()
                && !music.isUnavailable()
                && !music.isRemoved()) {
            holder.qualityIcon.setVisibility(View.VISIBLE);

        } else {
            holder.qualityIcon.setVisibility(View.GONE);

        }

        // vip图标
        holder.vipMark.setVisibility(music.isVip() ? View.VISIBLE : View.GONE);

        // 设置播放中状态
        boolean isPlaying = PlayerStateManager.getInstance().isPlaying(music);
        // The playing row replaces its index with the icon. The cast below requires the playing
        // selector to resolve to an AnimationDrawable, which is set to loop and restarted on each
        // bind.
        if (isPlaying) {
            holder.index.setVisibility(View.GONE);
            holder.playingIcon.setVisibility(View.VISIBLE);

            PlayProxy.Status playerState = ServiceHub.getNetworkInfo().getStatus();
            if (playerState == PlayProxy.Status.PLAYING || playerState == PlayProxy.Status.BUFFERING) {
                holder.playingIcon.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.account_vip_svllist_playing_selector));
                AnimationDrawable animationDrawable = (AnimationDrawable) holder.playingIcon.getDrawable();
                animationDrawable.setOneShot(false);
                animationDrawable.start();
            } else {
                // Any status other than PLAYING or BUFFERING, such as paused, shows the still
                // icon.
                holder.playingIcon.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.ic_left_play));
            }
        } else {
            // Non-playing rows reset to the still icon, so a recycled holder does not keep an
            // animation.
            holder.index.setVisibility(View.VISIBLE);
            holder.playingIcon.setVisibility(View.GONE);
            holder.playingIcon.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.ic_left_play));
        }

        // The highlight is always shown and the badge is always hidden, whatever the song.
        holder.highlight.setVisibility(View.VISIBLE);
        holder.badge.setVisibility(View.GONE);

        // The lambda captures this bind's song. Taps are ignored while no listener is set.
        holder.actionButton.setOnClickListener( v -> {
            if (listener != null) {
                listener.onMusicClick(music);
            }
        }   );

        AccessibilityUtil.setContentDescriptionRes(holder.actionButton, R.string.kw_guide_more);

        // Labels are checked in priority order: downloaded, then removed, then not playable, then
        // play. For example, a song that is both downloaded and removed shows kw_downloaded.
        if (MusicListUtils.isDownloadedMusic(music)) {
            holder.actionButton.setText(R.string.kw_downloaded);
        } else if(music.isRemoved()){
            holder.actionButton.setText(R.string.kw_has_left);
        } else if (!music.isPlayable()) {
            holder.actionButton.setText(R.string.kw_download);
        } else {
            holder.actionButton.setText(R.string.kw_play_music);
        }

        // The last row has no divider. With ten songs, position 9 hides it. Other rows take the
        // divider colour for the current mode.
        if (position == getItemCount() - 1) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
            int dividerBg = SkinManager.getInstance().isDeepMode() ? 2131034347 :
                    2131034335;
            holder.divider.setBackgroundResource(dividerBg);
        }
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Portrait and landscape use different row layouts. The landscape row also has its
        // background cleared.
        if (ScreenUtils.isPortraitMode()) {
            return new MusicViewHolder(LayoutInflater.
                    from(KwApp.getInstance()).inflate(R.layout.primary_item_music, parent, false));
        } else {
            MusicViewHolder musicViewHolder = new MusicViewHolder(LayoutInflater.from(KwApp.getInstance())
                    .inflate(R.layout.primary_item_music_h, parent, false));
            musicViewHolder.itemView.setBackground(null);
            return musicViewHolder;
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setMusics(List<Music> musics) {
        this.musics.clear();
        this.musics.addAll(musics);
        notifyDataSetChanged();
    }

    @Override
    public Music getItem(int position) {
        return musics.get(position);
    }

    @Override
    public int getItemCount() {
        return musics.size();
    }

    public void setOnMusicClickListener(OnMusicClickListener listener) {
        this.listener = listener;
    }

    public interface OnMusicClickListener {
        void onMusicClick(Music music);
    }

    /**
     * The row's child views are looked up once at creation. Bind uses these fields for text,
     * marks, icons and the divider.
     */
    public static class MusicViewHolder extends ItemViewHolder {
        private TextView title;
        private TextView artist;
        private TextView index;
        private IconFontTextView badge;
        private ImageView qualityIcon;      //品质标
        private ImageView vipMark;
        private View divider;
        private View highlight;
        private ImageView playingIcon;
        private IconFontTextView actionButton;
        private IconFontTextView downloadIcon;

        public MusicViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(androidx.media.R.id.text);
            index = itemView.findViewById(R.id.index);
            artist = itemView.findViewById(R.id.artist);
            badge = itemView.findViewById(R.id.badge);
            divider = itemView.findViewById(R.id.divider);
            highlight = itemView.findViewById(R.id.highlight);
            actionButton = itemView.findViewById(2131231198);
            downloadIcon = itemView.findViewById(R.id.has_download);
            qualityIcon = itemView.findViewById(R.id.quality_flag);
            vipMark = itemView.findViewById(R.id.vip_mark);
            playingIcon = itemView.findViewById(R.id.play_state_view);

        }
    }
}
