/*
 * Backs a RecyclerView of sound effect entries. Each row shows an icon, the entry's label and its
 * item name. If the UI bridge's factory supplies a holder, that holder is used; otherwise rows
 * come from the default layout, sized by setItemSize. A selected position and a night-mode flag
 * apply to every bind. The icon is marked selected only at the chosen position. Night mode
 * switches the icon resource and sets the text to white instead of black. setItems, setItemSize
 * and setSelectedPosition refresh the whole list, but setNightMode does not.
 */
package app.soundeffect;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.media.R;

import app.adapter2.BaseRecyclerAdapter;
import app.skin.SkinManager;
import app.ui.facade.UiBridge;
import app.ui.item.RaldeRixEntry;

import java.util.List;

public class EffectItemAdapter extends BaseRecyclerAdapter {

    private List<RaldeRixEntry> items;
    /**
     * -1 means nothing is selected, because no row position equals it.
     */
    private int selectedPosition = -1;
    private boolean nightMode;
    private int itemWidth;
    private int itemHeight;

    public EffectItemAdapter() {
        super();
        nightMode = SkinManager.getInstance().isDeepMode();
    }

    public static class EffectItemViewHolder extends ItemViewHolder {
        public ImageView iconView;
        private final TextView labelView;
        private final TextView detailView;

        public EffectItemViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(cn.zenrevik.kwmusiccar.R.id.effect_icon_layout);
            labelView = itemView.findViewById(R.id.icon);
            detailView = itemView.findViewById(R.id.text);
        }
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


        // A custom holder from the UI bridge takes precedence over the default layout
        ItemViewHolder holder = UiBridge.impl.getHolderFactory().createViewHolder(this, parent, viewType);
        if (holder != null) {
            return holder;
        }


        View itemView = LayoutInflater.from(parent.getContext()).inflate(2131427583, parent, false);
        // Sizing applies only when both values are nonzero; otherwise the layout's own sizes stay.
        // E.g. setItemSize(120, 90) sets the row height to 90 and the icon layout to 120 by 90,
        // and leaves the row width unchanged.
        if (itemWidth != 0 && itemHeight != 0) {
            ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.height = itemHeight;
                itemView.setLayoutParams(layoutParams);
            }

            View effectIconLayout = itemView.findViewById(cn.zenrevik.kwmusiccar.R.id.effect_icon_layout);
            ViewGroup.LayoutParams effectIconLayoutLayoutParams = effectIconLayout.getLayoutParams();
            if (effectIconLayoutLayoutParams != null) {
                effectIconLayoutLayoutParams.width = itemWidth;
                effectIconLayoutLayoutParams.height = itemHeight;
                effectIconLayout.setLayoutParams(effectIconLayoutLayoutParams);
            }
        }

        return new EffectItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        RaldeRixEntry item = getItem(position);
        // Binding requires an EffectItemViewHolder, so any holder the bridge factory creates must
        // be of this type.
        EffectItemViewHolder viewHolder = (EffectItemViewHolder) holder;
        viewHolder.iconView.setImageResource(nightMode ? 2131165547
                : 2131165548);
        viewHolder.iconView.setSelected(selectedPosition == position);
        viewHolder.labelView.setText(item.label);
        viewHolder.detailView.setText(item.item.name);
        // One color serves both texts: white in night mode, black otherwise.
        int color = Color.parseColor(nightMode ? "#FFFFFF" : "#000000");
        viewHolder.detailView.setTextColor(color);
        viewHolder.labelView.setTextColor(color);
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public RaldeRixEntry getItem(int position) {
        // Returns null when there are no items. When items exist, an out-of-range position throws
        // from List.get.
        return (items != null && !items.isEmpty()) ? items.get(position)
                : null;
    }

    @Override
    public int getItemCount() {
        // A null list and an empty list both give zero rows.
        return (items != null && !items.isEmpty()) ? items.size() : 0;
    }

    public void setItemSize(int width, int height) {
        itemWidth = width;
        itemHeight = height;
        notifyDataSetChanged();
    }

    public void setItems(List<RaldeRixEntry> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Only stores the flag. Rows already bound keep their old icon and colors until they are bound
     * again.
     */
    public void setNightMode(boolean nightMode) {
        this.nightMode = nightMode;
    }

}
