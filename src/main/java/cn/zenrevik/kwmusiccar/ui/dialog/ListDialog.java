/*
 * Dialog with a title and a RecyclerView. Its window size is fixed when it is built, and its
 * background and title colour follow SkinManager's deep mode. An adapter can be set before or
 * after onCreate: the list is attached in onCreate, or later by setListAdapter when the list was
 * hidden for lack of items. Static helpers build the two kinds of choice adapter, and protected
 * helpers turn an id or code into the row to preselect. The four-argument constructor also
 * registers a listener that restyles the dialog when the mode changes.
 */
package cn.zenrevik.kwmusiccar.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.adapter.TextItemAdapter;
import app.adapter2.BaseRecyclerAdapter;
import app.skin.SkinManager;

import cn.zenrevik.base.util.ViewBatchUtils;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.adapter.ListDialogAdapter;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoAdapter;
import cn.zenrevik.kwmusiccar.ui.view.KwLinearLayoutManager;

import java.util.List;

public class ListDialog extends ThemeAwareDialog {
  protected View rootView;
  private RecyclerView recyclerView;
  private TextView titleView;
  private String title;
  private RecyclerView.Adapter<?> listAdapter;
  /**
   * Registered only by the four-argument constructor. It swaps the title colour and root
   * background, then rebinds the list so the rows pick up their own mode colours.
   */
  private DeepModeListener themeListener =
      new DeepModeListener() {
        @Override
        public void onDeepModeChanged(boolean deep) {
          if (deep) {
            ViewBatchUtils.setTextColor(
                SkinManager.getInstance()
                    .getResources()
                    .getColor(2131034228),
                titleView);
            ViewBatchUtils.setBackgroundDrawable(
                SkinManager.getInstance()
                    .getDrawable(2131166091),
                rootView);
          } else {
            ViewBatchUtils.setTextColor(
                SkinManager.getInstance()
                    .getResources()
                    .getColor(2131034578),
                titleView);
            ViewBatchUtils.setBackgroundDrawable(
                SkinManager.getInstance()
                    .getDrawable(2131166101),
                rootView);
          }
          // Rows read the mode at bind time, so a full rebind is needed for them to recolour.
          if (listAdapter != null) {
            listAdapter.notifyDataSetChanged();
          }
        }
      };

  /**
   * Uses default sizing and registers no mode listener, so the colours stay as they were at
   * creation.
   */
  public ListDialog(Context context, String title) {
    super(context, 2131820781);
    this.title = title;
    setupWindow(0, 0);
  }

  private void setupWindow(int width, int height) {
    Context ctx = getContext();
    // A value of zero or less selects the default: width from a dimension resource, height
    // WRAP_CONTENT. For example (0, 500) gives the resource width and 500 px of height.
    int w =
        width <= 0 ? ctx.getResources().getDimensionPixelSize(2131101023) : width;
    int h = height <= 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : height;
    ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(w, h);
    rootView = View.inflate(getContext(), 2131427404, null);
    // The background matching the current mode is set at build time, since the mode listener only
    // reacts to later changes.
    if (SkinManager.getInstance().isDeepMode()) {
      rootView.setBackground(SkinManager.getInstance().getDrawable(2131166091));
    } else {
      rootView.setBackground(SkinManager.getInstance().getDrawable(2131166101));
    }
    setContentView(rootView, lp);
    // Transparent window background, so only the root layout's own background is visible.
    getWindow().setBackgroundDrawableResource(android.R.color.transparent);
  }

  /**
   * Returns the configured TextItemAdapter rather than a dialog; callers pass it to
   * setListAdapter.
   */
  public static TextItemAdapter buildChoiceDialog(
      Context context,
      List<TextItemAdapter.TextItem> items,
      int selectedPosition,
      BaseRecyclerAdapter.OnItemClickListener listener) {
    TextItemAdapter adapter = new TextItemAdapter(context);
    adapter.setSelectedPosition(selectedPosition);
    adapter.setItems(items);
    adapter.setItemClickListener(listener);
    return adapter;
  }

  /** The quality dialogs' form of buildChoiceDialog, for ListDialogAdapter rows. */
  public static ListDialogAdapter createAdapter(
      Context context,
      List<ListDialogAdapter.ListDialogItem> items,
      int selectedPosition,
      BaseKuwoAdapter.OnItemClickListener listener) {
    ListDialogAdapter adapter = new ListDialogAdapter(context);
    adapter.setSelectedPosition(selectedPosition);
    adapter.setData(items);
    adapter.setOnItemClickListener(listener);
    return adapter;
  }

  /** findPositionById for ListDialogAdapter rows, matched by code. */
  protected int findItemPosition(List<ListDialogAdapter.ListDialogItem> items, int code) {
    // Null input and a missing code both give 0, so the first row is preselected.
    if (items == null) {
      return 0;
    }
    for (int i = 0; i < items.size(); ++i) {
      if (items.get(i).getCode() == code) {
        return i;
      }
    }
    return 0;
  }

  protected int findPositionById(List<TextItemAdapter.TextItem> items, int id) {
    // Same rule as findItemPosition: a null list or an unmatched id gives position 0.
    if (items == null) {
      return 0;
    }
    for (int i = 0; i < items.size(); ++i) {
      TextItemAdapter.TextItem item = items.get(i);
      if (item.getItemId() == id) {
        return i;
      }
    }
    return 0;
  }

  public void setAdapter(ListDialogAdapter adapter) {
    setListAdapter(adapter);
  }

  public void setListAdapter(RecyclerView.Adapter<?> listAdapter) {
    // Before onCreate, recyclerView is null and the adapter is only stored for onCreate to attach.
    // Afterwards a list hidden as empty is shown and given the adapter; a list that is already
    // visible only has the field changed.
    this.listAdapter = listAdapter;
    if (recyclerView != null && recyclerView.getVisibility() == View.GONE) {
      recyclerView.setVisibility(View.VISIBLE);
      recyclerView.setAdapter(this.listAdapter);
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The views are looked up here rather than in the constructor, and setListAdapter relies on
    // recyclerView being null until this point.
    recyclerView = rootView.findViewById(R.id.choose_list);
    recyclerView.setLayoutManager(new KwLinearLayoutManager(getContext(), RecyclerView.VERTICAL,
            false));
    titleView = rootView.findViewById(R.id.text_title);
    titleView.setText(title);
    if (SkinManager.getInstance().isDeepMode()) {
      titleView.setTextColor(getContext().getResources().getColor(2131034228));
    } else {
      titleView.setTextColor(getContext().getResources().getColor(2131034578));
    }
    // With no adapter or zero items the list is hidden, which is the state setListAdapter checks
    // for.
    if (listAdapter == null || listAdapter.getItemCount() <= 0) {
      recyclerView.setVisibility(View.GONE);
    } else {
      recyclerView.setAdapter(listAdapter);
    }
  }

  public ListDialog(Context context, String title, int width, int height) {
    super(context, 2131820781);
    this.title = title;
    setupWindow(width, height);
    // Only this constructor subscribes to mode changes.
    setListener(themeListener);
  }

}
