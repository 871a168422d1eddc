/*
 * Hosts one caller-supplied TabEntity view as the only list item. On creation it inflates a
 * portrait or landscape frame and can force the frame's width. It then adds the view into the
 * cover_content container, and binding adds nothing more.
 */
package ui.home;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.homeradio.TabEntity;

import app.adapter2.BaseRecyclerAdapter;

public class RadioAdapter extends BaseRecyclerAdapter {
    /**
     * A view can have only one parent, so a second onCreateViewHolder call throws
     * IllegalStateException unless this view was first removed from the earlier frame.
     */
    private TabEntity content;
    private int width;

    public static class RadioViewHolder extends BaseRecyclerAdapter.ItemViewHolder {
        public RadioViewHolder(View view) {
            super(view);
        }
    }

    @Override // app.adapter2.BaseRecyclerAdapter
    public Object getItem(int position) {
        return null;
    }

    @Override // app.adapter2.BaseRecyclerAdapter
    public int getItemCount() {
        return 1;
    }

    public RadioAdapter(TabEntity tabEntity) {
        this(tabEntity, 0);
    }

    /**
     * A width of 0 keeps the width set in the layout file.
     */
    public RadioAdapter(TabEntity tabEntity, int width) {
        this.content = tabEntity;
        this.width = width;
    }

    @Override // app.adapter2.BaseRecyclerAdapter
    @NonNull
    public BaseRecyclerAdapter.ItemViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // Orientation is checked only when a holder is made, so a later switch takes effect only
        // for new holders.
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(ScreenUtils.isPortraitMode() ? R.layout.item_vertical_radio_cover : R.layout.item_horizontal_radio_cover, viewGroup, false);
        FrameLayout frameLayout = (FrameLayout) inflate.findViewById(R.id.cover_content);
        if (this.width != 0) {
            ViewGroup.LayoutParams layoutParams = frameLayout.getLayoutParams();
            layoutParams.width = this.width;
            frameLayout.setLayoutParams(layoutParams);
        }
        frameLayout.addView(this.content);
        return new RadioViewHolder(inflate);
    }

    @Override // app.adapter2.BaseRecyclerAdapter
    public void onBindViewHolder(BaseRecyclerAdapter.ItemViewHolder itemViewHolder, int position) {
        super.onBindViewHolder(itemViewHolder, position);
    }
}
