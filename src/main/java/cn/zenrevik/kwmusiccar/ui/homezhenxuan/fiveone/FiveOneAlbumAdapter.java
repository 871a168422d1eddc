/*
 * Adapter for a grid of albums. Pages of AlbumInfo are appended to one backing list, and each
 * album is bound to a card with a cover, a title and a play/pause button. A bind with an empty
 * payload list redraws the whole card. updateTheme sends payload 0 to refresh only the title
 * colour, and a player-state change sends payload 1 to refresh only the play icon. The constructor
 * registers a FiveOneStateListener with the PlayerStateManager instance, and clearFragment removes
 * it again. Item size and the portrait padding are applied when a view holder is created, in a
 * layout picked from the auto-fit flag and the orientation.
 */
package cn.zenrevik.kwmusiccar.ui.homezhenxuan.fiveone;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import app.adapter2.BaseRecyclerAdapter;
import app.ui.facade.UiBridge;
import app.image.CornerTransform;
import app.image.GlideCacheUtil;
import app.log.LogManager;
import app.skin.SkinManager;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.util.AccessibilityUtil;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.ViewBatchUtils;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.mod.playcontrol.PlayerState;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 五一音乐列表的适配器
 */
class FiveOneAlbumAdapter extends BaseRecyclerAdapter {
    private List<AlbumInfo> pendingAlbums = new ArrayList<>();
    /**
     * Backing list for getItemCount and getItem; setData appends to it and clearAlbums empties it.
     */
    private List<AlbumInfo> albums = new ArrayList<>();
    private OnAlbumClickListener albumClickListener;
    private final KwRequestOptions requestOptions;
    private boolean darkMode;
    private final boolean portrait;
    /**
     * Zero until setItemSize is called; while either is zero, auto-fit holders keep the layout's
     * own padding and size.
     */
    private int itemWidth;
    private int itemHeight;
    private final PlayerStateManager.PlayerStateListener stateListener;
    private final int sidePadding;
    private final int topPadding;

    public FiveOneAlbumAdapter(Fragment fragment) {
        super(fragment);
        // The corner radius for the cover images comes from a dimension resource and is baked into
        // the shared request options passed to every holder.
        int radius = fragment.requireContext().getResources().getDimensionPixelOffset(R.dimen.dp21_5);
        requestOptions = GlideCacheUtil.getDefaultOptions()
                .copy().transform(new CornerTransform(fragment.requireContext(), radius));
        // The listener holds this adapter, and player-state changes reach refreshPlayingIcons
        // through it.
        stateListener = new FiveOneStateListener(this);
        PlayerStateManager.getInstance().addPlayerStateListener(stateListener);
        // Orientation is read once here, so layout and padding choices follow the orientation at
        // construction time.
        portrait = ScreenUtils.isPortraitMode();
        sidePadding = KwApp.getInstance().getResources().getDimensionPixelOffset(R.dimen.dp48_5);
        topPadding = KwApp.getInstance().getResources().getDimensionPixelOffset(R.dimen.dp32_5);
    }

