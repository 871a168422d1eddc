package cn.zenrevik.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Base adapter of the older pages: routes item clicks through one listener, using the bound
 * position stored as the item view's tag.
 */
public abstract class BaseKuwoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(BaseKuwoAdapter adapter, int position);
    }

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

    public void onBindViewHolder(BaseKuwoViewHolder holder, int position) {
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(clickListener);
    }

    public abstract Object getItem(int index);

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
