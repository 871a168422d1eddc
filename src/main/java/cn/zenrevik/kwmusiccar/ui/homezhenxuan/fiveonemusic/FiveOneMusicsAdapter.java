/*
 * Shows a numbered song list in a RecyclerView and marks the row of the track that is current in
 * the player. The constructor registers a player-state listener whose only job is
 * notifyDataSetChanged, so every state change rebinds all rows. onBindViewHolder then asks
 * PlayerStateManager and the play control which row is current and whether it is playing. setData
 * replaces the list, and removeStateListener should be called once the adapter is no longer used,
 * since the constructor's registration lasts until then.
 */
package cn.zenrevik.kwmusiccar.ui.homezhenxuan.fiveonemusic;

import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.uilib.IconFontTextView;
import cn.zenrevik.base.util.NullableViewUtil;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.adapter.BillBoardAdapter;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoAdapter;
import app.player5.ServiceHub;
import cn.zenrevik.mod.playcontrol.PlayerState;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;
import app.skin.SkinManager;
import cn.zenrevik.service.PlayProxy;

import java.util.ArrayList;
import java.util.List;

class FiveOneMusicsAdapter extends BaseKuwoAdapter {

    private static final String TAG = BillBoardAdapter.class.getSimpleName();
    private List<Music> musicList = new ArrayList<>();
    /**
     * Kept in a field so removeStateListener passes the very instance that was registered;
     * evaluating the method reference again may yield a different object that the manager would
     * not match.
     */
    private final PlayerStateManager.PlayerStateChangeListener stateListener;

    public FiveOneMusicsAdapter() {
        KwApp.getApp();
        stateListener = this::refreshOnStateChange;
        PlayerStateManager.getInstance().addPlayerStateChangeListener(stateListener);
    }

    /**
     * Ignores the state value and rebinds every row, because the playing marker can move to
     * another row, start or stop.
     */
    private void refreshOnStateChange(PlayerState state) {
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(BaseKuwoViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        BaseQukuViewHolder baseQukuViewHolder = (BaseQukuViewHolder) holder;
        Music music = getItem(position);
        NullableViewUtil.setTextColorOf(
                SkinManager.getInstance().getColor(R.color.deep_text_c1),
                baseQukuViewHolder.titleView, baseQukuViewHolder.indexView);
        NullableViewUtil.setTextColorOf(
                SkinManager.getInstance().getColor(R.color.deep_text_c2),
                baseQukuViewHolder.artistView, baseQukuViewHolder.downloadView);
        baseQukuViewHolder.titleView.setText(music.name);
        baseQukuViewHolder.artistView.setText(music.artist);
        // One-based index, so position 0 shows "1".
        baseQukuViewHolder.indexView.setText("" + (position + 1));
        baseQukuViewHolder.vipView.setVisibility(View.VISIBLE);
        baseQukuViewHolder.downloadView.setVisibility(View.GONE);
        baseQukuViewHolder.collectView.setVisibility(View.GONE);
        // Non-current rows reset the index, the static frame and the background, so a recycled
        // holder that last showed the playing row does not keep its highlight or animation.
        if (!PlayerStateManager.getInstance().isNowPlayingMusic(music)) {
            baseQukuViewHolder.indexView.setVisibility(View.VISIBLE);
            baseQukuViewHolder.playView.setVisibility(View.GONE);
            baseQukuViewHolder.playView.setImageResource(R.drawable.gif_00000);
            baseQukuViewHolder.itemView.setBackground(null);
        } else {
            baseQukuViewHolder.indexView.setVisibility(View.GONE);
            baseQukuViewHolder.playView.setVisibility(View.VISIBLE);
            // The animation runs only while the status is PLAYING or BUFFERING; a paused or
            // stopped current row keeps the static frame but still gets the highlighted
            // background.
            PlayProxy.Status status = ServiceHub.getPlayControl().getStatus();
            if (status == PlayProxy.Status.PLAYING ||
                    status == PlayProxy.Status.BUFFERING) {
                baseQukuViewHolder.playView.setImageResource(R.drawable.anim_page_playing);
                // The cast relies on anim_page_playing inflating to an AnimationDrawable;
                // setOneShot(false) makes it loop until the row is rebound with another image.
                AnimationDrawable animationDrawable = (AnimationDrawable) baseQukuViewHolder.playView.getDrawable();
                animationDrawable.setOneShot(false);
                animationDrawable.start();
            } else {
                baseQukuViewHolder.playView.setImageResource(R.drawable.gif_00000);
            }
            NullableViewUtil.setBackgroundOf(
                    SkinManager.getInstance().getDrawable(R.drawable.shape_bg_item_music_deep),
                    baseQukuViewHolder.itemView);
        }

    }

    @Override
    public Music getItem(int position) {
        return musicList.get(position);
    }

    @NonNull
    @Override
    public BaseKuwoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BaseQukuViewHolder(LayoutInflater.from(KwApp.getApp()).inflate(R.layout.item_vip_music, parent, false));
    }

    @Override
    public int getItemCount() {
        return musicList.size();
    }

    /**
     * Undoes the constructor's registration; after this call, player state changes no longer
     * refresh the adapter.
     */
    public void removeStateListener() {
        PlayerStateManager.getInstance().removePlayerStateChangeListener(stateListener);
    }

    /**
     * Stores the caller's list itself rather than a copy, so getItem and getItemCount read
     * whatever that list holds later; a null argument is stored and then throws at the log line.
     */
    public void setData(List<Music> musics) {
        this.musicList = musics;
        KwLog.info(TAG, "setData " + musics.size());
        notifyDataSetChanged();

    }

    /**
     * Looks each row view up by id once when the holder is created, so binding only sets text,
     * colors, visibility and images.
     */
    public static class BaseQukuViewHolder extends BaseKuwoViewHolder {
        private TextView titleView;
        private TextView indexView;
        private TextView artistView;
        private IconFontTextView collectView;
        private IconFontTextView downloadView;
        private ImageView vipView;
        private ImageView playView;

        public BaseQukuViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.text);
            indexView = itemView.findViewById(R.id.text_index);
            artistView = itemView.findViewById(R.id.text_artist);
            collectView = itemView.findViewById(R.id.iv_collect);
            downloadView = itemView.findViewById(R.id.iv_download);
            final IconFontTextView mvView = itemView.findViewById(R.id.iv_mv);
            vipView = itemView.findViewById(R.id.img_vip);
            playView = itemView.findViewById(R.id.img_play);

        }
    }
}
