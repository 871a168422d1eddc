/*
 * Shows recommended song lists as tiles with a cover, a name and a play or pause button. The
 * constructor registers a player-state listener that rebinds every tile on each state change, so
 * the button always matches what is playing. release must be called to unregister that listener.
 * Play clicks are passed to an outside OnItemPlayClickListener by position. The skin mode is
 * cached and changes only through setDeepMode.
 */
package cn.zenrevik.kwmusiccar.ui.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.zenrevik.application.App;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.base.imageloader.GlideRoundTransform;
import cn.zenrevik.base.imageloader.GlideUtils;
import cn.zenrevik.base.imageloader.glide.KwRequestBuilder;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.util.NullableViewUtil;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoAdapter;
import cn.zenrevik.mod.playcontrol.PlayerState;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;
import app.skin.SkinManager;

import java.util.ArrayList;
import java.util.List;

public class RecommendDetailAdapter extends BaseKuwoAdapter {
    private final static String tag = "RecommendDetailAdapter";
    private final App app;
    private List<SongListInfo> songLists = new ArrayList<>();
    /**
     * Cached skin mode read in the constructor. Binds use this value, not SkinManager, so a skin
     * switch shows only after setDeepMode.
     */
    private boolean deepMode;
    private KwRequestOptions requestOptions;
    private OnItemPlayClickListener playClickListener;
    /**
     * Kept in a field because each evaluation of a method reference creates a new object. Removing
     * the listener needs this same instance.
     */
    private final PlayerStateManager.PlayerStateChangeListener stateListener;

    public RecommendDetailAdapter() {
        app = KwApp.getApp();
        int radius = app.getResources().getDimensionPixelOffset(R.dimen.songlist_cover_radius);
        deepMode = SkinManager.getInstance().isDeepMode();
        KwRequestOptions defaultOptions = GlideUtils.getDefaultOptions();
        defaultOptions.placeholder(R.drawable.lyric_cover_loading);
        defaultOptions.error(R.drawable.lyric_cover_loading);
        defaultOptions.transform(new GlideRoundTransform(app, radius));
        requestOptions = defaultOptions;
        stateListener = this::onPlayerStateChanged;
        PlayerStateManager.getInstance().addPlayerStateChangeListener(stateListener);
    }

    /**
     * Any state change rebinds every tile, which is how the play or pause icons follow the player.
     */
    private void onPlayerStateChanged(PlayerState state) {
        notifyDataSetChanged();
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void onBindViewHolder(BaseKuwoViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        BaseQukuViewHolder artistViewHolder = (BaseQukuViewHolder) holder;
        final SongListInfo songInfo = getItem(position);
        ImageView view = artistViewHolder.coverView;
        artistViewHolder.nameView.setText(songInfo.getName());
        if (deepMode) {
            NullableViewUtil.setTextColorOf(SkinManager.getInstance().getColor(R.color.deep_text_c1), artistViewHolder.nameView);
        } else {
            NullableViewUtil.setTextColorOf(SkinManager.getInstance().getColor(R.color.shallow_text_c1), artistViewHolder.nameView);
        }
        // Prefers the 700-pixel picture. If getPic700 is null or blank, the general image URL is
        // used instead.
        String url = StringUtils.isBlankOrNull(songInfo.getPic700()) ? songInfo.getImageUrl() : songInfo.getPic700();
        KwRequestBuilder builder = GlideUtils.getRequestManager(KwApp.getApp()).loadString(url);
        builder.applyOptions(requestOptions);
        builder.intoView(view);

        // A tile whose list id is the radio now playing shows the pause icon. Every other tile
        // shows play, which also resets recycled tiles.
        if (PlayerStateManager.getInstance().isPlayingRadio(songInfo.getId())) {
            artistViewHolder.playView.setImageResource(R.drawable.icon_pause);
        } else {
            artistViewHolder.playView.setImageResource(R.drawable.icon_play);
        }
        artistViewHolder.playView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the position given to this bind. The receiving listener decides what
                // playback to start.
                playClickListener.onPlayClick(position);
            }
        });
    }

    @Override
    public SongListInfo getItem(int position) {
        return songLists.get(position);
    }

    @Override
    public int getItemCount() {
        return songLists.size();
    }

    @NonNull
    @Override
    public BaseKuwoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BaseQukuViewHolder(LayoutInflater.from(KwApp.getApp()).inflate(
                R.layout.item_bill_board, parent, false));
    }

    /**
     * Unregisters the listener added in the constructor. Until this runs, player state changes
     * keep calling notifyDataSetChanged on this adapter.
     */
    public void release() {
        PlayerStateManager.getInstance().removePlayerStateChangeListener(stateListener);
    }

    public void setSongLists(List<SongListInfo> songLists) {
        // Keeps the caller's list object, not a copy, and logs its size. A null list would throw
        // here on size().
        this.songLists = songLists;
        KwLog.info(tag, "setData " + songLists.size());
        notifyDataSetChanged();
    }

    public void setPlayClickListener(OnItemPlayClickListener playClickListener) {
        this.playClickListener = playClickListener;
    }

    public void setDeepMode(boolean deepMode) {
        // Rebinds only when the mode actually changes, so repeated calls with the same value do
        // nothing.
        if (this.deepMode != deepMode) {
            this.deepMode = deepMode;
            notifyDataSetChanged();
        }
    }

    /**
     * Finds the cover, name and play button views once per inflated tile.
     */
    public static class BaseQukuViewHolder extends BaseKuwoViewHolder {
        private ImageView coverView;
        private TextView nameView;
        private ImageView playView;

        public BaseQukuViewHolder(View itemView) {
            super(itemView);
            coverView = (ImageView) itemView.findViewById(R.id.iv_item_cover);
            nameView = (TextView) itemView.findViewById(R.id.tv_item_name);
            playView = itemView.findViewById(R.id.iv_play1);
        }
    }

    /**
     * Receives the adapter position of the tile whose play button was tapped.
     */
    public interface OnItemPlayClickListener {
        void onPlayClick(int position);
    }
}
