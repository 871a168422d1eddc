/*
 * Contract for a source of Music items: setup, a readiness check, lookup by id, and loading a list
 * whose result goes to a MusicLoadListener.
 */
package app.musicloader;

import cn.zenrevik.base.bean.Music;

import java.util.ArrayList;
import java.util.List;

public interface MusicSource {

    public static interface MusicLoadListener {
        void onLoadSucceeded(boolean hasMore, int page, int count, final ArrayList<Music> musics);

        void onLoadFailed();
    }

    /**
     * Adds a list-level callback with page number and total pages on top of the per-load success
     * and failure calls.
     */
    public interface MusicListListener extends MusicLoadListener {
        void onListLoaded(boolean isNewList, int pn, int totalPages, final ArrayList<Music> musics);
    }

    public void init();

    public boolean isReady();

    public Music getMusic(String id);

    public void loadMusicList(List<String> playlist, boolean shouldPlayAtOnce, MusicLoadListener listener, List<String> ids);
}
