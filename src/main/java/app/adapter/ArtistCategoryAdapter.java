/*
 * Shows artist categories as circular cover tiles with a title, capped at a maximum row count. The
 * cap starts at 0, so no rows appear until setMaxCount is given a positive value. setMaxCount does
 * not notify, so a new cap shows only on the next refresh, such as setCategories. The row layout
 * follows the screen orientation at the time each holder is created.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import cn.zenrevik.base.bean.quku.ArtistCategoryInfo;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.util.AccessibilityUtil;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.R;

import app.adapter2.BaseRecyclerAdapter;
import app.image.GlideCacheUtil;
import app.log.LogManager;

import java.util.ArrayList;
import java.util.List;

public class ArtistCategoryAdapter extends BaseRecyclerAdapter {

    private int maxCount;

    private List<ArtistCategoryInfo> categories = new ArrayList<>();

    private KwRequestOptions options;

    public ArtistCategoryAdapter(Fragment fragment) {
        super(fragment);
        // While loading and on error, covers fall back to the category icon.
        options = GlideCacheUtil.getDefaultOptions()
                                .placeholder(R.drawable.kwminimediacontrol_icon_singerpic_type)
                                .error(R.drawable.kwminimediacontrol_icon_singerpic_type)
                                .circleCrop();
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        ArtistCategoryViewHolder viewHolder = (ArtistCategoryViewHolder) holder;
        ArtistCategoryInfo item = getItem(position);
        ImageView imageView = viewHolder.image;
        viewHolder.title.setText(item.getTitle());

        // The row carries the spoken title and the title view is excluded, so the title is read
        // once.
        AccessibilityUtil.setContentDescription(viewHolder.itemView, item.getTitle());
        AccessibilityUtil.excludeFromAccessibility(viewHolder.title);
        AccessibilityUtil.logDescription("ArtistTyeAdapter", item.getTitle());

        String url = item.getCoverUrl();
        GlideCacheUtil.getFragmentManager(fragment)
                .loadUrl(url)
                .apply(options)
                .into(imageView);
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layoutRes;
        if (ScreenUtils.isPortraitMode()) {
            layoutRes = R.layout.kwminimediacontrol_rv_item_artist_category_portrait;
        } else {
            layoutRes = R.layout.kwminimediacontrol_rv_item_artist_category_normal;
        }
        final View itemView = LayoutInflater.from(KwApp.getInstance())
                .inflate(layoutRes, parent, false);
        return new ArtistCategoryViewHolder(itemView);
    }

    /**
     * Keeps the caller's list by reference; a null list throws at the size log.
     */
    public void setCategories(List<ArtistCategoryInfo> categories) {
        this.categories = categories;
        LogManager.debug("ArtistTyeAdapter", "setData " + categories.size());
        notifyDataSetChanged();
    }

    @Override
    public ArtistCategoryInfo getItem(int position) {
        return categories.get(position);
    }

    @Override
    public int getItemCount() {
        // For example, 12 categories with maxCount 8 give 8 rows, and 5 categories give 5 rows.
        // Rows past the cap are never bound.
        return Math.min(categories.size(), maxCount);
    }

    public static class ArtistCategoryViewHolder extends ItemViewHolder {
        private ImageView image;
        private TextView title;

        public ArtistCategoryViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            title = itemView.findViewById(R.id.category_title);
        }
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }
}
