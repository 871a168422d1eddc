/*
 * Shows NamedCountItem names as a single-selection list; the selected row takes a skin drawable
 * and the skin's selected text color. Colors and the drawable are read from SkinManager at each
 * bind, so a rebind picks up the current skin. setSelectedPosition moves the highlight by
 * refreshing every row.
 */
package ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import app.adapter2.BaseRecyclerAdapter;

import app.cgi.NamedCountItem;

import app.skin.SkinManager;

import cn.zenrevik.base.util.ViewBatchUtils;
import cn.zenrevik.kwmusiccar.R;

import java.util.List;

public class TextItemAdapter extends BaseRecyclerAdapter {
    private final Context context;
    private List<NamedCountItem> items;
    /**
     * Starts at 0 as an int field, so the first row shows as selected until setSelectedPosition is
     * called.
     */
    private int selectedPosition;

    public TextItemAdapter(Fragment fragment, List<NamedCountItem> items) {
        super(fragment);
        this.items = items;
        // Read once here; Fragment.getContext() returns null when the fragment is not attached,
        // and inflating rows needs this context.
        context = fragment.getContext();
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        TextViewHolder textHolder = (TextViewHolder) holder;
        NamedCountItem namedCountItem = (NamedCountItem) getItem(position);
        textHolder.textView.setText(namedCountItem.getName());
        if (position == selectedPosition) {

            Drawable drawable = SkinManager.getInstance().getDrawable(R.drawable.icon_bg_tag_detail_select);
            textHolder.textView.setBackground(drawable);
            ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(R.color.skin_global_selected_text_color), textHolder.textView);
        } else {
            // Color 0 is fully transparent, clearing the selected drawable a recycled holder may
            // still carry.
            textHolder.textView.setBackgroundColor(0);
            ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(R.color.global_main_title_color), textHolder.textView);
        }
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }


    @Override
    public NamedCountItem getItem(int position) {
        return items.get(position);
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TextViewHolder(LayoutInflater.from(context).inflate(R.layout.listview_item_tag_child, parent, false));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class TextViewHolder extends ItemViewHolder {
        private TextView textView;

        public TextViewHolder(@NonNull View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.txt_title_list_name);
        }
    }
}
