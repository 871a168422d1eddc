/*
 * Shows a list of TextItem rows, each a title with an optional subtitle appended, a themed text
 * colour and an optional action icon. One position at a time is marked selected through the cover
 * image's selected state. Selection is stored by setSelectedPosition and applied only when rows
 * are bound. Rows are inflated from a fixed help-item layout with the adapter's context.
 */
package app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import cn.zenrevik.kwmusiccar.R;
import app.adapter2.BaseRecyclerAdapter;
import app.skin.SkinManager;

public class TextItemAdapter extends ContextListAdapter<TextItemAdapter.TextItem> {
    /**
     * Starts at 0, so the first row shows as selected until setSelectedPosition is called.
     */
    private int selectedPosition = 0;

    public TextItemAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(BaseRecyclerAdapter.ItemViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        SimpleItemViewHolder viewHolder = (SimpleItemViewHolder) holder;
        TextItem item = getItem(position);
        String text = item.getText();
        // A non-empty subtitle is joined with two spaces, e.g. "Help" and "v2" show "Help  v2".
        if (!TextUtils.isEmpty(item.getSubtitle())) {
            text = text + "  " + item.subtitle;
        }
        viewHolder.titleText.setText(text);
        if (SkinManager.getInstance().isDeepMode()) {
            viewHolder.titleText.setTextColor(context.getResources().getColor(R.color.dlg_state_normal));
        } else {
            viewHolder.titleText.setTextColor(context.getResources().getColor(R.color.c_common_text_title));
        }
        // The action icon follows the item's visible flag, which defaults to false.
        viewHolder.actionIcon.setVisibility(item.visible ? View.VISIBLE : View.GONE);

        // Every bind sets selected to true or false, so recycled views never keep a stale
        // selection.
        if (selectedPosition == position) {
            viewHolder.coverImage.setSelected(true);
        } else {
            viewHolder.coverImage.setSelected(false);
        }
    }

    @Override
    public BaseRecyclerAdapter.ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SimpleItemViewHolder(View.inflate(context, R.layout.fragment_help_item_car, null));
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

    public static class TextItem {
        private int itemId;
        private String text;
        private boolean highlighted = false;
        private boolean visible;
        public String subtitle;

        @Override
        public boolean equals(Object obj) {
            if (!(obj instanceof TextItem)) {
                return false;
            }
            TextItem another = (TextItem) obj;
            if (this.text == null && another.text == null && another.itemId == this.itemId) {
                return true;
            }
            return another.itemId == this.itemId && another.text != null && another.text.equals(this.text);
        }

        public int getItemId() {
            return itemId;
        }

        public String getText() {
            return text;
        }

        public String getSubtitle() {
            return subtitle;
        }

        public void setItemId(int itemId) {
            this.itemId = itemId;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setVisible(boolean visible) {
            this.visible = visible;
        }
    }
}
