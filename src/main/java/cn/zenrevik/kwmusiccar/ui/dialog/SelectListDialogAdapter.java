/*
 * Binds a list of SelectListDialog.SelectModle entries to rows made of a name label and a state
 * icon. Each row's selected state follows the entry's flag, and its text colour follows the skin's
 * deep or shallow mode. setItems swaps in a new list and refreshes. getItem and getItemCount both
 * read that same list.
 */
package cn.zenrevik.kwmusiccar.ui.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoAdapter;
import app.skin.SkinManager;

import java.util.ArrayList;
import java.util.List;

public class SelectListDialogAdapter extends BaseKuwoAdapter {
    private Context context;
    /**
     * Starts as an empty list, so the adapter reports zero rows until setItems is called.
     */
    private List<SelectListDialog.SelectModle> items = new ArrayList<>();

    public SelectListDialogAdapter(Context context) {
        this.context = context;
    }

    @Override
    public void onBindViewHolder(BaseKuwoViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // The cast holds because onCreateViewHolder is the only shown source of holders and always
        // builds a SelectListViewHolder.
        SelectListViewHolder listViewHolder = (SelectListViewHolder) holder;
        SelectListDialog.SelectModle item = items.get(position);
        listViewHolder.nameText.setText(item.getText());
        // Label and icon always get the same selected flag, so any selector drawables on both
        // change together.
        if (item.isSelected()) {
            listViewHolder.nameText.setSelected(true);
            listViewHolder.stateIcon.setSelected(true);
        } else {
            listViewHolder.nameText.setSelected(false);
            listViewHolder.stateIcon.setSelected(false);
        }
        // The skin mode is re-checked on every bind, so rows bound after a skin switch take the
        // new colour without recreating the adapter.
        if (SkinManager.getInstance().isDeepMode()) {
            listViewHolder.nameText.setTextColor(context.getResources().getColor(R.color.deep_text));
        } else {
            listViewHolder.nameText.setTextColor(context.getResources().getColor(R.color.shallow_text));
        }
    }

    @Override
    public BaseKuwoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SelectListDialogAdapter.SelectListViewHolder(View.inflate(context, R.layout.item_add_music_list_dialog, null));
    }

    public static class SelectListViewHolder extends BaseKuwoViewHolder {

        private TextView nameText;
        private ImageView stateIcon;

        public SelectListViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.list_name);
            stateIcon = itemView.findViewById(R.id.iv_select_state);
        }
    }

    public void setItems(List<SelectListDialog.SelectModle> items) {
        // The given list is stored as is, not copied, so later edits to it change what the adapter
        // shows once it is next refreshed. A null list would make getItemCount throw.
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
