/*
 * Callback delivering a request state, a message and a list of vinyl album infos.
 */
package app.ixravio;

import cn.zenrevik.base.bean.vinylquku.VinylAlbumInfo;
import cn.zenrevik.mod.quku.QukuRequestState;

import java.util.List;

public interface VinylAlbumListListener extends BaseCallback {
    void onResult(QukuRequestState state, String msg, List<VinylAlbumInfo> albums);
}
