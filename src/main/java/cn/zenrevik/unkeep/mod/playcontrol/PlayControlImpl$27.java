/*
 * MessageManager caller that carries a mute flag and passes it to the observer's
 * IPlayControlObserver_SetMute method; the flag is read at call time.
 */
package cn.zenrevik.unkeep.mod.playcontrol;

import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.observers.IPlayControlObserver;

class PlayControlImpl$27 extends MessageManager.Caller<IPlayControlObserver>{
    boolean mute;

    @Override
    public void call() {
        ob.IPlayControlObserver_SetMute(mute);
    }
}
