/*
 * Delivers an unpaged List of SongListInfo on success.
 */
package app.callback2;

import cn.zenrevik.base.bean.quku.SongListInfo;

import java.util.List;

public interface SongListsCallback extends BaseCallback {
    void onSuccess(List<SongListInfo> songListInfoList);
}
