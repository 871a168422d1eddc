package ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import app.adapter2.BaseRecyclerAdapter;
import app.image.GlideCacheUtil;

import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.kwmusiccar.R;

import java.util.List;

/**
 * A list that is loaded page by page. Subclasses give view type -1001 to the trailing loading row
 * and bind the content rows (ContentViewHolder).
 */
public abstract class BaseLoadMoreAdapter<T> extends BaseRecyclerAdapter {
    private static final int TYPE_LOADING = -1001;

    private final Context context;
    private final List<T> items;
    private final KwRequestOptions imageOptions = GlideCacheUtil.getDefaultOptions();

    public BaseLoadMoreAdapter(Context context, List<T> items) {
        this.context = context;
        this.items = items;
    }

    public Context getContext() {
        return context;
    }

    public List<T> getItems() {
        return items;
    }

    public KwRequestOptions getImageOptions() {
        return imageOptions;
    }

    /**
     * Replaces the list with the first page.
     */
    public void setItems(List<T> newItems) {
        items.clear();
        if (newItems != null) {
            items.addAll(newItems);
        }
        notifyDataSetChanged();
    }

    /**
     * Appends the next page.
     */
    public void addItems(List<T> newItems) {
        if (newItems == null || newItems.isEmpty()) {
            return;
        }
        int start = items.size();
        items.addAll(newItems);
        notifyItemRangeInserted(start, newItems.size());
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == TYPE_LOADING) {
            return new ItemViewHolder(inflater.inflate(R.layout.item_refresh_footer, parent, false));
        }
        return new ContentViewHolder(inflater.inflate(R.layout.item_image_text, parent, false));
    }
}
