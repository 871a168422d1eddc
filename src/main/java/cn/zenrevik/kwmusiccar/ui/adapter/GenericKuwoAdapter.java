/*
 * Base adapter that holds a typed item list and a context for subclasses, and answers getItem and
 * getItemCount from that list.
 */
package cn.zenrevik.kwmusiccar.ui.adapter;

import android.content.Context;

import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class GenericKuwoAdapter<T> extends BaseKuwoAdapter {

    protected Context context;
    private List<T> data = new ArrayList<>();

    public GenericKuwoAdapter(Context context) {
        this.context = context;
    }

    /**
     * Only swaps the reference and notifies no observers, so the view refreshes only after a
     * notify call.
     */
    public void setData(List<T> data) {
        this.data = data;
    }

    @Override
    public T getItem(int index) {
        return data.get(index);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, but getItem on a null list would still throw.
        return data == null ? 0 : data.size();
    }
}
