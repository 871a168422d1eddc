/*
 * Lists cache entries, each with a name, a formatted size and a check mark, and treats the first
 * entry as a select-all row. setAllChecked sets every entry to the same state.
 * updateSelectAllState brings the first entry's check in line with the others after one entry
 * changes. Theme drawables and colours are reapplied on every bind.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.adapter2.BaseRecyclerAdapter;
import app.skin.SkinManager;
import cn.zenrevik.base.util.FileSizeFormatter;
import cn.zenrevik.base.util.ViewBatchUtils;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.mod.cache.ICache;

import java.util.ArrayList;
import java.util.List;

/**
 * 缓存管理界面列表适配器
 */
public class CacheAdapter extends BaseRecyclerAdapter {
    private List<ICache> items = new ArrayList<>();
    private Context context;

    public CacheAdapter(Context context) {
        this.context = context;
    }

    @Override
    public void onBindViewHolder(ItemViewHolder viewHolder, int position) {
        super.onBindViewHolder(viewHolder, position);
        CacheViewHolder holder = (CacheViewHolder) viewHolder;
        ICache item = getItem(position);

        // The tag holds the bound position. It is rewritten on each bind because holders are
        // recycled.
        holder.itemView.setTag(position);

        holder.name.setText(item.getName());

        // The size is formatted with the context and shown after a " - " separator.
        String sizeText = FileSizeFormatter.formatFileSize(context, item.getSize());
        holder.size.setText(" - " + sizeText);

        // The check state is shown through the image view's selected state, not through a CheckBox
        // widget.
        holder.checkBox.setSelected(item.isChecked());
        holder.applyTheme();
    }

    /**
     * Returns null when the list is empty. updateSelectAllState relies on this and stops early.
     */
    public ICache getFirstItem() {
        if (items.size() == 0) {
            return null;
        }
        return items.get(0);
    }

    public void setAllChecked(boolean checked) {
        for (ICache item : items) {
            item.setChecked(checked);
        }

        notifyDataSetChanged();
    }

    /**
     * If checked is false, the first entry is unchecked when needed and only row 0 is refreshed.
     * If checked is true, the first entry is checked only when every other entry is already
     * checked. For example, with four entries where entries 1–3 are checked, entry 0 becomes
     * checked. If entry 2 is unchecked, nothing changes.
     */
    public void updateSelectAllState(boolean checked) {
        ICache item = getFirstItem();
        if (item == null) return;

        if (!checked) {
            if (item.isChecked()) {
                item.setChecked(false);
                notifyItemChanged(0);
            }
            return;
        }

        // select all item
        for (ICache cache : items) {
            // The reference comparison skips the first entry itself, so its own state does not
            // block the result.
            if (cache != item && !cache.isChecked()) {
                // exist unchecked item, return
                return;
            }
        }

        if (!item.isChecked()) {
            item.setChecked(true);
            notifyItemChanged(0);
        }
    }

    /**
     * A null list just empties the adapter.
     */
    public void setItems(List<ICache> items) {
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the live internal list. Changes made through it reach the screen only after a notify
     * call.
     */
    public List<ICache> getItems() {
        return items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public ICache getItem(int position) {
        return items.get(position);
    }

    @Override
    public CacheViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CacheViewHolder(LayoutInflater.from(context).inflate(R.layout.primary_item_cache, parent, false));
    }

    public static class CacheViewHolder extends ItemViewHolder {
        protected TextView name;
        protected TextView size;
        private ImageView checkBox;

        public CacheViewHolder(View itemView) {
            super(itemView);
            this.name = itemView.findViewById(R.id.name);
            this.size = itemView.findViewById(R.id.size);
            this.checkBox = itemView.findViewById(R.id.checkBox);
        }


        /**
         * Picks the deep or light ripple background, text colours and checkbox drawable from the
         * current skin mode.
         */
        public void applyTheme() {
            if (SkinManager.getInstance().isDeepMode()) {
                ViewBatchUtils.setBackgroundTheme(R.drawable.ripple_bg_radius_2_depth, itemView);

                ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(R.color.color_text_01), name);
                ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(R.color.color_hit_txt_depth), size);
                ViewBatchUtils.setImageResource(R.drawable.checkbox_btn_bg_style_depth, checkBox);

            } else {
                ViewBatchUtils.setBackgroundTheme(R.drawable.ripple_bg_radius_2_light, itemView);

                ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(R.color.color_text_01_light), name);
                ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(R.color.color_hit_txt_light), size);
                ViewBatchUtils.setImageResource(R.drawable.checkbox_btn_bg_style_light, checkBox);

            }
        }
    }
}
