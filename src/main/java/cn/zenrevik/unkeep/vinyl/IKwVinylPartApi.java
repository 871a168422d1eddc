/*
 * Declares five vinyl album operations: listing collected albums, listing albums from Kw, fetching
 * an album's tracks or its full detail, and adding or removing an album from the collection. Each
 * takes a typed callback and returns the ListenerWrap that carries it.
 */
package cn.zenrevik.unkeep.vinyl;

import cn.zenrevik.base.bean.vinylquku.VinylAlbumInfo;
import cn.zenrevik.open.ListenerWrap;
import cn.zenrevik.open.OnEditVinylAlbumCollectListener;
import cn.zenrevik.open.OnFetchAlbumDetailListener;
import cn.zenrevik.open.OnFetchAlbumDetailV2Listener;
import cn.zenrevik.open.OnFetchAlbumFromKwListener;
import cn.zenrevik.open.OnFetchAlbumListListener;
import cn.zenrevik.open.SelteDorAction;

public interface IKwVinylPartApi {

    ListenerWrap fetchAlbumList(OnFetchAlbumListListener listener);

    ListenerWrap fetchAlbumDetailV2(VinylAlbumInfo info, OnFetchAlbumDetailV2Listener listener);

    ListenerWrap fetchAlbumFromKw(OnFetchAlbumFromKwListener listener);

    ListenerWrap editCollectAlbum(String aid, SelteDorAction action, OnEditVinylAlbumCollectListener listener);

    ListenerWrap fetchAlbumDetail(VinylAlbumInfo albumInfo, OnFetchAlbumDetailListener listener);
}
