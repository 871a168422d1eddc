/*
 * Backs the grid of Hi-Res zone modules: each item shows a module's cover and name, plus a play
 * button whose icon shows whether that module is playing. The constructor registers a player-state
 * listener with the PlayerStateManager singleton, and clearFragment removes it. Player changes
 * reach onPlayerStateChanged through dispatchPlayerState and rebind every row. Night-mode changes
 * send payload 0, so only title colors are redrawn. The item size and the play listener are read
 * when a holder is created, so both must be set before the grid lays out.
 */
package cn.zenrevik.kwmusiccar.ui.homezhenxuan.hires.hiresalbum;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter2.BaseRecyclerAdapter;
import app.image.CornerTransform;
import app.image.GlideCacheUtil;
import app.log.LogManager;
import app.skin.SkinManager;
import app.ui.facade.AppShell;
import app.ui.facade.UiBridge;
import hires.player.HiresAlbumPlayerListener;

import cn.zenrevik.base.bean.GarviLin;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.util.AccessibilityUtil;
import cn.zenrevik.base.util.ViewBatchUtils;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.mod.playcontrol.PlayerState;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;

import java.util.ArrayList;
import java.util.List;

public class HiResAlbumAdapter extends BaseRecyclerAdapter {
    private static final String TAG = "a";
    private List<GarviLin.HiResModule> allModules = new ArrayList<>();
    private List<GarviLin.HiResModule> modules = new ArrayList<>();
    private boolean nightMode;
    /**
     * Shared by every holder: the default options are locked and given a corner transform whose
     * radius is the normal_1 dimension, so covers load with rounded corners.
     */
    private final KwRequestOptions imageOptions;
    /**
     * Zero means no size was set, and onCreateViewHolder then keeps the inflated layout's own
     * size.
     */
    private int itemWidth;
    private int itemHeight;
    private OnPlayClickListener playClickListener;
    private final PlayerStateManager.PlayerStateListener playerStateListener;

