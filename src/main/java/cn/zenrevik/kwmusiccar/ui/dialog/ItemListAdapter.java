/*
 * RecyclerView adapter for SelectDialog.SelectItem rows, each showing the item's text and a check
 * icon. Selection is set on both views at bind time. The title colour is chosen from SkinManager's
 * deep mode, so a change of mode appears only after rows are bound again.
 */
package cn.zenrevik.kwmusiccar.ui.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.adapter2.BaseRecyclerAdapter;
import app.skin.SkinManager;

import cn.zenrevik.kwmusiccar.R;

import java.util.ArrayList;
import java.util.List;

public class ItemListAdapter extends BaseRecyclerAdapter {
  private Context context;
  /**
   * Starts empty, so getItemCount is 0 until setItems is called.
   */
  private List<SelectDialog.SelectItem> items = new ArrayList<>();

  public ItemListAdapter(Context context) {
    this.context = context;
  }

  @Override
  public void onBindViewHolder(BaseRecyclerAdapter.ItemViewHolder holder, int position) {
    super.onBindViewHolder(holder, position);
    // The cast holds because onCreateViewHolder always returns this class's ItemViewHolder.
    ItemViewHolder itemHolder = (ItemViewHolder) holder;
    SelectDialog.SelectItem item = items.get(position);
    itemHolder.titleView.setText(item.getText());
    // Both states are set each time because recycled holders keep the state from their last
    // binding.
    if (item.getSelected()) {
      itemHolder.titleView.setSelected(true);
      itemHolder.checkIcon.setSelected(true);
    } else {
      itemHolder.titleView.setSelected(false);
      itemHolder.checkIcon.setSelected(false);
    }
    // The colour is read at bind time, so rows already on screen keep the old colour until they
    // are bound again.
    if (SkinManager.getInstance().isDeepMode()) {
      itemHolder.titleView.setTextColor(
          context.getResources().getColor(2131034228));
    } else {
      itemHolder.titleView.setTextColor(
          context.getResources().getColor(2131034578));
    }
  }

  public void setItems(List<SelectDialog.SelectItem> items) {
    // Keeps the caller's list rather than a copy and refreshes every row, so later changes to that
    // list show up only after another notify.
    this.items = items;
    notifyDataSetChanged();
  }

  @Override
  public BaseRecyclerAdapter.ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // Inflated without a parent, so the row's root layout parameters are not applied.
    View v = View.inflate(context, 2131427557, null);
    return new ItemViewHolder(v);
  }

  @Override
  public Object getItem(int position) {
    return items.get(position);
  }

  @Override
  public int getItemCount() {
    return items.size();
  }

  /**
   * Keeps the title and check-icon views, found once per inflated row.
   */
  public static class ItemViewHolder extends BaseRecyclerAdapter.ItemViewHolder {
    private ImageView checkIcon;
    private TextView titleView;

    public ItemViewHolder(View itemView) {
      super(itemView);
      titleView = itemView.findViewById(R.id.dialog_title_text_id);
      checkIcon = itemView.findViewById(R.id.select_dialog_item_icon_id);
    }
  }
}
