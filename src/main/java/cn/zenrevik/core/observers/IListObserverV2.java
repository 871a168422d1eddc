package cn.zenrevik.core.observers;

import cn.zenrevik.base.bean.MusicList;

/**
 * Adds a deletion callback that hands over the whole MusicList rather than only its id.
 */
public interface IListObserverV2 extends IListObserver {
    void IListObserver_deleteListV2(MusicList musicList);
}
