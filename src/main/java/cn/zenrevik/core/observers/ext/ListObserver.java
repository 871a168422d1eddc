/*
 * Empty adapter for IListObserverV2 that covers both the original playlist callbacks and the V2
 * deletion that passes the whole MusicList.
 */
package cn.zenrevik.core.observers.ext;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.core.observers.IListObserverV2;

import java.util.List;

public class ListObserver implements IListObserverV2 {
	@Override public void IListObserver_startLoad() {}
	@Override public void IListObserver_loadComplete() {}
	@Override public void IListObserver_updateMusic(String mylistId, List<Music> newlist, List<Music> dellist) {}
	@Override public void IListObserver_changeName(String oldname, String newname) {}
	@Override public void IListObserver_insertList(String mylistId) {}
	/**
	 * Both deletion callbacks are empty and separate from each other, so a subclass that must see
	 * every deletion should override both unless it knows which one the sender calls.
	 */
	@Override public void IListObserver_deleteList(String mylistId) {}
	@Override public void IListObserver_initComplete() {}
	@Override public void IListObserver_insertOverflow(String mylistId) {}
	@Override public void IListObserver_deleteListV2(MusicList mylist) {}
}
