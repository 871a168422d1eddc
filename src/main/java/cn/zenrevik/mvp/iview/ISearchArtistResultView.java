/*
 * Screen callback that receives artist search results as a KwList.
 */
package cn.zenrevik.mvp.iview;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.quku.ArtistInfo;

public interface ISearchArtistResultView extends IOnlineView {
    void showArtistResults(KwList<ArtistInfo> artistResultList);
}
