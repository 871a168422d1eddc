/*
 * Lists music radio items as rows with a name, a circle-cropped cover and a play or pause icon
 * that follows the current player. The constructor builds shared image options and registers a
 * listener with PlayerStateManager. Each callback of that listener calls notifyDataSetChanged, so
 * all rows rebind and recompute their icon. unregisterPlayerListener removes that listener. Items
 * accumulate through addItems, and the theme flag picks the text color at bind time.
 */
package cn.zenrevik.kwmusiccar.ui.homeradio.radiomusic;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.zenrevik.application.App;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.imageloader.GlideCircleTransform;
import cn.zenrevik.base.imageloader.GlideUtils;
import cn.zenrevik.base.imageloader.glide.KwRequestBuilder;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.util.NullableViewUtil;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoAdapter;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.mod.playcontrol.PlayerState;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;
import app.skin.SkinManager;
import cn.zenrevik.service.PlayProxy;

import java.util.LinkedList;
import java.util.List;

class RadioMusicAdapter extends BaseKuwoAdapter {
    private static final String logTag = "RadioMusicAdapter";

    private final App app;
    private LinkedList<BaseQukuItem> items = new LinkedList<>();

    private KwRequestOptions requestOptions;
    /**
     * Kept in a final field so unregisterPlayerListener removes the same instance the constructor
     * added.
     */
    private final PlayerStateManager.PlayerStateChangeListener playerStateListener;
    private boolean deepTheme;

    public RadioMusicAdapter() {
        app = KwApp.getApp();
        KwRequestOptions options = GlideUtils.getDefaultOptions();
        options.placeholder(R.drawable.lyric_cover_loading);
        options.error(R.drawable.lyric_cover_loading);
        options.transform(new GlideCircleTransform(app));
        requestOptions = options;

        playerStateListener = state -> {
            onPlayerStateChanged(state);
        };

        PlayerStateManager.getInstance().addPlayerStateChangeListener(playerStateListener);
    }

    /**
     * The state argument is ignored; any change refreshes every row, because bind reads the play
     * state directly from PlayerStateManager and the play control.
     */
    private void onPlayerStateChanged(PlayerState state) {
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull BaseKuwoViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        BaseQukuViewHolder viewHolder = (BaseQukuViewHolder) holder;
        BaseQukuItem data = getItem(position);
        viewHolder.bind(data, deepTheme);
    }

    @Override
    public BaseQukuItem getItem(int position) {
        return items.get(position);
    }

    @NonNull
    @Override
    public BaseKuwoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BaseQukuViewHolder(LayoutInflater.from(KwApp.getApp())
                .inflate(R.layout.item_base_quku, parent, false), requestOptions);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Removes the listener added in the constructor; until this is called, each player state
     * change keeps refreshing this adapter.
     */
    public void unregisterPlayerListener() {
        PlayerStateManager.getInstance().removePlayerStateChangeListener(playerStateListener);
    }

    /**
     * Generic so a list of any BaseQukuItem subtype can be passed without copying it into a
     * List<BaseQukuItem>. Items go to the end, and the log shows the batch size, not the new
     * total.
     */
    public <T extends BaseQukuItem> void addItems(List<T> items) {
        this.items.addAll(items);
        KwLog.info(logTag, "setBaseQukuItems " + items.size());
        notifyDataSetChanged();
    }

    public void setDeepTheme(boolean deepTheme) {
        // Skips the full refresh when the flag is unchanged.
        if (this.deepTheme == deepTheme) {
            return;
        }
        this.deepTheme = deepTheme;
        notifyDataSetChanged();
    }

    public static class BaseQukuViewHolder extends BaseKuwoViewHolder {
        private ImageView playIconView;
        private TextView nameView;
        private ImageView coverView;
        private KwRequestOptions options;

        public BaseQukuViewHolder(View itemView, KwRequestOptions options) {
            super(itemView);
            ViewGroup coverLayout = itemView.findViewById(R.id.layout_cover);
            coverView = itemView.findViewById(R.id.iv_item_cover);
            nameView = itemView.findViewById(R.id.tv_item_name);
            playIconView = itemView.findViewById(R.id.iv_play2);
            ImageView mPlayIconView1 = itemView.findViewById(R.id.iv_play1);
            ImageView mRecomSonglistLabelView = itemView.findViewById(R.id.iv_recom_songlist_lable);
            this.options = options;
        }

        /**
         * Rewrites name, cover, text color and play icon on every call, so a reused holder carries
         * nothing from its earlier item.
         */
        public void bind(BaseQukuItem data, boolean deepTheme) {
            ImageView coverView = this.coverView;

            nameView.setText(data.getName());

            String coverUrl = data.getImageUrl();
            KwRequestBuilder requestBuilder = GlideUtils.getRequestManager(KwApp.getApp())
                    .loadString(coverUrl);
            requestBuilder.applyOptions(options);
            requestBuilder.intoView(coverView);

            int c1Color = SkinManager.getInstance().getColor(deepTheme ? R.color.deep_text_c1 : R.color.shallow_text_c1);
            NullableViewUtil.setTextColorOf(c1Color, nameView);

            // The pause icon shows only when the player is on this item's radio id and the status
            // is PLAYING or BUFFERING. For example, the same radio with any other status, or
            // another radio that is PLAYING, both show the play icon.
            if (PlayerStateManager.getInstance().isPlayingSameRadio(data.getId())
                    && (ModMgr.getPlayControl().getStatus() == PlayProxy.Status.PLAYING
                    || ModMgr.getPlayControl().getStatus() == PlayProxy.Status.BUFFERING)) {
                playIconView.setImageResource(R.drawable.music_radio_pause);
            } else {
                playIconView.setImageResource(R.drawable.music_radio_play);
            }
        }
    }
}
