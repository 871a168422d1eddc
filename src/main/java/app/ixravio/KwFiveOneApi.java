/*
 * Static facade over one AlbumFetcherImpl created at class load: it lists albums and fetches the
 * songs of a given album, logging each call before delegating.
 */
package app.ixravio;

import app.api.AlbumFetcher;
import app.api.AlbumFetcherImpl;
import app.log.LogManager;
import app.phone.CancelableRequest;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.AlbumInfo;

public class KwFiveOneApi {
    /**
     * Fixed at class initialisation and never replaced, unlike the registry-driven facades; both
     * methods share this instance.
     */
    private static final AlbumFetcher fiveOneContent = new AlbumFetcherImpl();

    public static CancelableRequest fetchFiveOneAlbums(TypedCallback<KwList<AlbumInfo>> callback) {
        LogManager.info("KwFiveOneApi", "fetchFiveOneVoiceAlbum");
        return fiveOneContent.fetchAlbums(callback);
    }

    public static CancelableRequest fetchFiveOneMusic(AlbumInfo albumId, TypedCallback<KwList<Music>> callback) {
        LogManager.info("KwFiveOneApi", "fetchFiveOneVoiceMusic");
        return fiveOneContent.fetchAlbumSongs(albumId, callback);
    }

}
