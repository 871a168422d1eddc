/*
 * Reports each scroll state change of the RecyclerView it is attached to. After the base listener
 * runs, it sends the new state to XpmManager with code 2 and the fixed page key MAIN_MINE.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import xpm2.XpmManager;

class ScrollListener extends RecyclerView.OnScrollListener {
    ScrollListener(MineFragment fragment) {
        this.fragment = fragment;
    }

    final MineFragment fragment;
    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        XpmManager.instance.reportScroll(2, "MAIN_MINE", newState);
    }
}
