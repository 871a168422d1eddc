package cn.zenrevik.kwmusiccar.ui.widget;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * 列表滚动：把指定位置滚到列表顶部
 */
public class ListScrollUtil {

    private ListScrollUtil() {
    }

    /**
     * Puts the item at position at the top of the list, e.g. the first row of a page just
     * appended. Positions outside the adapter are ignored.
     */
    public static void scrollToPosition(int position, LinearLayoutManager layoutManager, RecyclerView recyclerView) {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter == null || position < 0 || position >= adapter.getItemCount()) {
            return;
        }
        layoutManager.scrollToPositionWithOffset(position, 0);
    }
}
