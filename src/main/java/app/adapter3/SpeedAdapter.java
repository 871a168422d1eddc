/*
 * Lists playback speed choices from a Float array and marks one of them as selected. setSelected
 * stores the index and rebinds every row. onBindViewHolder labels each speed, colours the selected
 * card differently from the others and clears the margins on the last card.
 */
package app.adapter3;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.zenrevik.kwmusiccar.R;

import app.adapter2.BaseRecyclerAdapter;

public class SpeedAdapter extends BaseRecyclerAdapter {

    private final LayoutInflater inflater;
    private Float[] speeds;
    /**
     * Holds an index into speeds, not a speed value; 0 selects the first entry by default.
     */
    private int selected = 0; // index

    private Context context;

    public SpeedAdapter(Context context, Float[] speeds) {
        this.context = context;
        this.speeds = speeds;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        SpeedHolder speedHolder = (SpeedHolder) holder;
        Float speed = getItem(position);
        // The Float is printed with %s, which uses its toString, so 1.5f gives "1.5" and 1.0f
        // gives "1.0" before the suffix.
        speedHolder.label.setText(String.format("%s倍速", speed));

        // The selected row gets font_color_selected on bg_card_selected, and every other row gets
        // font_color_btn_default on bg_card.
        if (position == selected) {
            speedHolder.label.setTextColor(ContextCompat.getColor(context, R.color.font_color_selected));
            speedHolder.label.setBackgroundResource(R.drawable.bg_card_selected);
        } else {
            speedHolder.label.setTextColor(ContextCompat.getColor(context, R.color.font_color_btn_default));
            speedHolder.label.setBackgroundResource(R.drawable.bg_card);
        }

        // 最后一项去掉边距
        if (position == getItemCount() - 1) {
            // This cast requires the label's parent to be a FrameLayout; otherwise it throws
            // ClassCastException.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) speedHolder.label.getLayoutParams();
            layoutParams.setMargins(0, 0, 0, 0);
            speedHolder.label.setLayoutParams(layoutParams);
        }
    }

    @Override
    public int getItemCount() {
        // A null array counts as empty, so no rows are bound.
        return speeds == null ? 0 : speeds.length;
    }

    public void setSelected(int index) {
        selected = index;
        notifyDataSetChanged();
    }

    @Override
    public Float getItem(int position) {
        // There is no bounds check, so the position must lie between 0 and length - 1.
        return speeds[position];
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SpeedHolder(inflater.inflate(R.layout.item_audio_speed, parent, false));
    }


    public static class SpeedHolder extends ItemViewHolder {

        private TextView label;

        public SpeedHolder(View itemView) {
            super(itemView);
            label = itemView.findViewById(R.id.tv_book_tag);
        }
    }

}
