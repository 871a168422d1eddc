/*
 * Album listener built on BaseCallback that delivers a single album, an album detail, or a page of
 * AlbumInfo paired with its AlbumPayInfo, plus failure, loading, message, error code, count,
 * favorite and progress events.
 */
package app.callback2;

import app.model2.AlbumPayInfo;
import app.model2.NameIdPair;
import cn.zenrevik.base.bean.quku.AlbumInfo;

import java.util.List;

public interface AlbumCallback extends BaseCallback {
    void onFailure(NameIdPair nameIdPair);

    void onAlbumLoaded(AlbumInfo album);

    void onAlbumListLoaded(AlbumPayInfo category, List<AlbumInfo> page);

    void onLoading(boolean flag);

    void onMessage(String message);

    void onAlbumDetail(AlbumInfo album);

    void onErrorCode(int errorCode, String message);

    void onCountLoaded(int count);

    void onFavoriteChanged(boolean isFavorite);

    void onProgress(int progress);
}