    //清空专辑中有的数据
    public void clearAlbums(){
        pendingAlbums.clear();
        albums.clear();
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position, @NonNull List<Object> payloads) {
        // -1 is the no-position value, which can arrive for a holder that is no longer attached to
        // an item.
        if (position == -1) {
            return;
        }
        super.onBindViewHolder(holder, position);
        AlbumViewHolder viewHolder = null;
        if (holder instanceof AlbumViewHolder) {
            viewHolder = (AlbumViewHolder) holder;
        }
        if (viewHolder == null) {
            return;
        }
        // RecyclerView may merge several payloads into one list, so both markers are checked
        // independently and either or both updates can run.
        if (payloads.isEmpty()) {
            viewHolder.bindAlbum(getItem(position), darkMode);
        } else {
            if (payloads.contains(1)) {
                viewHolder.updatePlayingIcon(getItem(position));
            }
            if (payloads.contains(0)) {
                viewHolder.updateTitleColor(darkMode);
            }
        }
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (UiBridge.impl.isAutoFitLayout()) {
            View view = LayoutInflater.from(KwApp.getInstance()).inflate(R.layout.item_five_one_album_item_fix, parent, false);
            AlbumViewHolder albumViewHolder = new AlbumViewHolder(view, requestOptions, albumClickListener);
            // Sizes are applied only at creation, not on bind, so holders created before
            // setItemSize keep their original width and height.
            if (itemWidth != 0 && itemHeight != 0) {
                // 去掉特殊padding，改变width转为拉伸item实现margin效果 & 改变View容器的宽高尺寸
                view.setPadding(0, 0, 0, 0);
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                if (layoutParams != null) {
                    layoutParams.width = itemWidth;
                    view.setLayoutParams(layoutParams);
                }
                View container = albumViewHolder.container;
                if (container != null) {
                    container.setPadding(0, 0, 0, 0);
                    layoutParams = container.getLayoutParams();
                    if (layoutParams != null) {
                        layoutParams.width = itemWidth;
                        layoutParams.height = itemHeight;
                        container.setLayoutParams(layoutParams);
                    }
                }
            }
            return albumViewHolder;
        } else {
            int layoutRes = portrait ? R.layout.item_five_one_album_item_v_fix : R.layout.item_five_one_album_item;
            View view = LayoutInflater.from(KwApp.getInstance()).inflate(layoutRes, parent, false);
            // Non-auto-fit portrait items get side and top padding from dp48_5 and dp32_5, with no
            // bottom padding.
            if (portrait) {
                view.setPadding(sidePadding, topPadding, sidePadding, 0);
            }
            return new AlbumViewHolder(view, requestOptions, albumClickListener);
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setData(KwList<AlbumInfo> data) {
        LogManager.info("FiveOneAlbumAdapter", "setData " + data.getSize());
        // New rows start right after the current last item. For example, with 30 albums shown and
        // 30 more delivered, rows 30 to 59 are announced as inserted.
        int lastSize = getItemCount();
        albums.addAll(data.getList());
        notifyItemRangeInserted(lastSize,data.getSize());
    }

    public void setItemSize(int width, int height) {
        this.itemWidth = width;
        this.itemHeight = height;
        // A full refresh is used because every item's size may have changed.
        notifyDataSetChanged();
    }

    public void updateTheme(boolean isDarkMode) {
        this.darkMode = isDarkMode;
        // Payload 0 tells onBindViewHolder to recolour only the titles, leaving covers and icons
        // untouched.
        notifyItemRangeChanged(0, albums.size(), Integer.valueOf(0));
    }

    public static void dispatchPlayerState(FiveOneAlbumAdapter adapter, PlayerState state) {
        adapter.refreshPlayingIcons(state);
    }

    private void refreshPlayingIcons(PlayerState unused) {
        // Payload 1 asks every row to recheck whether its album is the one playing; the state
        // argument itself is not read.
        notifyItemRangeChanged(0, albums.size(), Integer.valueOf(1));
    }

    @Override
    public int getItemCount() {
        return albums.size();
    }

    @Override
    public AlbumInfo getItem(int position) {
        return albums.get(position);
    }

    @Override
    public void clearFragment() {
        // Undoes the registration made in the constructor; the fragment calls this in
        // onDestroyView.
        PlayerStateManager.getInstance().removePlayerStateListener(stateListener);
    }

    public void setOnAlbumClickListener(OnAlbumClickListener onAlbumClickListener) {
        this.albumClickListener = onAlbumClickListener;
    }

    public class AlbumViewHolder extends ItemViewHolder {
        private View container;
        private ImageView coverView;
        private TextView titleView;
        private ImageView danceButton;
        private ImageView listButton;
        private ImageView setupButton;
        private KwRequestOptions requestOptions;

        /**
         * The click listener is captured here, so a listener set after a holder is created does
         * not reach that holder. Only the play button gets a click handler; whole-item clicks go
         * through the base adapter's item listener.
         */
        public AlbumViewHolder(@NonNull View itemView, KwRequestOptions requestOptions, OnAlbumClickListener onAlbumClickListener) {
            super(itemView);
            container = (ViewGroup) itemView.findViewById(R.id.layout_five_one_album_item);
            coverView = itemView.findViewById(R.id.iv_cover);
            titleView = itemView.findViewById(R.id.tv_title);
            danceButton = itemView.findViewById(R.id.btn_dance);
            listButton = itemView.findViewById(R.id.btn_list);
            setupButton = itemView.findViewById(R.id.btn_setup);
            this.requestOptions = requestOptions;
            danceButton.setOnClickListener(v -> onItemClicked(onAlbumClickListener, v));
        }

        private void onItemClicked(OnAlbumClickListener onAlbumClickListener, View v) {
            // The position is read at click time so that later insertions are respected.
            // NO_POSITION (-1) is ignored while the holder is unbound.
            int position = getBindingAdapterPosition();
            if (position != -1) {
                onAlbumClickListener.onItemClick(position);
            }
        }

        public void bindAlbum(AlbumInfo item, boolean darkMode) {
            titleView.setText(item.getName());
            AccessibilityUtil.setDescription(itemView, item.getName());
            AccessibilityUtil.setTextAccessibility(titleView);
            AccessibilityUtil.logDescription("FiveOneAlbumAdapter", item.getName());
            String url = item.getImageUrl();
            // The cover is loaded through the fragment-scoped image manager with the
            // rounded-corner options.
            GlideCacheUtil.getFragmentManager(fragment).loadUrl(url).apply(requestOptions).into(coverView);
            updatePlayingIcon(item);
            updateTitleColor(darkMode);
        }

        public void updatePlayingIcon(AlbumInfo item) {
            // The pause icon is shown when the player reports this album's id as the radio
            // currently playing; otherwise the play icon is shown.
            if (PlayerStateManager.getInstance().isPlayingRadio(item.getItemId())) {
                danceButton.setImageResource(R.drawable.img_ic_five_one_pause);
            } else {
                danceButton.setImageResource(R.drawable.img_ic_five_one_play);
            }
        }

        public void updateTitleColor(boolean darkMode) {
            // Dark mode uses carui_text_level1 and light mode uses text_level1, both resolved
            // through the skin manager.
            int color = SkinManager.getInstance().getColor(darkMode ? R.color.carui_text_level1 : R.color.text_level1);
            ViewBatchUtils.setTextColor(color, titleView);
        }
    }

    public interface OnAlbumClickListener {
        void onItemClick(int position);
    }
}
