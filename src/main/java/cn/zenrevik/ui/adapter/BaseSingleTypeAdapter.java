package cn.zenrevik.ui.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over one item type; subclasses build the rows in getView.
 */
public abstract class BaseSingleTypeAdapter<T> extends BaseAdapter {
    protected Context mContext;
    private List<T> mItems = new ArrayList<T>();

    public BaseSingleTypeAdapter(Context context) {
        mContext = context;
    }

    public void setItems(List<T> items) {
        mItems = items != null ? items : new ArrayList<T>();
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public T getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
