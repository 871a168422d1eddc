/*
 * Song list detail listener that adds a failure status, the collected state and the refreshing
 * state to the BaseCallback events.
 */
package app.callback2;

import app.model2.NameIdPair;
import cn.zenrevik.base.bean.quku.SongListInfo;

public interface SongListCallback extends BaseCallback {
    void onFailure(NameIdPair status);

    void onSongListDetail(SongListInfo songListInfo);

    void onCollectedChanged(boolean isCollected);

    void onRefreshing(boolean isRefreshing);
}
