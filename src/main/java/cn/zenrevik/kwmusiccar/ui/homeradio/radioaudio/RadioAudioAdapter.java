/*
 * Shows radio albums in a RecyclerView and keeps each row's play icon in step with the player. The
 * fragment creates the adapter, appends albums through addItems and sets the play-button listener.
 * onBindViewHolder hands each row's item, the current night flag and its position to
 * RadioItemViewHolder.bind. The constructor registers a RadioAudioPlayerListener with
 * PlayerStateManager, and its state changes come back through dispatchPlayerState and redraw every
 * row. That registration lasts until clearFragment is called.
 */
package cn.zenrevik.kwmusiccar.ui.homeradio.radioaudio;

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

import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.util.ViewBatchUtils;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.mod.playcontrol.PlayerState;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;

import java.util.LinkedList;
import java.util.List;

class RadioAudioAdapter extends BaseRecyclerAdapter {
    private static final String TAG = "b";
    private OnItemClickListener itemClickListener;
    private boolean isNightMode;
    private final PlayerStateManager.PlayerStateListener playerStateListener;

    /**
     * Backing list for getItem and getItemCount; addItems only appends to it, so rows keep the
     * order in which pages arrived.
     */
    private LinkedList<BaseQukuItem> items = new LinkedList<>();

    /**
     * Row holder that looks up its child views once, then fills them again on every bind.
     */
    public class RadioItemViewHolder extends ItemViewHolder {
        private View container;
        private ImageView cover;
        private TextView nameText;
        private ImageView playIcon;
        private ImageView shareIcon;
        private ImageView menuIcon;
        private KwRequestOptions imageOptions;

        public RadioItemViewHolder(View itemView, KwRequestOptions imageOptions) {
            super(itemView);
            this.container = (ViewGroup) itemView.findViewById(R.id.container_layout);
            cover = itemView.findViewById(R.id.album_icon_ic);
            nameText = itemView.findViewById(R.id.album_name_tv);
            playIcon = itemView.findViewById(R.id.play_btn);
            shareIcon = itemView.findViewById(R.id.share_btn);
            menuIcon = itemView.findViewById(R.id.menu_btn);
            this.imageOptions = imageOptions;
        }

        /**
         * Runs on every rebind, so the play or pause icon shows what PlayerStateManager reports at
         * bind time. After a player state change the whole list is rebound, and only the row whose
         * item id isPlayingRadio accepts shows the pause selector.
         */
        public void bind(BaseQukuItem data, boolean isNightMode, final int pos, final OnItemClickListener listener) {
            ImageView coverImage = cover;
            nameText.setText(data.getName());
            // The cover is loaded through the adapter's fragment with the shared corner options,
            // so every cover gets the same rounded corners.
            GlideCacheUtil.getFragmentManager(RadioAudioAdapter.this.fragment)
                    .load(data.getCover())
                    .apply(imageOptions)
                    .into(coverImage);
            ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(isNightMode ? R.color.color_e0e0e0 : R.color.color_333333),
                    nameText);
            // The position is captured when the row is bound: tapping the icon of row 4 calls
            // listener.onItemClick(4), and the fragment resolves that back through getItem(4).
            playIcon.setOnClickListener(v -> RadioItemViewHolder.notifyItemClick(listener, pos, v));
            if (PlayerStateManager.getInstance().isPlayingRadio(data.getItemId())) {
                playIcon.setImageResource(R.drawable.car_item_pause_btn_selector);
            } else {
                playIcon.setImageResource(R.drawable.car_item_play_btn_selector);
            }
        }

        /**
         * Only the position reaches the listener; the clicked view is not passed on.
         */
        private static void notifyItemClick(OnItemClickListener listener, int pos, View v) {
            listener.onItemClick(pos);
        }
    }

    /**
     * Built once in the constructor and shared by every holder created in onCreateViewHolder.
     */
    private KwRequestOptions imageOptions;

    @Override
    public BaseQukuItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public RadioAudioAdapter(Fragment fragment) {
        super(fragment);
        // The corner radius in pixels comes from the mv_thumb_radius dimension of the fragment's
        // context, so the fragment must be attached when the adapter is built.
        int corner = fragment.requireContext().getResources().getDimensionPixelOffset(R.dimen.mv_thumb_radius);
        // Starts from GlideCacheUtil's default options, locks them, then adds a CornerTransform
        // with that radius.
        this.imageOptions = GlideCacheUtil.getDefaultOptions().lock().addTransformation(new CornerTransform(fragment.requireContext(), corner));
        playerStateListener = new RadioAudioPlayerListener(RadioAudioAdapter.this);
        // The manager now holds the listener, and through it this adapter, until clearFragment
        // removes it.
        PlayerStateManager.getInstance().addPlayerStateListener(playerStateListener);
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
        // so that the layout params of the row's root resolve.
        return new RadioItemViewHolder(LayoutInflater.from(KwApp.getInstance())
                .inflate(R.layout.layout_radio_list_item, parent, false), this.imageOptions);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        // Base-class binding runs first, then the radio-specific fields, icon and click handler
        // are filled.
        super.onBindViewHolder(holder, position);
        ((RadioItemViewHolder) holder).bind(getItem(position), isNightMode, position, itemClickListener);
    }

    /**
     * Appends rather than replaces, then redraws the whole list and logs how many items arrived.
     */
    public <T extends BaseQukuItem> void addItems(List<T> list) {
        items.addAll(list);
        LogManager.info(TAG, "setBaseQukuItems " + list.size());
        notifyDataSetChanged();
    }

    /**
     * Redraws only when the flag really changes, so repeated calls with the same mode cost
     * nothing.
     */
    public void setNightMode(boolean nightMode) {
        if (isNightMode != nightMode) {
            isNightMode = nightMode;
            notifyDataSetChanged();
        }
    }

    public void setOnItemClickListener(final OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Static entry point used by RadioAudioPlayerListener to reach the private update method.
     */
    public static void dispatchPlayerState(RadioAudioAdapter adapter, PlayerState state) {
        adapter.onPlayerStateUpdated(state);
    }

    private void onPlayerStateUpdated(PlayerState state) {
        // The state itself is ignored; a full redraw makes each bind query PlayerStateManager
        // again.
        notifyDataSetChanged();
    }

    @Override
    public void clearFragment() {
        PlayerStateManager.getInstance().removePlayerStateListener(playerStateListener);
    }
}
