/*
 * Shows a capped list of billboard entries as rounded cover images with a play button,
 * highlighting one selected row. setItems copies the given list, setMaxCount caps how many rows
 * show, and setSelectedPosition picks the highlighted row. setItems and setSelectedPosition redraw
 * all rows through notifyDataSetChanged, while setMaxCount does not redraw. Taps on a play button
 * go straight to the listener from setClickListener, so it has to be set before rows can be
 * tapped.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import app.adapter2.BaseRecyclerAdapter;
import app.image.CornerTransform;
import app.image.GlideCacheUtil;
import cn.zenrevik.base.bean.quku.BillboardInfo;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.util.AccessibilityUtil;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.R;

import java.util.ArrayList;
import java.util.List;

public class BillboardAdapter extends BaseRecyclerAdapter {

    private int viewType;
    private KwRequestOptions imageOptions;
    private BillboardClickListener clickListener3;
    private int maxCount;
    /**
     * -1 means no row is highlighted, since positions start at 0.
     */
    private int selectedPosition = -1;
    /**
     * Owned copy filled by setItems, so the caller's list can change afterwards without affecting
     * the rows shown.
     */
    private List<BillboardInfo> items = new ArrayList<>();

    public BillboardAdapter(Fragment fragment, int viewType) {
        super(fragment);
        this.viewType = viewType;
        // Corner radius for the cover images, in pixels.
        int radius = fragment.getContext().getResources().getDimensionPixelOffset(R.dimen.kwds_44px);
        // Options are built once and locked, then reused by every bind, so each cover gets the
        // same center crop and rounded corners.
        imageOptions = GlideCacheUtil.getDefaultOptions()
                .centerCrop()
                .lock()
                .addTransformation(new CornerTransform(radius));
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);

        final BillboardViewHolder holder1 = (BillboardViewHolder) holder;
        final BillboardInfo item = getItem(position);
        ImageView coverView = holder1.coverView;
        holder1.titleView.setText(item.getName());
        // The title text is set but hidden; the name still reaches screen readers through the item
        // description below.
        holder1.titleView.setVisibility(View.GONE);

        AccessibilityUtil.setItemDescription(holder1.itemView, item.getName());

        String cover = item.getCover();
        GlideCacheUtil.getFragmentManager(this.fragment).loadUrl(cover).apply(imageOptions).into(coverView);
        // the selected item shows the highlighted play icon
        holder1.playButton.setImageResource(2131492906);
        if (position == selectedPosition) {
            holder1.playButton.setImageResource(2131492905);
        }
        holder1.playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is the one captured at bind time; the listener receives this
                // adapter, the button and that position.
                clickListener3.onItemPlayClick(BillboardAdapter.this, holder1.playButton, position);
            }
        });
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        // Redraws every row so the old highlight is cleared and the new one set; moving the
        // selection from 2 to 5 rebinds both rows.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int id;
        // Portrait and landscape screens inflate different item layouts; the choice is made when a
        // holder is created and holds for that holder's lifetime.
        if (ScreenUtils.isPortraitMode()) {
            id = 2131427629;
        } else {
            id = 2131427628;
        }
        LayoutInflater inflater = LayoutInflater.from(KwApp.getInstance());
        View view = inflater.inflate(id, parent, false);
        return new BillboardViewHolder(view);
    }

    public static class BillboardViewHolder extends BaseRecyclerAdapter.ItemViewHolder {

        private ImageView coverView;
        private TextView titleView;
        private ImageView playButton;

        public BillboardViewHolder(View itemView) {
            super(itemView);
            coverView = itemView.findViewById(R.id.billboard_item_coverView);
            titleView = itemView.findViewById(R.id.billboard_item_title_textView);
            playButton = itemView.findViewById(R.id.billboard_item_playbutton);
        }
    }

    public interface BillboardClickListener {
        void onItemPlayClick(BillboardAdapter adapter, View v, int position);
    }

    public void setItems(List<BillboardInfo> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Rows shown are the smaller of the list size and the cap, so 12 items with a cap of 6
        // give 6 rows; with maxCount left at its default 0, no rows show.
        return Math.min(this.items.size(), this.maxCount);
    }


    @Override
    public BillboardInfo getItem(int position) {
        return this.items.get(position);
    }

    public void setMaxCount(int maxCount) {
        // Does not redraw by itself, so a new cap shows only on the next refresh, such as the one
        // from setItems.
        this.maxCount = maxCount;
    }

    public void setClickListener(BillboardClickListener listener) {
        this.clickListener3 = listener;
    }

}
