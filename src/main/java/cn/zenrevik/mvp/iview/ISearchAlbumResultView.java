/*
 * Screen callback that receives album search results as a KwList.
 */
package cn.zenrevik.mvp.iview;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.quku.AlbumInfo;

public interface ISearchAlbumResultView extends IOnlineView {
    void showAlbumResults(KwList<AlbumInfo> albumResultList);
}
