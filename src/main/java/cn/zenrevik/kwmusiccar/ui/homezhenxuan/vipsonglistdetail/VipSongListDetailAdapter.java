/*
 * Binds a list of VIP songs to RecyclerView rows. Each row shows a 1-based index, title and
 * artist, and marks the playing song with an animated icon. It also shows a favorite toggle and a
 * download or delete action whose label depends on the song's state. setMusicList replaces the
 * backing list and redraws every row. The holder caches its child views, so binding does no view
 * lookups.
 */
package cn.zenrevik.kwmusiccar.ui.homezhenxuan.vipsonglistdetail;

import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.zenrevik.application.App;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.uilib.IconFontTextView;
import cn.zenrevik.base.util.NullableViewUtil;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.adapter.BillBoardAdapter;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoAdapter;
import cn.zenrevik.kwmusiccar.ui.dialog.DialogUtils;
import cn.zenrevik.kwmusiccar.util.MusicListUtils;
import app.player5.ServiceHub;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;
import app.skin.SkinManager;
import cn.zenrevik.service.PlayProxy;

import java.util.ArrayList;
import java.util.List;

class VipSongListDetailAdapter extends BaseKuwoAdapter {
    private static final String TAG = BillBoardAdapter.class.getSimpleName();
    /**
     * Starts empty so getItemCount is zero before setMusicList is called. setMusicList replaces
     * this reference with the caller's list rather than copying it.
     */
    private List<Music> musicList = new ArrayList<>();
    //删除歌曲模式
    private boolean deleteMode = false;
    private final App app = KwApp.getApp();

    public VipSongListDetailAdapter() {
    }

    @Override
    public void onBindViewHolder(@NonNull BaseKuwoViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        // This cast holds because onCreateViewHolder only ever creates BaseQukuViewHolder
        // instances.
        BaseQukuViewHolder base = (BaseQukuViewHolder) holder;
        final Music music = getItem(position);
        // Colors are read from SkinManager on every bind, so a skin change shows up once rows are
        // rebound.
        NullableViewUtil.setTextColorOf(SkinManager.getInstance().getColor(R.color.deep_text_c1), base.titleView, base.indexView);
        NullableViewUtil.setTextColorOf(SkinManager.getInstance().getColor(R.color.deep_text_c2), base.artistView, base.downloadView);
        base.titleView.setText(music.name);
        base.artistView.setText(music.artist);
        // Adapter positions are zero-based, so position 0 is shown as "1".
        base.indexView.setText("" + (position + 1));
        base.vipImageView.setVisibility(View.VISIBLE);
        // Rows are recycled, so both branches must set the index, icon and background. Otherwise a
        // reused row could keep the playing look of the song it showed before.
        if (PlayerStateManager.getInstance().isNowPlayingMusic(music)) {
            base.indexView.setVisibility(View.GONE);
            base.playImageView.setVisibility(View.VISIBLE);
            final PlayProxy.Status status = ServiceHub.getPlayControl().getStatus();
            // The icon animates while the song is playing or buffering. In any other status it
            // shows the static frame.
            if (status == PlayProxy.Status.PLAYING || status == PlayProxy.Status.BUFFERING) {
                base.playImageView.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.anim_page_playing));
                // The cast assumes the skin drawable is an AnimationDrawable. Turning off one-shot
                // makes it loop instead of stopping after one pass.
                AnimationDrawable animationDrawable = (AnimationDrawable) base.playImageView.getDrawable();
                animationDrawable.setOneShot(false);
                animationDrawable.start();
            } else {
                base.playImageView.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.gif_00000));
            }
            NullableViewUtil.setBackgroundOf(SkinManager.getInstance().getDrawable(R.drawable.shape_bg_item_music_deep), base.itemView);
        } else {
            base.indexView.setVisibility(View.VISIBLE);
            base.playImageView.setVisibility(View.GONE);
            base.playImageView.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.gif_00000));
            base.itemView.setBackground(null);
        }
        // Favorite status is looked up on each bind with a contains check against that list, so it
        // depends on Music equality.
        if (ServiceHub.getSeldaTia().getList("\u6211\u559c\u6b22\u542c").toList().contains(music)) {
            NullableViewUtil.setTextColorOf(SkinManager.getInstance().getColor(R.color.unfavorite), base.collectView);
            base.collectView.setText(app.getResources().getString(R.string.collected));
        } else {
            base.collectView.setText(app.getResources().getString(R.string.lyric_like));
            NullableViewUtil.setTextColorOf(SkinManager.getInstance().getColor(R.color.deep_text_c2), base.collectView);
        }
        base.collectView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MusicListUtils.toggleFavorite(music, 11);
            }
        });
        base.downloadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isDeleteMode()) {
                    // The dialog is dismissed for either button, and only the positive button
                    // removes the song.
                    DialogUtils.showConfirmDialog(MainActivity.getInstance(), null, "是否删除歌曲?", "删除", "取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                //删除功能
                                ServiceHub.getLocalMgr().delete(music);
                                ServiceHub.getSeldaTia().deleteMusic("list.temporary", music);
                            }
                        }
                    });
                } else {
                    MusicListUtils.downloadWithQualityChoice(MainActivity.getInstance(), music);
                }
            }
        });
        if (isDeleteMode()) {
            base.downloadView.setText(R.string.del);
        } else {
            // Label precedence is downloaded, then song or album VIP, then not free to download,
            // then plain download. For example, a downloaded VIP song shows the success label.
            if (MusicListUtils.isDownloaded(music)) {
                base.downloadView.setText(R.string.play_download_success);
            } else if (music != null && music.isSongOrAlbumVip()) {
                base.downloadView.setText(R.string.play_download_pay);
            } else if (music != null && !music.isDownloadFree()) {
                base.downloadView.setText(R.string.play_download_vip);
            } else {
                base.downloadView.setText(R.string.play_download);
            }
        }
    }

    @Override
    public Music getItem(int i) {
        // Throws if i is outside 0 to size minus one.
        return musicList.get(i);
    }

    public boolean isDeleteMode() {
        return deleteMode;
    }

    @NonNull
    @Override
    public BaseKuwoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with the parent but without attaching lets the row get the parent's layout
        // params, while RecyclerView does the attaching itself.
        return new BaseQukuViewHolder(LayoutInflater.from(KwApp.getApp()).inflate(R.layout.item_vip_music, parent, false));
    }

    public void setMusicList(List<Music> musicList) {
        this.musicList = musicList;
        // A null list throws here on size() before anything is redrawn.
        KwLog.info(TAG, "setData " + musicList.size());
        // Triggers a full rebind of every row, with no diffing.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return musicList.size();
    }

    public static class BaseQukuViewHolder extends BaseKuwoViewHolder {

        private TextView titleView;
        private TextView indexView;
        private TextView artistView;
        private IconFontTextView collectView;
        private IconFontTextView downloadView;
        private ImageView vipImageView;
        private ImageView playImageView;

        public BaseQukuViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.text);
            indexView = view.findViewById(R.id.text_index);
            artistView = view.findViewById(R.id.text_artist);
            collectView = view.findViewById(R.id.iv_collect);
            downloadView = view.findViewById(R.id.iv_download);
            IconFontTextView mvView = view.findViewById(R.id.iv_mv);
            vipImageView = view.findViewById(R.id.img_vip);
            playImageView = view.findViewById(R.id.img_play);
        }
    }
}
