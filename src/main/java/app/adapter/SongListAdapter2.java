/*
 * Shows song lists as cover-and-title cells with a play button whose image follows the radio
 * currently playing. The constructor registers a SongListPlayerStateListener with
 * PlayerStateManager. That listener calls dispatchPlayerState, so every player state change
 * redraws all rows, and clearFragment removes the registration. When the UI bridge asks for custom
 * item sizes, setItemSize values size the cells at creation and again at each bind; otherwise
 * screen orientation picks the layout.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import app.adapter2.BaseRecyclerAdapter;
import app.image.CornerTransform;
import app.image.GlideCacheUtil;
import app.log.LogManager;
import app.skin.SkinManager;
import app.ui.facade.UiBridge;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.base.util.ViewBatchUtils;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.mod.playcontrol.PlayerState;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;

import java.util.ArrayList;
import java.util.List;

public class SongListAdapter2 extends BaseRecyclerAdapter {
    private static final String TAG = "y0";
    /**
     * 播放状态监听
     */
    private final PlayerStateManager.PlayerStateListener playerStateListener;
    /**
     * Replaced, not copied, by setSongs, and it must not be null because getItemCount and setSongs
     * call size() on it.
     */
    private List<SongListInfo> songs = new ArrayList<>();
    private KwRequestOptions requestOptions;
    /**
     * Read from the skin at construction and changed afterwards only through setDeepMode.
     */
    private boolean deepMode;

    private OnSongClickListener songClickListener;
    private int itemWidth;
    private int itemHeight;

    public SongListAdapter2(Fragment fragment) {
        super(fragment);

        int radius = fragment.requireContext().getResources().getDimensionPixelOffset(R.dimen.music_cover_mask_border_radius);
        deepMode = SkinManager.getInstance().isDeepMode();
        this.requestOptions = GlideCacheUtil.getDefaultOptions().centerCrop()
                .transform(new CornerTransform(fragment.requireContext(), radius));

        playerStateListener = new SongListPlayerStateListener(this);
        PlayerStateManager.getInstance().addListener(playerStateListener);
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        SongListViewHolder vh = (SongListViewHolder) holder;
        // Unlike creation, binding re-checks sizes, so holders made before setItemSize still get
        // the new size; params are reset only when they differ, avoiding needless relayout.
        if (UiBridge.impl.isCustomItemSize() && itemWidth != 0 && itemHeight != 0) {
            ViewGroup.LayoutParams rootParams = vh.itemView.getLayoutParams();
            if (rootParams != null && rootParams.width != itemWidth) {
                rootParams.width = itemWidth;
                vh.itemView.setLayoutParams(rootParams);
            }
            ViewGroup.LayoutParams params = vh.container != null ? vh.container.getLayoutParams() : null;
            if (params != null && (params.width != itemWidth || params.height != itemHeight)) {
                params.width = itemWidth;
                params.height = itemHeight;
                vh.container.setLayoutParams(params);
            }
        }
        SongListInfo item = getItem(position);
        ImageView imageView = vh.coverImage;

        //设置数据
        vh.titleText.setText(item.getName());

        if (deepMode) {
            ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(R.color.kw_common_cl_deep_select), vh.titleText);
        } else {
            ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(R.color.kw_common_cl_h_gray), vh.titleText);
        }

        // Prefers the big image URL and falls back to the normal one when the big URL is blank or
        // null text.
        String coverUrl = StringUtils.isBlankOrNullText(item.getBigImageUrl()) ? item.getImageUrl() : item.getBigImageUrl();
        GlideCacheUtil.getFragmentManager(fragment)
                .loadUrl(coverUrl)
                .apply(requestOptions)
                .into(imageView);

        // The row whose id matches the radio currently playing gets playimg, and every other row
        // gets pauseimg.
        if (PlayerStateManager.getInstance().isPlayingRadio(item.getId())){
            vh.playButton.setImageResource(R.drawable.playimg);
        } else {
            vh.playButton.setImageResource(R.drawable.pauseimg);
        }

        // A new listener capturing the bound position is set on each bind; setOnSongClickListener
        // must be called before any tap, since songClickListener is invoked without a null check.
        vh.playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                songClickListener.onSongClick(position);
            }
        });

    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Custom sizing always uses the list layout and sizes it only when both dimensions are
        // set; otherwise portrait uses the list layout and landscape the grid layout.
        if (UiBridge.impl.isCustomItemSize()) {
            View view = LayoutInflater.from(KwApp.getInstance()).inflate(R.layout.share_item_layout, parent, false);
            SongListAdapter2.SongListViewHolder vh = new SongListAdapter2.SongListViewHolder(view);
            if (itemWidth != 0 && itemHeight != 0) {
                ViewGroup.LayoutParams rootParams = view.getLayoutParams();
                if (rootParams != null) {
                    rootParams.width = itemWidth;
                    view.setLayoutParams(rootParams);
                }
                ViewGroup container = vh.container;
                if (container != null) {
                    ViewGroup.LayoutParams params = container.getLayoutParams();
                    if (params != null) {
                        params.width = itemWidth;
                        params.height = itemHeight;
                        container.setLayoutParams(params);
                    }
                }
            }
            return vh;
        }

        if (ScreenUtils.isPortraitMode()) {
            View view = LayoutInflater.from(KwApp.getInstance()).inflate(R.layout.share_item_layout, parent, false);
            return new SongListViewHolder(view);
        } else {
            View view = LayoutInflater.from(KwApp.getInstance()).inflate(R.layout.share_grid_item_layout, parent, false);
            return new SongListViewHolder(view);
        }
    }

    /**
     * Logs the new size, so data must not be null.
     */
    public void setSongs(List<SongListInfo> data) {
        this.songs = data;
        LogManager.info(TAG,"setData " + data.size());
        this.notifyDataSetChanged();
    }

    public void setItemSize(int width, int height) {
        this.itemWidth = width;
        this.itemHeight = height;
        this.notifyDataSetChanged();
    }

    public void setDeepMode(boolean deepMode) {
        if (this.deepMode != deepMode) {
            this.deepMode = deepMode;
            this.notifyDataSetChanged();
        }
    }

    /**
     * Static entry point through which SongListPlayerStateListener reaches the private handler.
     */
    public static void dispatchPlayerState(SongListAdapter2 adapter, PlayerState state) {
        adapter.onPlayerStateChanged(state);
    }

    /**
     * The state value is not used; any change redraws all rows so the play buttons match the
     * player.
     */
    private void onPlayerStateChanged(PlayerState state) {
        notifyDataSetChanged();
    }

    /**
     * Removes the player listener added in the constructor; until this runs, the listener stays
     * registered with the manager.
     */
    @Override
    public void clearFragment() {
        PlayerStateManager.getInstance().removeListener(playerStateListener);
    }

    @Override
    public int getItemCount() {
        return this.songs.size();
    }

    @Override
    public SongListInfo getItem(int position) {
        return this.songs.get(position);
    }

    public void setOnSongClickListener(OnSongClickListener listener) {
        this.songClickListener = listener;
    }

    public interface OnSongClickListener {
        public void onSongClick(int position);
    }

    public static class SongListViewHolder extends ItemViewHolder {
        private ViewGroup container;
        private ImageView coverImage;
        private TextView titleText;
        private ImageView playButton;

        public SongListViewHolder(View v) {
            super(v);

            this.container = v.findViewById(R.id.cell_container);
            this.coverImage = v.findViewById(R.id.song_music_icon);
            this.titleText = v.findViewById(R.id.local_music_title_text);
            this.playButton = v.findViewById(R.id.play_button);
        }
    }
}
