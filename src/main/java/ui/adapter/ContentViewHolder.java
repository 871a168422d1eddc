package ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.adapter2.BaseRecyclerAdapter;

import cn.zenrevik.kwmusiccar.R;

/**
 * Row of a load-more list: a cover and a title.
 */
public class ContentViewHolder extends BaseRecyclerAdapter.ItemViewHolder {
    private final ImageView imageView;
    private final TextView titleView;

    public ContentViewHolder(View itemView) {
        super(itemView);
        imageView = itemView.findViewById(R.id.image_text_adapter_cover);
        titleView = itemView.findViewById(R.id.image_text_adapter_title);
    }

    public ImageView getImageView() {
        return imageView;
    }

    public TextView getTitleView() {
        return titleView;
    }
}
