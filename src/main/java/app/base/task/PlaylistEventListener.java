/*
 * Event type for playlist changes: opening and reloading, creating one with a folder title,
 * deleting, updating, renaming or merging by assoId, and syncing; a merge carries both the
 * playlist's tracks and the moved tracks.
 */
package app.base.task;

import cn.zenrevik.base.bean.Music;

import app.bus.Event;

import java.util.List;

public interface PlaylistEventListener extends Event {
    void onPlaylistOpen();
    void onPlaylistCreate(String folderTitle);
    void onPlaylistDelete(String assoId);
    void onPlaylistUpdate(String assoId, String title);
    void onPlaylistSync();
    void onPlaylistMerge(String assoId, List<Music> musics, List<Music> movedMusics);
    void onPlaylistRename(String assoId);
    void onPlaylistReload();
}
