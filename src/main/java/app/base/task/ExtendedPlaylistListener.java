/*
 * Adds three playlist events to PlaylistEventListener: songs moved, with an order JSON string and
 * a global sort value; a MusicList being opened; and songs added from a source playlist id.
 */
package app.base.task;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;

import java.util.List;

public interface ExtendedPlaylistListener extends PlaylistEventListener {
    void onPlaylistSongsMoved(String orderJson, List<Music> musics, int globalSort);
    void onMusicListOpened(MusicList musicList);
    void onPlaylistSongsAdded(String fromPlaylistId, List<Music> result);
}
