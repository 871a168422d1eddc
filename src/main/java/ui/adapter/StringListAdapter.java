/*
 * Shows strings as selectable rows whose text color and background mark a selection. A row is
 * highlighted when its position equals selectedIndex. While selectedIndex is -1, a row is instead
 * highlighted when its text is in selectedItems. getItem returns the position itself rather than
 * the string.
 */
package ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import app.adapter2.BaseRecyclerAdapter;

import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.kwmusiccar.R;

import java.util.ArrayList;
import java.util.List;

public class StringListAdapter extends BaseRecyclerAdapter {
    private List<String> items;
    private int selectedIndex = -1;
    private List<String> selectedItems = new ArrayList<>();
    private Context context;

    public StringListAdapter(Context context, List<String> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        String item = items.get(position);
        StringViewHolder vh = (StringViewHolder) holder;
        vh.textView.setText(item);
        // A set selectedIndex overrides selectedItems: with selectedIndex 2, only row 2 is
        // highlighted.
        if ((selectedIndex == -1 && selectedItems.contains(item)) || position == selectedIndex) {
            vh.textView.setTextColor(ContextCompat.getColor(context, R.color.global_top_protection_time));
            vh.textView.setBackgroundResource(R.drawable.sp_bg_rect_round_corner_select);
        } else {
            vh.textView.setTextColor(ContextCompat.getColor(context, R.color.global_main_title_color));
            vh.textView.setBackgroundResource(R.drawable.sp_bg_rect_round_corner);
        }
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The layout is chosen when a holder is created, so holders inflated before an orientation
        // change keep their old layout.
        int itemLayoutRes = ScreenUtils.isPortraitMode() ? R.layout.string_list_item_portrait : R.layout.string_list_item;
        View view = LayoutInflater.from(context).inflate(itemLayoutRes, parent, false);

        return new StringViewHolder(view);
    }

    @Override
    public Integer getItem(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class StringViewHolder extends ItemViewHolder {
        private TextView textView;

        public StringViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.txt_title_list_name);
        }
    }

    /**
     * No range check: -1 falls back to the selectedItems rule, and an index past the end
     * highlights nothing. The full refresh clears the old highlight.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        notifyDataSetChanged();
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }
}
