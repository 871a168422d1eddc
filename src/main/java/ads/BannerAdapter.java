/*
 * Feeds banner items to a RecyclerView as an endless loop. With two or more items it reports
 * Integer.MAX_VALUE positions and folds each one back onto the list. Holder creation and view
 * types come from a BannerViewHolderCreator.
 */
package ads;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class BannerAdapter<T> extends RecyclerView.Adapter<BannerViewHolder> {

    private List<T> items;
    private BannerViewHolderCreator creator;
    private OnBannerClickListener clickListener;

    public BannerAdapter(BannerViewHolderCreator creator, List<T> items) {
        this.creator = creator;
        this.items = items;
    }

    /**
     * Folds a looping position onto the list: with 3 items, position 7 gives 7 % 3 = 1. The list
     * must be non-empty; getItemCount returns 0 for a null or empty list, so no position is bound
     * then.
     */
    public int toRealPosition(int position) {
        return (position >= items.size() ? position % items.size() : position);
    }

    @Override
    public void onBindViewHolder(BannerViewHolder holder, int position) {
        final int realPosition = toRealPosition(position);
        holder.bind(items.get(realPosition));
        // The handler is attached at bind time, so only holders bound after setOnItemClickListener
        // report clicks, and they report the real index.
        if (clickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickListener.onItemClick(realPosition);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        if (items == null) {
            return 0;
        }
        // A list of zero or one item is shown as is, without looping.
        return items.size() < 2 ? items.size() : Integer.MAX_VALUE;
    }

    public List<T> getItems(){
        return items;
    }

    @Override
    public BannerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return creator.createViewHolder(parent, viewType);
    }

    public void setOnItemClickListener(OnBannerClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public int getItemViewType(int viewPosition) {
        return creator.getViewType(toRealPosition(viewPosition));
    }

}
