/*
 * Carries one list's song changes from replaceMusic2 to list observers: call passes the list name,
 * the deleted songs and the inserted songs to IListObserver_updateMusic.
 */
package cn.zenrevik.mod.list;

import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.observers.IListObserver;

import java.util.List;

class ListUpdateCaller extends MessageManager.Caller {

    final CloudMgrImpl owner;

    final MusicListInner inner;

    final List musicList;

    final List list;

    ListUpdateCaller(CloudMgrImpl owner, MusicListInner inner, List musicList, List list) {
        this.owner = owner;
        this.inner = inner;
        this.musicList = musicList;
        this.list = list;
    }

    public void call() {
        ((IListObserver)super.ob).IListObserver_updateMusic(inner.getName(), musicList, list);
    }
}
