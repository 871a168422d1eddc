/*
 * Shows categories as tiles, each with a cover, a title and a label icon. Every image loads
 * through Glide with both an image transform and a rounded-corner transform. The category list is
 * passed in once and read on every count and bind. setItemSize fixes the tile size for views
 * created afterwards. Each bind also makes the tile's accessibility description the category name.
 */
package app.adapter;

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
import app.transform.ImageTransform;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.quku.CategoryListInfo;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.util.AccessibilityUtil;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.R;

/**
 * 歌单的分类列表
 */
public class ClassifiedSongListAdapter extends BaseRecyclerAdapter {
    /**
     * Held by reference, not copied. Changes to it appear on the next count or bind.
     */
    private final KwList<CategoryListInfo> categories;
    private final KwRequestOptions options;
    private int itemWidth;
    private int itemHeight;

    
    public ClassifiedSongListAdapter(Fragment fragment, KwList<CategoryListInfo> categories) {
        super(fragment);
        this.categories = categories;
        int radius = fragment.requireContext().getResources().getDimensionPixelOffset(R.dimen.dimen_radius_8);
        // Both transforms are added in one call on a copy of the default options. The corner
        // radius comes from the dimen_radius_8 resource, in pixels.
        options= GlideCacheUtil.getDefaultOptions().copy()
                .transforms(new ImageTransform(), new CornerTransform(fragment.requireContext(), radius));
    }
    
    @Override
    public void onBindViewHolder(ItemViewHolder viewHolder, int position) {
        super.onBindViewHolder(viewHolder, position);
        // The type check means a holder of any other type is left untouched.
        if (viewHolder instanceof CategoryViewHolder) {
            CategoryViewHolder holder = (CategoryViewHolder) viewHolder;
            CategoryListInfo item = getItem(position);
            // getItem returns null when the categories or their inner list are null. The bind then
            // stops and leaves the tile as it was.
            if (item == null) {
                return;
            }                

            ImageView cover = holder.cover;
            holder.title.setText(item.getName());
            String url = item.getImageUrl();

            GlideCacheUtil.getFragmentManager(fragment)
                    .loadUrl(url).apply(options).into(cover);

            // The label icon is a fixed drawable loaded with the same options, so it gets the same
            // transforms as the cover.
            GlideCacheUtil.getFragmentManager(fragment)
                    .loadResource(R.drawable.category_icon_classify_songlist_label)
                    .apply(options).into(holder.icon);


            // The whole tile is announced with the category name. The title is excluded from
            // accessibility so the name is not read twice.
            AccessibilityUtil.setContentDescription(holder.itemView, item.getName());
            AccessibilityUtil.disableAccessibility(holder.title);
            AccessibilityUtil.log("ClassifiedSongListAdapter", item.getName());
        }
    }

    @Override
    public CategoryListInfo getItem(int position) {
        if (this.categories == null || this.categories.getList() == null) {
            return null;
        }

        return this.categories.getList().get(position);
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(KwApp.getInstance()).inflate(R.layout.category_item_classify_songlist, parent, false);
        // Both sizes must be nonzero, or the layout's own size is kept. The size is set only when
        // a view is created, so holders that already exist keep their old size.
        if(itemWidth != 0 && itemHeight != 0){
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.width = itemWidth;
                layoutParams.height = itemHeight;
                view.setLayoutParams(layoutParams);
            }
        }
        return new CategoryViewHolder(view);
    }
    
    /**
     * The refresh rebinds the rows, but only views inflated after this call take the new size.
     */
    public void setItemSize(int itemWidth, int itemHeight) {
        this.itemWidth = itemWidth;
        this.itemHeight = itemHeight;
        notifyDataSetChanged();
    }

    @Override    
    public int getItemCount() {
        // The count reads the inner list directly.
        return this.categories.getList().size();
    }

    public static class CategoryViewHolder extends ItemViewHolder {
        private ImageView cover;
        private TextView title;
        private ImageView icon;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.cover);
            title = itemView.findViewById(2131231950);
            icon = itemView.findViewById(R.id.icon);
        }
    }
}
