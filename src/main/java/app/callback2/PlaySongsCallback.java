/*
 * Reports loaded SongListInfo items and, as a separate event, the music list that was played
 * together with its source item and SourceType.
 */
package app.callback2;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.statistics.SourceType;

import java.util.List;

public interface PlaySongsCallback extends BaseCallback {
    void onSuccess(List<SongListInfo> songListInfoList);

    void onSongsPlayed(List<Music> musicList, BaseQukuItem baseQukuItem, SourceType source);
}
