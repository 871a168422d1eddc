/*
 * Same load-more scheme for SongInfoItem rows: the title view shows the item's artist, and the
 * image URL is read from its title. A trailing item whose type is -1 is the loading footer. It is
 * reported as view type -1001, while content rows are -1000.
 */
package ui.adapter;

import android.content.Context;

import app.adapter2.BaseRecyclerAdapter;

import app.cgi.SongInfoItem;

import java.util.ArrayList;

import app.image.GlideCacheUtil;

public class ListLoadMoreAdapter extends BaseLoadMoreAdapter<SongInfoItem> {


    public ListLoadMoreAdapter(Context context) {
        super(context, new ArrayList<SongInfoItem>());
    }

    @Override
    public void onBindViewHolder(BaseRecyclerAdapter.ItemViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        if (holder instanceof ContentViewHolder) {
            ContentViewHolder musicViewHolder = (ContentViewHolder) holder;
            musicViewHolder.getTitleView().setText(getItems().get(position).getArtist());
            String url = getItems().get(position).getTitle();
            GlideCacheUtil.getContextManager(getContext()).loadUrl(url).apply(getImageOptions()).into(musicViewHolder.getImageView());
        }

    }


    @Override
    public int getItemViewType(int position) {
        // an item with type -1 is the loading footer
        if (getItems().get(position).getType() == -1)
            return -1001;
        else return -1000;
    }


    public void addLoadingItem() {
        // Skips adding when the last item already has type -1, so repeated calls leave a single
        // footer.
        if (getItems().size() > 0 && getItems().get(getItems().size() - 1).getType() == -1) return;
        SongInfoItem item = new SongInfoItem();
        item.setType(-1);
        getItems().add(item);
        notifyItemChanged(getItems().size() - 1);
    }

    public void removeLoadingItem() {
        // Removes only a trailing footer; an empty list or a non-footer last item is left as is.
        if(getItems().size()==0)return;
        if(getItems().get(getItems().size()-1).getType()!=-1)return;
        getItems().remove(getItems().size()-1);
        notifyItemChanged(getItems().size()-1);
    }

    public void clearItems() {
        getItems().clear();
        notifyDataSetChanged();
    }
}
