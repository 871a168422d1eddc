/*
 * Shows a fixed array of index strings as a selectable list, one text row per entry. For each row
 * an adapter hook may take over binding. Otherwise the row gets a skin-based text colour and
 * accessibility text, plus a highlighted background when it matches the selected position. The
 * alternate flag, fixed at construction, picks both the row layout and the selected-row background
 * drawable, and setSelectedPosition redraws every row so the highlight moves.
 */
package app.adapter;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.adapter2.BaseRecyclerAdapter;
import app.skin.SkinManager;
import app.ui.facade.UiBridge;
import cn.zenrevik.base.util.AccessibilityUtil;
import cn.zenrevik.base.util.ViewBatchUtils;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.R;

public class IndexAdapter extends BaseRecyclerAdapter {
    private String[] items;
    /**
     * Row to highlight; it starts at 0, so the first entry is highlighted until
     * setSelectedPosition is called, and a value outside 0..count-1 highlights nothing.
     */
    private int selectedPosition;
    private boolean alternate;

    public IndexAdapter(String[] items) {
        // Uses the standard layout and the round-border selected background.
        this(items, false);
    }

    public IndexAdapter(String[] items, boolean alternate) {
        this.items = items;
        this.alternate = alternate;
    }

    @Override
    public String getItem(int position) {
        return this.items[position];
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The alternate flag picks the row layout; inflation goes through the application instance
        // rather than the parent's context.
        View view = LayoutInflater.from(KwApp.getInstance()).inflate(this.alternate ? R.layout.index_alternate_item_layout : R.layout.index_item_layout, parent, false);
        return new IndexViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // When the hook returns true it has bound the row itself, and all the default binding
        // below is skipped.
        if (!UiBridge.impl.adapterHook().bindViewHolder(IndexAdapter.this, holder, position)) {
            IndexViewHolder vh = (IndexViewHolder) holder;
            String index = this.getItem(position);

            if (SkinManager.getInstance().isDeepMode()) {
                ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(R.color.kw_common_cl_deep_select), vh.textView);
            }else {
                ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(R.color.kw_common_cl_h_gray), vh.textView);
            }


            vh.textView.setText(index);
            AccessibilityUtil.setContentDescription(vh.itemView, index);
            AccessibilityUtil.applyAccessibility(vh.textView);
            AccessibilityUtil.log("IndexAdapter", index);

            // The selected row gets a bordered background and h_gray text whatever the skin mode,
            // overriding the deep-mode colour set just above.
            if (position == this.selectedPosition) {
                Drawable itemBackground;
                if (alternate) {
                    itemBackground = SkinManager.getInstance().getDrawable(R.drawable.category_select_border_bg_portrait);
                } else {
                    itemBackground = SkinManager.getInstance().getDrawable(R.drawable.category_select_round_border_bg);
                }
                vh.itemView.setBackground(itemBackground);

                ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(R.color.kw_common_cl_h_gray), vh.textView);

            } else {
                // Resets the background to transparent (0) so a recycled holder that was
                // previously selected loses its highlight.
                vh.itemView.setBackgroundColor(0);
            }
        }
    }

    @Override
    public int getItemCount() {
        return this.items.length;
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        // Rebinds every row because both the previously selected row and the new one must change.
        this.notifyDataSetChanged();
    }

    public static class IndexViewHolder extends ItemViewHolder {
        public TextView textView;

        public IndexViewHolder(View v) {
            super(v);

            this.textView = v.findViewById(R.id.index_item_text);
        }
    }
}