    public HiResAlbumAdapter(Fragment fragment) {
        super(fragment);
        int radius = fragment.requireContext().getResources().getDimensionPixelOffset(R.dimen.normal_1);
        imageOptions = GlideCacheUtil.getDefaultOptions().lock().addTransformation(new CornerTransform(fragment.requireContext(), radius));
        playerStateListener = new HiresAlbumPlayerListener(this);
        // The listener stays registered in the singleton until clearFragment removes it.
        PlayerStateManager.getInstance().addPlayerStateListener(playerStateListener);
    }


    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position, @NonNull List payloads) {
        super.onBindViewHolder(holder, position, payloads);
        AlbumViewHolder vh = (AlbumViewHolder) holder;
        // An empty payload list means a full bind. Payload 0, sent by setNightMode, only recolors
        // the title, so a theme switch does not reload covers.
        if (payloads.isEmpty()) {
            vh.bind(getItem(position), nightMode, fragment);
        } else if (payloads.contains(0)) {
            vh.updateTextColor(nightMode);
        }
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        AppShell uiBridge = UiBridge.impl;
        // The home tab provider may supply its own holder. The default square layout is inflated
        // only when it returns null.
        ItemViewHolder viewHolder = uiBridge.getHomeTabProvider().createViewHolder(this, parent, viewType);
        if (viewHolder != null) {
            return viewHolder;
        }
        if (uiBridge.isAutoLoadEnabled()) {
            final View view = LayoutInflater.from(KwApp.getInstance()).inflate(R.layout.home_album_time_line_square_item, parent, false);
            // The holder keeps the playClickListener value it gets here, so a listener set later
            // only reaches holders created after that.
            AlbumViewHolder vh = new AlbumViewHolder(view, imageOptions, playClickListener);
            // Sizing applies only when both dimensions are non-zero. Padding is removed so that,
            // after setItemSize(200, 200), the item and its container are exactly 200 by 200.
            if (itemWidth != 0 && itemHeight != 0) {
                view.setPadding(0, 0, 0, 0);
                ViewGroup.LayoutParams parentParams = view.getLayoutParams();
                if (parentParams != null) {
                    parentParams.width = itemWidth;
                    view.setLayoutParams(parentParams);
                }
                View container = vh.container;
                if (container != null) {
                    container.setPadding(0, 0, 0, 0);
                    ViewGroup.LayoutParams lp = container.getLayoutParams();
                    if (lp != null) {
                        lp.width = itemWidth;
                        lp.height = itemHeight;
                        container.setLayoutParams(lp);
                    }
                }
            }
            return vh;
        } else {
            View view = LayoutInflater.from(KwApp.getInstance()).inflate(R.layout.home_album_time_line_square_item, parent, false);
            return new AlbumViewHolder(view, imageOptions, playClickListener);
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    public void addModules(List<GarviLin.HiResModule> list) {
        // Each call appends and then copies the whole list, so earlier modules stay: adding 4 and
        // then 3 shows 7 items.
        allModules.addAll(list);
        modules.clear();
        modules.addAll(allModules);
        LogManager.info(TAG, "setData " + list.size());
        notifyDataSetChanged();
    }

    public void setItemSize(int w, int h) {
        itemWidth = w;
        itemHeight = h;
        // The size is read only in onCreateViewHolder, so it reaches holders created from then on.
        notifyDataSetChanged();
    }

    public void setNightMode(boolean isNightMode) {
        nightMode = isNightMode;
        // Payload 0 on every position sends each bound row to updateTextColor instead of a full
        // bind.
        notifyItemRangeChanged(0, getItemCount(), 0);
    }

    public static void dispatchPlayerState(HiResAlbumAdapter adapter,PlayerState lastState) {
        adapter.onPlayerStateChanged(lastState);
    }

    private void onPlayerStateChanged(PlayerState lastState) {
        // The state value is not used. A full rebind lets bind recompute each play icon from
        // isPlayingRadio.
        notifyDataSetChanged();
    }

    @Override
    public void clearFragment() {
        PlayerStateManager.getInstance().removePlayerStateListener(this.playerStateListener);
    }

    @Override
    public int getItemCount() {
        return modules.size();
    }

    @Override
    public GarviLin.HiResModule getItem(int position) {
        return modules.get(position);
    }

    public static class AlbumViewHolder extends ItemViewHolder {
        private ImageView coverView;
        private TextView titleView;
        private KwRequestOptions imageOptions;
        private ImageView playButton;
        private ImageView iconView;
        private View container;
        private ImageView badgeView;

        public AlbumViewHolder(View view, KwRequestOptions options, HiResAlbumAdapter.OnPlayClickListener playClickListener) {
            super(view);
            container = (ViewGroup) view.findViewById(R.id.container);
            coverView = view.findViewById(R.id.cover);
            titleView = view.findViewById(R.id.title);
            playButton = view.findViewById(R.id.play);
            badgeView = view.findViewById(R.id.novip_id);
            iconView = view.findViewById(R.id.icon);
            imageOptions = options;
            playButton.setOnClickListener(v -> onPlayClicked(playClickListener, v));
        }

        private void onPlayClicked(HiResAlbumAdapter.OnPlayClickListener listener, View v) {
            // NO_POSITION comes back when the holder has no adapter position, such as during
            // removal, and such taps are ignored.
            int position = getBindingAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                listener.onPlayClick(position);
            }
        }

        /**
         * Sets the title and its accessibility text and loads the cover through Glide, scoped to
         * the fragment. It then picks the on or off play icon by asking PlayerStateManager whether
         * this module's id is playing.
         */
        public void bind(GarviLin.HiResModule module, boolean nightMode, Fragment fragment) {
            ImageView imageView = coverView;
            titleView.setText(module.getName());
            AccessibilityUtil.setContentDescription(itemView, module.getName());
            AccessibilityUtil.announce(TAG, module.getName());
            String url = module.getImageUrl();
            GlideCacheUtil.getFragmentManager(fragment)
                    .load(url)
                    .apply(imageOptions)
                    .into(imageView);
            // updateTextColor at the end of bind keeps or replaces this color.
            ViewBatchUtils.setTextColor(
                    SkinManager.getInstance().getColor(R.color.normal_tab_secondary_folder_list_item_title),
                    titleView
            );
            if (PlayerStateManager.getInstance().isPlayingRadio(module.getId())) {
                playButton.setImageResource(R.drawable.album_arc_play_on);
            } else {
                playButton.setImageResource(R.drawable.album_arc_play_off);
            }
            //默认明亮模式，深色模式重新设置文字颜色
            updateTextColor(nightMode);
        }

        public void updateTextColor(boolean nightMode) {
            //默认明亮模式，深色模式重新设置文字颜色
            if (nightMode) {
                ViewBatchUtils.setTextColor(
                        SkinManager.getInstance().getColor(R.color.normal_tab_secondary_folder_list_item_title),
                        titleView
                );
            } else {
                ViewBatchUtils.setTextColor(
                        SkinManager.getInstance().getColor(R.color.home_tab_module_title_color),
                        titleView
                );
            }
        }
    }

    public interface OnPlayClickListener {
        /**
         * Receives the adapter position of the tapped item.
         */
        void onPlayClick(int position);
    }

    public void setPlayClickListener(HiResAlbumAdapter.OnPlayClickListener listener) {
        this.playClickListener = listener;
    }
}
