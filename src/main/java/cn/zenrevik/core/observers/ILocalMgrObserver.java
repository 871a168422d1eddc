package cn.zenrevik.core.observers;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.core.messagemgr.IObserverBase;

import java.util.Collection;

/**
 * Callbacks of the local music scan (MessageID.OBSERVER_LOCAL): the songs the scan added, its
 * progress (counts and the file being read) and its end (0 canceled, 1 done, the counts and the
 * songs found).
 */
public interface ILocalMgrObserver extends IObserverBase {

    void ILocalMgrObserver_OnListChanged(Collection<Music> list);

    void ILocalMgrObserver_OnProgress(int newMusicCount, int musicCount, int nowCount, String scanCurrentFile);

    void ILocalMgrObserver_OnFinished(int newMusicCount, int musicCount, int totalFileCount, Collection<Music> list);
}
