/*
 * Base banner holder: its constructor calls bindViews before subclass constructor bodies and field
 * initializers run, and bind receives each item.
 */
package ads;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class BannerViewHolder<T> extends RecyclerView.ViewHolder {

    public BannerViewHolder(View itemView) {
        super(itemView);
        bindViews(itemView);
    }

    public abstract void bindViews(View itemView);

    public abstract void bind(T data);

}
