/*
 * Shows a single TabEntity view as the only item of a RecyclerView list: getItemCount is fixed at
 * 1, and onCreateViewHolder inflates a frame layout chosen by screen orientation and places the
 * held view inside it. Nothing is bound per position, because the content is attached when the
 * holder is created and getItem has no data to return.
 */
package homeradio;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.homeradio.TabEntity;

import app.adapter2.BaseRecyclerAdapter;

public class HomeRadioAdapter extends BaseRecyclerAdapter {
    private TabEntity contentView;
    /**
     * Frame width in pixels for landscape; 0 keeps the width from the inflated layout.
     */
    private int itemWidth;

    public static class FrameHolder extends ItemViewHolder {
        public FrameHolder(View view) {
            super(view);
        }
    }

    public HomeRadioAdapter(TabEntity tabEntity, int i) {
        this.contentView = tabEntity;
        this.itemWidth = i;
    }

    @Override
    @NonNull
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        boolean isPortraitMode = ScreenUtils.isPortraitMode();
        View inflate = LayoutInflater.from(KwApp.getInstance()).inflate(isPortraitMode ? 2131427677 : 2131427676, viewGroup, false);
        FrameLayout frameLayout = (FrameLayout) inflate.findViewById(R.id.id_Frame);
        // A fixed width is only applied in landscape mode
        if (!isPortraitMode && this.itemWidth != 0) {
            ViewGroup.LayoutParams layoutParams = frameLayout.getLayoutParams();
            layoutParams.width = this.itemWidth;
            frameLayout.setLayoutParams(layoutParams);
        }
        // ViewGroup.addView throws IllegalStateException if the view already has a parent, so the
        // held view can sit in only one created holder at a time.
        frameLayout.addView(this.contentView);
        return new FrameHolder(inflate);
    }

    @Override
    public void onBindViewHolder(BaseRecyclerAdapter.ItemViewHolder itemViewHolder, int i) {
        super.onBindViewHolder(itemViewHolder, i);
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public int getItemCount() {
        return 1;
    }
}
