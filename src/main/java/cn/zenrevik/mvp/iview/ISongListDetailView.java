/*
 * Screen callbacks for a song list detail: refresh and load-more flags, the collect status, and
 * success flags for collecting and for cancelling a collection.
 */
package cn.zenrevik.mvp.iview;

import cn.zenrevik.base.bean.quku.CollectStatusInfo;

public interface ISongListDetailView extends IOnlineView {
    void setRefreshing(boolean isRefreshing);
    void setLoadingMore(boolean isLoadingMore);
    void showCollectStatus(CollectStatusInfo collectStatusInfo);
    void onCollectResult(boolean success);
    void onCancelCollectResult(boolean success);
}
