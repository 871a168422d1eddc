/*
 * Playlist callbacks for loading, for songs added to or removed from one list, and for renaming,
 * inserting and deleting lists. They also cover the end of initialisation and an insert that ran
 * over its limit. Lists are named by their string id, except in the rename.
 */
package cn.zenrevik.core.observers;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.core.messagemgr.IObserverBase;

import java.util.List;

public interface IListObserver extends IObserverBase {

	void IListObserver_startLoad();

	void IListObserver_loadComplete();
	// 歌单中的歌曲发生变化
	void IListObserver_updateMusic(String mylistId, List<Music> newlist, List<Music> dellist);

	void IListObserver_changeName(String oldname, String newname);

	void IListObserver_insertList(String mylistId);

	void IListObserver_deleteList(String mylistId);

	void IListObserver_initComplete();

	void IListObserver_insertOverflow(String mylistId);
}
