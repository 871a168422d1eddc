/*
 * Generic base adapter that keeps a context for subclasses and a typed item list. getItemCount
 * treats a null list as empty, and setItems keeps the caller's list by reference without
 * refreshing the view.
 */
package app.adapter;

import android.content.Context;

import app.adapter2.BaseRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class ContextListAdapter<T> extends BaseRecyclerAdapter {

  private List<T> items = new ArrayList<>();

  protected Context context;

  public ContextListAdapter(Context context) {
    this.context = context;
  }

  @Override
  public int getItemCount() {
    if (items == null) {
      return 0;
    }
    return items.size();
  }

  public void setItems(List<T> items) {
    this.items = items;
  }

  @Override
  public T getItem(int position) {
    return items.get(position);
  }
}
