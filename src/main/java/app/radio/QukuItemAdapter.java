/*
 * RecyclerView adapter that shows BaseQukuItem entries with a cover, a title and a play/stop icon.
 * On construction it registers a PlayStateListener with PlayerStateManager, and clearFragment()
 * removes it. Each player state change triggers a full rebind, so the current item's icon follows
 * playback. Items are added only through addItems(). setItemSize() changes how rows are created,
 * and setShowDetail() changes how they are bound.
 */
package app.radio;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.util.AccessibilityUtil;
import cn.zenrevik.base.util.ViewBatchUtils;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.mod.playcontrol.PlayerState;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;
import cn.zenrevik.service.PlayProxy;

import app.adapter2.BaseRecyclerAdapter;
import app.image.GlideCacheUtil;
import app.log.LogManager;
import app.player5.ServiceHub;
import app.skin.SkinManager;
import app.ui.facade.UiBridge;

import java.util.LinkedList;
import java.util.List;

public class QukuItemAdapter extends BaseRecyclerAdapter {
    private static final String TAG = "b";
    private boolean showDetail;
    /**
     * Backing list; this class only appends to it and never removes items.
     */
    private LinkedList<BaseQukuItem> items = new LinkedList<>();
    /**
     * Shared by every holder: the radio icon shows while a cover loads and when loading fails.
     */
    private KwRequestOptions requestOptions = GlideCacheUtil.getDefaultOptions().placeholder(R.drawable.icon_radio).error(R.drawable.icon_radio).build();
    /**
     * Kept in a field so the same instance can be removed in clearFragment().
     */
    private final PlayerStateManager.PlayerStateListener playerStateListener = new PlayStateListener(this);
    /**
     * 0 means no size override; both width and height must be non-zero for onCreateViewHolder() to
     * apply them.
     */
    private int itemWidth;
    private int itemHeight;

    public QukuItemAdapter(Fragment fragment) {
        super(fragment);
        // Registration lasts until clearFragment(); until then the manager reaches this adapter
        // through the listener.
        PlayerStateManager.getInstance().addStateListener(this.playerStateListener);
    }

    @Override
    public void onBindViewHolder(BaseRecyclerAdapter.ItemViewHolder viewHolder, int position) {
        super.onBindViewHolder(viewHolder, position);
        ((ItemViewHolder) viewHolder).bind(getItem(position), showDetail);
    }

    @NonNull
    @Override
    public BaseRecyclerAdapter.ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The size override applies only when the UI bridge asks for custom item sizes.
        if (UiBridge.INSTANCE.isCustomItemSize()) {
            View view = LayoutInflater.from(KwApp.getInstance()).inflate(R.layout.qku_item_layout, parent, false);
            ItemViewHolder cvh = new ItemViewHolder(view, requestOptions);

            if (itemWidth != 0 && itemHeight != 0) {
                // Padding is cleared on the row and its container so the given width and height
                // make up the whole item.
                view.setPadding(0, 0, 0, 0);
                ViewGroup.LayoutParams lp = view.getLayoutParams();
                if (lp != null) {
                    lp.width = itemWidth;
                    view.setLayoutParams(lp);
                }

                // Sizes are set only when a holder is created and bind() never changes them, so
                // holders created before setItemSize() keep their earlier size.
                View container = cvh.container;
                if (container != null) {
                    container.setPadding(0, 0, 0, 0);
                    ViewGroup.LayoutParams colp = container.getLayoutParams();
                    if (colp != null) {
                        colp.width = itemWidth;
                        colp.height = itemHeight;
                        container.setLayoutParams(colp);
                    }
                }
            }
            return cvh;
        }
        return new ItemViewHolder(LayoutInflater.from(KwApp.getInstance()).inflate(R.layout.qku_item_layout, parent, false), requestOptions);
    }

    /**
     * Appends to the existing items instead of replacing them, then rebinds the whole list.
     */
    public <T extends BaseQukuItem> void addItems(List<T> baseQukuItems) {
        items.addAll(baseQukuItems);
        LogManager.info(TAG, "setBaseQukuItems " + baseQukuItems.size());
        notifyDataSetChanged();
    }

    public void setItemSize(int itemWidth, int itemHeight) {
        this.itemWidth = itemWidth;
        this.itemHeight = itemHeight;
        notifyDataSetChanged();
    }

    public void setShowDetail(boolean showDetail) {
        // Refreshes only on a real change, because the flag switches title color and icon variant
        // for every row.
        if (this.showDetail != showDetail) {
            this.showDetail = showDetail;
            notifyDataSetChanged();
        }
    }

    /**
     * Static entry point that lets PlayStateListener reach the private onStateChanged().
     */
    public static void dispatchState(QukuItemAdapter adapterb, PlayerState playerState) {
        adapterb.onStateChanged(playerState);
    }

    private void onStateChanged(PlayerState playerState) {
        // The state is not inspected; rebinding all rows lets bind() recompute each play icon.
        notifyDataSetChanged();
    }

    @Override
    public void clearFragment() {
        PlayerStateManager.getInstance().removeStateListener(this.playerStateListener);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public BaseQukuItem getItem(int position) {
        // position comes from RecyclerView and must lie within 0 to getItemCount() - 1.
        return items.get(position);
    }

    public class ItemViewHolder extends BaseRecyclerAdapter.ItemViewHolder {
        private View container;
        private ImageView coverImage;
        private TextView titleText;
        private ImageView moreButton;
        private ImageView playStateIcon;
        private ImageView menuIcon;
        private KwRequestOptions options;

        public ItemViewHolder(View view, KwRequestOptions requestOptions) {
            super(view);
            this.container = (ViewGroup) view.findViewById(R.id.qku_item_layout);
            this.coverImage = view.findViewById(R.id.qku_cover_image);
            this.titleText = view.findViewById(R.id.qku_title);
            this.moreButton = view.findViewById(R.id.radio_more);
            this.playStateIcon = view.findViewById(R.id.play_state_icon);
            this.menuIcon = view.findViewById(R.id.qku_item_menu);
            this.options = requestOptions;
        }

        public void bind(BaseQukuItem qukuItem, boolean isDetail) {
            ImageView cover = coverImage;
            titleText.setText(qukuItem.getName());
            // The item name also serves as the row's accessibility description.
            AccessibilityUtil.setContentDescription(itemView, qukuItem.getName());
            AccessibilityUtil.setImportance(titleText, 1);
            String coverUrl = qukuItem.getCoverUrl();
            GlideCacheUtil.getFragmentManager(QukuItemAdapter.this.fragment).loadUrl(coverUrl).apply(options).into(cover);
            // Detail mode uses the main title color; otherwise the sub title color is used.
            ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(isDetail ? R.color.skin_main_title_color : R.color.skin_sub_title_color), titleText);

            // Shows the stop icon only when this item is current and the status is PLAYING or
            // BUFFERING; a current item in any other status shows the start icon.
            if (PlayerStateManager.getInstance().isCurrentItem(qukuItem.getItemId())
                    && (ServiceHub.getNetworkInfo().getStatus() == PlayProxy.Status.PLAYING
                    || ServiceHub.getNetworkInfo().getStatus() == PlayProxy.Status.BUFFERING)) {
                playStateIcon.setImageResource(isDetail ? R.drawable.radio_list_item_stop_detail : R.drawable.radio_list_item_stop);
            } else {
                playStateIcon.setImageResource(isDetail ? R.drawable.radio_list_item_start_detail : R.drawable.radio_list_item_start);
            }
        }
    }
}
