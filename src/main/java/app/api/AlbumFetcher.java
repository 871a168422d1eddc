/*
 * Requests one album's songs or an album list; each call delivers its result to a typed callback
 * and returns a CancelableRequest.
 */
package app.api;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.AlbumInfo;

import app.ixravio.TypedCallback;
import app.phone.CancelableRequest;

public interface AlbumFetcher {
    CancelableRequest fetchAlbumSongs(AlbumInfo albumInfo, TypedCallback<KwList<Music>> typedCallback);

    CancelableRequest fetchAlbums(TypedCallback<KwList<AlbumInfo>> typedCallback);
}
