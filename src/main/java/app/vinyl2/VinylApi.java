/*
 * Declares three vinyl album operations: fetching the collected list, fetching the full list and
 * editing a collection. Each returns a ValueHolder for its request.
 */
package app.vinyl2;

import cn.zenrevik.open.SelteDorAction;

import app.ixravio.QukuFailListener;
import app.ixravio.ValueHolder;
import app.ixravio.VinylAlbumListListener;
import app.ixravio.VinylAlbumListener;

public interface VinylApi {
    ValueHolder fetchCollectAlbumList(VinylAlbumListener listener);

    ValueHolder fetchAlbumList(VinylAlbumListListener listener);

    ValueHolder editCollectAlbum(String albumId, SelteDorAction action, QukuFailListener listener);
}
