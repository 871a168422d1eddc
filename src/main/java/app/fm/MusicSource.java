/*
 * Declares music lookups and reporting; every method except reportPlayEvent returns a ValueHolder
 * and delivers its result through the callback or listener passed in.
 */
package app.fm;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.BaseQukuItemList;

import app.ixravio.IxraVio;
import app.ixravio.MusicChargeListener;
import app.ixravio.MusicListListener;
import app.ixravio.ValueHolder;

import java.util.List;

public interface MusicSource {
    ValueHolder searchSongs(String query, IxraVio.ResultCallback callback);
    ValueHolder submitSongList(int type, int page, List<Music> songs, boolean randomize, MusicChargeListener listener);
    ValueHolder loadQukuItems(BaseQukuItemList target, int type, int page, IxraVio.QukuCallback callback);
    ValueHolder fetchSongsByIds(List<Long> ids, MusicListListener listener);
    ValueHolder loadSongPage(int page, int size, IxraVio.QukuCallback callback);
    /**
     * Returns nothing and takes no callback, so callers get no result back.
     */
    void reportPlayEvent(String eventType, String source, String extra);
}
