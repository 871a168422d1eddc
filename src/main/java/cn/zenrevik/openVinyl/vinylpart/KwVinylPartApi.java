/*
 * Static entry points for vinyl album lookups: album info, album detail and the V2 detail. Each
 * method logs its name at error level, forwards its arguments to a shared KwVinylPartApiImpl, and
 * returns the ListenerWrap it gets back unchanged.
 */
package cn.zenrevik.openVinyl.vinylpart;

import cn.zenrevik.base.bean.vinylquku.VinylAlbumInfo;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.open.ListenerWrap;
import cn.zenrevik.open.OnFetchAlbumDetailListener;
import cn.zenrevik.open.OnFetchAlbumDetailV2Listener;
import cn.zenrevik.open.OnFetchAlbumFromKwListener;
import cn.zenrevik.unkeep.vinyl.IKwVinylPartApi;
import cn.zenrevik.unkeep.vinyl.KwVinylPartApiImpl;

public class KwVinylPartApi {
    /**
     * One instance per class load, used by all three methods.
     */
    private static IKwVinylPartApi kwVinylApi = new KwVinylPartApiImpl();
    private static final String TAG = "KwVinylPartApi";

    public KwVinylPartApi() {
    }

    public static ListenerWrap fetchAlbumInfoFromKuwo(OnFetchAlbumFromKwListener listener) {
        LogMgr.e("KwVinylPartApi", "fetchAlbumInfoFromKuwo");
        return kwVinylApi.fetchAlbumFromKw(listener);
    }

    public static ListenerWrap fetchAlbumDetailInfo(VinylAlbumInfo albumInfo, OnFetchAlbumDetailListener listener) {
        LogMgr.e("KwVinylPartApi", "fetchAlbumDetailInfo");
        return kwVinylApi.fetchAlbumDetail(albumInfo, listener);
    }

    public static ListenerWrap fetchAlbumDetailInfoV2(VinylAlbumInfo albumInfo, OnFetchAlbumDetailV2Listener listener) {
        LogMgr.e("KwVinylPartApi", "fetchAlbumDetailInfoV2");
        return kwVinylApi.fetchAlbumDetailV2(albumInfo, listener);
    }
}
