/*
 * ExtendedPlaylistListener whose every callback is empty. It covers playlist open, create, rename,
 * delete, merge, reload, sync, songs added or moved, and music-list-opened events. Subclasses
 * override just the events they handle and inherit silent no-ops for the rest.
 */
package app.event;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;

import java.util.List;

import app.base.task.ExtendedPlaylistListener;

public class EmptyMusicListListener implements ExtendedPlaylistListener {
	@Override
	public void onPlaylistOpen() {
	}

	@Override
	public void onPlaylistSongsAdded(String listName, List<Music> musics) {
	}

	@Override
	public void onPlaylistRename(String listName) {
	}

	@Override
	public void onPlaylistMerge(String listName, List<Music> firstMusics, List<Music> secondMusics) {
	}

	@Override
	public void onPlaylistUpdate(String listName, String detail) {
	}

	@Override
	public void onPlaylistReload() {
	}

	@Override
	public void onPlaylistDelete(String listName) {
	}

	@Override
	public void onPlaylistSongsMoved(String listName, List<Music> musics, int position) {
	}

	@Override
	public void onPlaylistCreate(String listName) {
	}

	@Override
	public void onPlaylistSync() {
	}

	@Override
	public void onMusicListOpened(MusicList musicList) {

	}
}
