/*
 * Base RecyclerView adapter that turns row clicks into OnItemClickListener callbacks carrying the
 * adapter and a position. onBindViewHolder stores the bound position in the row's tag and attaches
 * one shared click listener, which reads that tag back on click. Subclasses must call
 * super.onBindViewHolder to get clicks and must override getItemCount, which returns 0 here.
 */
package app.adapter2;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseRecyclerAdapter extends RecyclerView.Adapter<BaseRecyclerAdapter.ItemViewHolder> {

    /**
     * 点击事件的回调
     */
    public interface OnItemClickListener {
        void onItemClick(BaseRecyclerAdapter adapter, int position);
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public ItemViewHolder(View itemView) {
            super(itemView);
        }
    }

    // 点击事件的处理监听器
    private OnItemClickListener itemClickListener;
    /**
     * The tag is parsed from its string form, so a null tag becomes "null", fails parsing and
     * leaves -1. Only positions of 0 or more reach the listener, and nothing happens while no
     * listener is set.
     */
    protected View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (itemClickListener != null) {
                int position = -1;
                try {
                    position = Integer.parseInt("" + v.getTag());
                } catch (NumberFormatException e) {
                }
                if (position >= 0) {
                    itemClickListener.onItemClick(BaseRecyclerAdapter.this, position);
                }
            }
        }
    };

    @Deprecated
    protected Fragment fragment;

    public BaseRecyclerAdapter() {

    }

    public BaseRecyclerAdapter(Fragment fragment) {
        this.fragment = fragment;
    }

    public Fragment getFragment() {
        return fragment;
    }

    public void clearFragment() {
        fragment = null;
    }

    public void setItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder itemHolder, int position) {
        itemHolder.itemView.setTag(position);
        itemHolder.itemView.setOnClickListener(clickListener);
    }

    public abstract Object getItem(int position);

    @Override
    public int getItemCount() {
        return 0;
    }

}
