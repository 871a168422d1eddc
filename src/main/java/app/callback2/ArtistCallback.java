/*
 * Artist listener adding artist detail, failure as a NameIdPair, and count, follow and
 * loading-state changes to BaseCallback.
 */
package app.callback2;

import app.model2.NameIdPair;
import cn.zenrevik.base.bean.quku.ArtistInfo;

public interface ArtistCallback extends BaseCallback {
    /**
     * 当数据加载失败时回调
     * @param error 失败信息
     */
    void onFailure(NameIdPair error);

    void onArtistDetail(ArtistInfo artist);

    void onCountChanged(int count);

    void onFollowChanged(boolean isFollowing);

    void onLoadingChanged(boolean isLoading);
}
