/*
 * Shows music library categories as cards, each with the category name, a cover image loaded
 * through Glide with rounded corners, and an action icon. The Glide options are built once in the
 * constructor and reused for every bind. The number of rows shown is capped by the limit passed to
 * setSpanCount. setItems and setSelectedPosition each refresh the whole list, and the checked icon
 * follows selectedPosition. A tap on the icon is forwarded to the registered ItemClickListener
 * with this adapter and the row position.
 */
package cn.zenrevik.kwmusiccar.ui.musiclib;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import cn.zenrevik.base.bean.quku.CategoryListInfo;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.util.AccessibilityUtil;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.R;

import app.adapter2.BaseRecyclerAdapter;
import app.image.CornerTransform;
import app.image.GlideCacheUtil;

import java.util.ArrayList;
import java.util.List;

/**
 *音乐库中的适配器
 */
public class MusicLibAdapter extends BaseRecyclerAdapter {
    /**
     * setItems replaces this list with the caller's list reference and does not copy it.
     */
    private List<CategoryListInfo> items = new ArrayList<>();
    /**
     * -1 matches no adapter position, so every icon shows the normal state until
     * setSelectedPosition is called.
     */
    private int selectedPosition = -1;
    private KwRequestOptions requestOptions;
    private ItemClickListener onItemClickListener;
    /**
     * Starts at 0, so the list shows nothing until setSpanCount is called with a positive value.
     */
    private int limit;

    /**
     * requireContext needs the fragment to be attached. The corner radius comes from a dimension
     * resource, so every cover shares the same crop and corner transform.
     */
    public MusicLibAdapter(Fragment fragment) {
        super(fragment);
        Context context = fragment.requireContext();
        int radius = context.getResources().getDimensionPixelOffset(R.dimen.main_view_cover);
        requestOptions = GlideCacheUtil.getDefaultOptions().centerCrop().dontAnimate()
                .transform(new CornerTransform(radius));
    }

    @NonNull
    @Override
    public BaseRecyclerAdapter.ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The layout is picked from the orientation when the holder is created, and an inflated
        // holder keeps that layout afterwards.
        return new MusicLibAdapter.ItemViewHolder(LayoutInflater.from(KwApp.getInstance()).inflate(
                ScreenUtils.isPortraitMode() ? R.layout.adapter_music_lib : R.layout.adapter_music_lib_landscape,
                parent,
                false));
    }

    @Override
    public void onBindViewHolder(BaseRecyclerAdapter.ItemViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        final ItemViewHolder viewHolder = (ItemViewHolder) holder;
        CategoryListInfo item = getItem(position);
        ImageView cover = viewHolder.cover;
        viewHolder.title.setText(item.getName());
        AccessibilityUtil.setContentDescription(viewHolder.itemView, item.getName());
        AccessibilityUtil.setTextAccessible(viewHolder.title);
        String coverUrl = item.getImageUrl();
        GlideCacheUtil.getFragmentManager(fragment).load(coverUrl).apply(requestOptions).into(cover);

        // The icon is reset to normal before the check because holders are recycled; without this,
        // a view reused from the selected row would stay checked.
        viewHolder.actionIcon.setImageResource(R.drawable.ic_car_favor_normal);
        if (position == selectedPosition) {
            viewHolder.actionIcon.setImageResource(R.drawable.ic_car_favor_checked);
        }
        viewHolder.actionIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is captured when the row is bound. setOnItemClickListener must be
                // called before the first tap reaches this line.
                onItemClickListener.onItemClick(MusicLibAdapter.this, viewHolder.actionIcon, position);
            }
        });
    }

    public void setItems(List<CategoryListInfo> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Example: setSelectedPosition(2) rebinds every row, so row 2 shows the checked icon and every
     * other row shows the normal one.
     */
    public void setSelectedPosition(int postion) {
        this.selectedPosition = postion;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Example: 12 items with a limit of 8 gives 8 rows, and a limit of 0 shows nothing.
        int size = items.size();
        return Math.min(size, limit);
    }

    @Override
    public CategoryListInfo getItem(int position) {
        return items.get(position);
    }

    /**
     * This does not notify the list, so a new limit shows only at the next refresh, such as a
     * setItems call.
     */
    public void setSpanCount(int limit) {
        this.limit = limit;
    }

    public void setOnItemClickListener(ItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Both the portrait and the landscape layouts must contain these three view ids.
     */
    public static class ItemViewHolder extends BaseRecyclerAdapter.ItemViewHolder {
        private ImageView cover;
        private TextView title;
        private ImageView actionIcon;

        public ItemViewHolder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.adapter_album_cover);
            title = itemView.findViewById(R.id.adapter_title);
            actionIcon = itemView.findViewById(R.id.adapter_action_icon);
        }
    }

    public interface ItemClickListener {
        void onItemClick(MusicLibAdapter adapter, View view, int position);
    }
}
