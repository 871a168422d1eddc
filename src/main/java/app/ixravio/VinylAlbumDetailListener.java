/*
 * Callback delivering a request state, a message and one vinyl album's detail info.
 */
package app.ixravio;

import cn.zenrevik.base.bean.vinylquku.VinylAlbumDetailInfo;
import cn.zenrevik.mod.quku.QukuRequestState;

public interface VinylAlbumDetailListener extends BaseCallback {
    void onResult(QukuRequestState state, String msg, VinylAlbumDetailInfo vinylAlbumDetailInfo);
}
