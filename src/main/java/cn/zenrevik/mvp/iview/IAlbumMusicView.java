/*
 * Screen callbacks for an artist's albums: a loading flag, artist info together with its album
 * list, the collect status, whether collecting is enabled, and the total count.
 */
package cn.zenrevik.mvp.iview;

import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.bean.quku.ArtistInfo;
import cn.zenrevik.base.bean.quku.CollectStatusInfo;

import java.util.List;

public interface IAlbumMusicView extends IOnlineView {
    void setLoading(boolean isLoading);
    void showArtistAlbums(ArtistInfo artistInfo, List<AlbumInfo> albums);
    void showCollectStatus(CollectStatusInfo collectStatusInfo);
    void setCollectEnabled(boolean enabled);
    void showTotalCount(int totalCount);
}
