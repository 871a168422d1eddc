/*
 * Shows effect categories as a row of selectable text tags, one per category. Position 0 always
 * shows the fixed label "热" in place of its category's name; every other position shows the
 * category name. The selected index starts at 0 and sets each tag view's selected state on bind.
 * In day mode, each holder gets a color list that makes the text yellow when selected and
 * translucent black when not. In night mode, no color list is set.
 */
package app.soundeffect;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.adapter2.BaseRecyclerAdapter;
import app.caraudio.EffectCategory;
import app.skin.SkinManager;

import cn.zenrevik.kwmusiccar.R;

import java.util.List;

public class HotTagAdapter extends BaseRecyclerAdapter {

    /**
     * Starting at 0 means the fixed first tag is selected until setSelectedIndex changes it.
     */
    private int selectedIndex = 0;
    private Context context;
    private List<EffectCategory> tags;

    public HotTagAdapter(Context context, List<EffectCategory> tags) {
        super();
        this.context = context;
        this.tags = tags;
    }

    public static class HotTagViewHolder extends ItemViewHolder {

        private static final int selectedColor = Color.parseColor("#FFDB32");
        private static final int normalColor = Color.parseColor("#66000000");

        private TextView textView;

        public HotTagViewHolder(View itemView) {
            super(itemView);
            boolean nightMode = SkinManager.getInstance().isDeepMode();

            textView = (TextView) itemView.findViewById(R.id.tv_hot_tag);

            ColorStateList colorStateList;
            if (!nightMode) {
                // Colors pair with states by index: the first state (not selected) uses
                // normalColor and the second (selected) uses selectedColor.
                int[] intArray = new int[]{normalColor, selectedColor};
                int[][] states = new int[][]{
                        new int[]{-android.R.attr.state_selected},
                        new int[]{android.R.attr.state_selected}};
                colorStateList = new ColorStateList(states, intArray);
                textView.setTextColor(colorStateList);
            }

        }
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null root, so the layout's own root layout parameters from XML are not
        // applied.
        return new HotTagViewHolder(View.inflate(context, 2131427602, null));
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        HotTagViewHolder hotTagViewHolder = (HotTagViewHolder) holder;

        if (position == 0) {
            hotTagViewHolder.textView.setText("热");
        } else {
            // Concatenating with an empty string turns a null name into the text "null" instead of
            // throwing.
            hotTagViewHolder.textView.setText("" + tags.get(position).getName());
        }

        // Every bind sets the selected state both ways, so a recycled view never keeps a stale
        // highlight.
        if (selectedIndex == position) {
            hotTagViewHolder.textView.setSelected(true);
        } else {
            hotTagViewHolder.textView.setSelected(false);
        }
    }

    public void setSelectedIndex(int position) {
        this.selectedIndex = position;
        notifyDataSetChanged();
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setTags(List<EffectCategory> tags) {
        this.tags = tags;
        notifyDataSetChanged();
    }


    @Override
    public Object getItem(int position) {
        return tags.get(position);
    }

    @Override
    public int getItemCount() {
        // tags must not be null, because this method and getItem read it directly.
        return tags.size();
    }

}
