package cn.zenrevik.kwmusiccar.ui.view.refresh;

/**
 * 下拉刷新/上拉加载的回调
 */
public interface RefreshContract {

    /**
     * Called by the container once the header or footer is held open.
     */
    interface RefreshListener {
        void onRefresh();

        void onLoadMore();
    }

}
