/*
 * Callback with a request state, a message and vinyl album infos, the same shape as
 * VinylAlbumListListener.
 */
package app.ixravio;

import cn.zenrevik.base.bean.vinylquku.VinylAlbumInfo;
import cn.zenrevik.mod.quku.QukuRequestState;

import java.util.List;

public interface VinylAlbumListener extends BaseCallback {
    void onResult(QukuRequestState state, String msg, List<VinylAlbumInfo> albums);
}
