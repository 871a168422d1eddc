/*
 * Shows a row of sound-effect images and marks at most one of them as selected. setItems replaces
 * the data and setSelectedPosition moves the mark. Both rebind every row, and onBindViewHolder
 * sets each image's selected state by comparing its position with selectedPosition.
 */
package cn.zenrevik.kwmusiccar.ui.soundeffect;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoAdapter;
import cn.zenrevik.kwmusiccar.ui.bean.GalaxySoundEffectItem;

import java.util.List;

public class GalaxySoundEffectAdapter extends BaseKuwoAdapter {

    private List<GalaxySoundEffectItem> items;

    /**
     * -1 matches no adapter position, so no image is marked until setSelectedPosition is called.
     */
    private int selectedPosition = -1;

    @Override
    public void onBindViewHolder(BaseKuwoViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        // Non-null here because getItemCount returns 0 for a null or empty list, so no row is
        // bound in that case.
        GalaxySoundEffectItem item = getItem(position);
        GalaxySoundEffectViewHolder effectHolder = (GalaxySoundEffectViewHolder) holder;
        effectHolder.image.setImageResource(item.drawableRid);
        // Exactly one row, the one whose position equals selectedPosition, gets the selected
        // state; every other row is cleared on rebind.
        effectHolder.image.setSelected(selectedPosition == position);

    }

    @Override
    public GalaxySoundEffectItem getItem(int position) {
        // Returns null for a null or empty list; any other out-of-range index is passed to
        // List.get.
        if (items == null || items.isEmpty())
            return null;
        return items.get(position);
    }

    @Override
    public BaseKuwoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_galaxy_sound_effect, parent, false);
        return new GalaxySoundEffectViewHolder(view);
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        // A full rebind is needed because both the old and the new selected rows must be redrawn.
        notifyDataSetChanged();
    }

    public void setItems(List<GalaxySoundEffectItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        if (items == null || items.isEmpty())
            return 0;
        return this.items.size();
    }

    public static class GalaxySoundEffectViewHolder extends BaseKuwoViewHolder {

        public ImageView image;

        public GalaxySoundEffectViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.img);

        }
    }
}
