/*
 * Pages PlaylistItem rows into a load-more list. Content rows show the title and load the image
 * whose URL is read from the item's summary, using the base class's image options. A trailing item
 * with start time -1 is the loading footer, which addLoadingItem and removeLoadingItem put on and
 * take off the end.
 */
package ui.adapter;

import android.content.Context;

import app.adapter2.BaseRecyclerAdapter;

import app.cgi.PlaylistItem;

import java.util.ArrayList;

import app.image.GlideCacheUtil;

public class ChapterLoadMoreAdapter extends BaseLoadMoreAdapter<PlaylistItem> {


    public ChapterLoadMoreAdapter(Context context) {
        super(context, new ArrayList<PlaylistItem>());
    }

    @Override
    public void onBindViewHolder(BaseRecyclerAdapter.ItemViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        if (holder instanceof ContentViewHolder) {
            ContentViewHolder musicViewHolder = (ContentViewHolder) holder;
            musicViewHolder.getTitleView().setText(getItems().get(position).getTitle());
            String url = getItems().get(position).getSummary();
            GlideCacheUtil.getContextManager(getContext()).loadUrl(url).apply(getImageOptions()).into(musicViewHolder.getImageView());
        }

    }


    @Override
    public int getItemViewType(int position) {
        // an item with start time -1 is the loading footer
        if (getItems().get(position).getStartTime() == -1)
            return -1001;
        else return -1000;
    }


    public void addLoadingItem() {
        // Keeps at most one footer. With 20 rows, the first call adds the footer at index 20, and
        // a second call returns early.
        if (getItems().size() > 0 && getItems().get(getItems().size() - 1).getStartTime() == -1) return;
        PlaylistItem item = new PlaylistItem();
        item.setStartTime(-1);
        getItems().add(item);
        notifyItemChanged(getItems().size() - 1);
    }

    public void removeLoadingItem() {
        // Does nothing on an empty list or when the last item is not the footer.
        if(getItems().size()==0)return;
        if(getItems().get(getItems().size()-1).getStartTime()!=-1)return;
        getItems().remove(getItems().size()-1);
        notifyItemChanged(getItems().size()-1);
    }

    public void clearItems() {
        getItems().clear();
        notifyDataSetChanged();
    }
}
