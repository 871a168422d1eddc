/*
 * Static entry points for fetching the collected vinyl album list and for changing an album's
 * collected state. Each method logs its name and then delegates to one shared KwVinylPartApiImpl,
 * returning the ListenerWrap that comes back from it.
 */
package cn.zenrevik.openVinyl.seltedor;

import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.open.ListenerWrap;
import cn.zenrevik.open.OnEditVinylAlbumCollectListener;
import cn.zenrevik.open.OnFetchAlbumListListener;
import cn.zenrevik.open.SelteDorAction;
import cn.zenrevik.unkeep.vinyl.IKwVinylPartApi;
import cn.zenrevik.unkeep.vinyl.KwVinylPartApiImpl;

public class SelteDorApi {
    /**
     * Created at class load and shared by both methods; it is a separate instance from the one
     * KwVinylPartApi holds.
     */
    private static IKwVinylPartApi kwVinylApi = new KwVinylPartApiImpl();
    private static final String TAG = "SelteDorApi";

    public SelteDorApi() {
    }

    public static ListenerWrap fetchCollectedAlbumList(OnFetchAlbumListListener listener) {
        LogMgr.e("SelteDorApi", "fetchCollectedAlbumList");
        return kwVinylApi.fetchAlbumList(listener);
    }

    public static ListenerWrap editVinylAlbumCollectFunction(String albumId,
                                                             SelteDorAction action, OnEditVinylAlbumCollectListener listener) {
        LogMgr.e("SelteDorApi", "editVinylAlbumCollectFunction");
        return kwVinylApi.editCollectAlbum(albumId, action, listener);
    }
}
