/*
 * Base RecyclerView adapter that turns a click on any bound row into a position callback.
 * onBindViewHolder tags each row view with its position and attaches one shared click listener.
 * That listener parses the tag back to an int and passes it, with the adapter, to the listener
 * given to setOnItemClickListener. Subclasses supply getItem and their own item count, and call
 * super.onBindViewHolder so their rows stay clickable.
 */
package cn.zenrevik.kwmusiccar.ui.base;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseKuwoAdapter extends RecyclerView.Adapter<BaseKuwoAdapter.BaseKuwoViewHolder> {

    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(BaseKuwoAdapter adapter, int position);
    }

    public BaseKuwoAdapter() {

    }

    /**
     * Clicks are dropped when no listener is set or the tag does not parse. A null tag becomes the
     * string "null", throws, and leaves position at -1, while a tag of 3 becomes "3" and reports
     * position 3.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (onItemClickListener != null) {
                int position = -1;
                try {
                    position = Integer.parseInt(v.getTag() + "");
                } catch (NumberFormatException ignored) {
                }
                if (position >= 0)
                    onItemClickListener.onItemClick(BaseKuwoAdapter.this, position);
            }
        }
    };

    public static class BaseKuwoViewHolder extends RecyclerView.ViewHolder {

        public BaseKuwoViewHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull BaseKuwoViewHolder holder, int position) {
        // The tag holds the position from the most recent bind, and that is the position a click
        // reports.
        holder.itemView.setTag(position);
        // 设置点击监听
        holder.itemView.setOnClickListener(clickListener);
    }

    @Override
    public int getItemCount() {
        // Returns zero here, so rows only appear when a subclass overrides this count.
        return 0;
    }

    public abstract Object getItem(int index);

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
