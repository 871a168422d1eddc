package ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import app.adapter2.BaseRecyclerAdapter;
import app.cgi.ItemGroup;
import app.image.GlideCacheUtil;

import cn.zenrevik.kwmusiccar.R;

import java.util.List;

/**
 * The items of one recommendation card: cover and title of each; a click hands the card's label,
 * the item and its position to the callback.
 */
public class RecommendItemAdapter extends BaseRecyclerAdapter {
    private final String label;
    private final List<ItemGroup.Track> items;
    private final ItemCallback<ItemGroup.Track> callback;

    public RecommendItemAdapter(String label, List<ItemGroup.Track> items, ItemCallback<ItemGroup.Track> callback) {
        this.label = label;
        this.items = items;
        this.callback = callback;
        setItemClickListener((adapter, position) -> {
            if (this.callback != null && position >= 0 && position < this.items.size()) {
                this.callback.onItemSelected(this.label, this.items.get(position), position);
            }
        });
    }

    @Override
    public ItemGroup.Track getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image_text, parent, false);
        return new ContentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        ContentViewHolder content = (ContentViewHolder) holder;
        ItemGroup.Track track = items.get(position);
        content.getTitleView().setText(track.getAlbum());
        GlideCacheUtil.getContextManager(holder.itemView.getContext()).loadUrl(track.getTitle())
                .apply(GlideCacheUtil.getDefaultOptions()).into(content.getImageView());
    }
}
