/*
 * Screen callbacks for artist listing: refresh and load-more flags, the artist list, the collect
 * status, one artist's info and the page count.
 */
package cn.zenrevik.mvp.iview;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.quku.ArtistInfo;
import cn.zenrevik.base.bean.quku.CollectStatusInfo;

public interface IArtistMusicView extends IOnlineView {
    void setRefreshing(boolean isRefreshing);
    void setLoadingMore(boolean isLoadingMore);
    void showArtistList(KwList<ArtistInfo> artistInfoList);
    void showCollectStatus(CollectStatusInfo collectStatusInfo);
    void showArtistInfo(ArtistInfo artistInfo);
    void showPageCount(int pageCount);
}
