/*
 * Screen callback that receives a list of artists to display.
 */
package cn.zenrevik.mvp.iview;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.quku.ArtistInfo;

public interface IArtistView extends IOnlineView {
    void showArtistList(KwList<ArtistInfo> artistList);
}
