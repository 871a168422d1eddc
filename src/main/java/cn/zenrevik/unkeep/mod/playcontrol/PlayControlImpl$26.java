/*
 * MessageManager caller that carries a volume level and hands it to the observer's
 * IPlayControlObserver_SetVolumn method when run.
 */
package cn.zenrevik.unkeep.mod.playcontrol;

import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.observers.IPlayControlObserver;

class PlayControlImpl$26 extends MessageManager.Caller<IPlayControlObserver>{
    int volume;

    @Override
    public void call() {
        ob.IPlayControlObserver_SetVolumn(volume);
    }
}
