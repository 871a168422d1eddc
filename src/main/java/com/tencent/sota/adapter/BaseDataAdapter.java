/*
 * Base ListView adapter that keeps its items in a copy-on-write list and inflates rows from a
 * layout the subclass supplies, leaving the binding to setView. Replacing or clearing the data
 * notifies the attached view so it redraws.
 */
package com.tencent.sota.adapter;

import android.content.Context;
import android.support.annotation.Keep;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@Keep
public abstract class BaseDataAdapter<T> extends BaseAdapter {
    /**
     * Readers iterate a snapshot, so a setData or clear during a read does not throw
     * ConcurrentModificationException; each write copies the whole array.
     */
    protected final List<T> mDatalist = new CopyOnWriteArrayList<>();

    protected final Context mContext;

    /**
     * Both constructors do the same work with the parameters swapped, and datalist must be
     * non-null because addAll is called on it.
     */
    public BaseDataAdapter(Context context, Collection<T> datalist) {
        this.mDatalist.clear();
        this.mDatalist.addAll(datalist);
        mContext = context;
    }

    public BaseDataAdapter(Collection<T> datalist, Context context) {
        this.mDatalist.clear();
        this.mDatalist.addAll(datalist);
        mContext = context;
    }

    public void clear() {
        mDatalist.clear();
        notifyDataSetChanged();
    }

    /**
     * 就是传进来的布局文件
     *
     * @return 布局文件id
     */
    protected abstract int getLayoutId();

    protected abstract View setView(int position, T item, View convertView);

    @Override
    public int getCount() {
        return mDatalist.size();
    }

    @Override
    @Nullable
    public T getItem(int position) {
        // A position past the end yields null instead of throwing, but a negative position still
        // throws.
        if (position >= mDatalist.size()) {
            return null;
        }
        return mDatalist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View pview = convertView;
        if (pview == null) {
            // Recycled views skip inflation; with a null parent, the layout root's layout
            // parameters are not applied.
            pview = LayoutInflater.from(mContext).inflate(getLayoutId(), null);
        }
        // Unlike getItem, this indexes directly and throws if position is out of range.
        return setView(position, mDatalist.get(position), pview);
    }

    public void setData(Collection<T> list) {
        this.mDatalist.clear();
        this.mDatalist.addAll(list);
        notifyDataSetChanged();
    }
}
