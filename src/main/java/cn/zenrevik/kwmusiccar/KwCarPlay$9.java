package cn.zenrevik.kwmusiccar;

import cn.zenrevik.core.observers.ILocalMgrObserver;

import java.util.Collection;

final class KwCarPlay$9 implements ILocalMgrObserver {
    KwCarPlay$9() {
    }

    public void ILocalMgrObserver_OnListChanged(Collection collection) {
    }

    @Override // cn.zenrevik.core.observers.ILocalMgrObserver
    public void ILocalMgrObserver_OnProgress(int newMusicCount, int musicCount, int nowCount, String scanCurrentFile) {
    }

    @Override // cn.zenrevik.core.observers.ILocalMgrObserver
    public void ILocalMgrObserver_OnFinished(int newMusicCount, int musicCount, int totalFileCount, Collection collection) {
        KwCarPlay.isCarPlayScanFileRunning = false;
    }
}
