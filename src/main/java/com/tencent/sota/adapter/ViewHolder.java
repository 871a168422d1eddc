/*
 * Caches child lookups per row view so that repeated binds avoid calling findViewById.
 */
package com.tencent.sota.adapter;

import android.support.annotation.Keep;
import android.util.SparseArray;
import android.view.View;

@Keep
public class ViewHolder {

    /**
     * 从缓存在 view tag 中的 SparseArray 获取子 View，没有则查找并缓存
     */
    public static <T extends View> T get(View view, int id) {
        // The tag must be empty or already this cache, because any other tag object fails this
        // cast.
        SparseArray<View> viewHolder = (SparseArray<View>) view.getTag();
        if (viewHolder == null) {
            viewHolder = new SparseArray<>();
            view.setTag(viewHolder);
        }
        View childView = viewHolder.get(id);
        if (childView == null) {
            childView = view.findViewById(id);
            // A missing id caches null, so it is looked up again on the next call.
            viewHolder.put(id, childView);
        }
        return (T) childView;
    }

}
