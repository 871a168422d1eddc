/*
 * Empty adapter for IFmPlayControlObserver: each of its twelve callbacks does nothing, so a
 * listener can extend it and override just the FM playback events it cares about.
 */
package cn.zenrevik.core.observers.ext;

import cn.zenrevik.base.bean.fm.FMContent;
import cn.zenrevik.core.observers.IFmPlayControlObserver;
import cn.zenrevik.service.PlayDelegate;

public class FmPlayControlObserver implements IFmPlayControlObserver {
	@Override public void IPlayControlObserver_PreSart(FMContent content, boolean isnewplay) {}
	@Override public void IPlayControlObserver_ReadyPlay(FMContent content) {}
	@Override public void IPlayControlObserver_RealPlay(FMContent content) {}
	@Override public void IPlayControlObserver_PlayFailed(PlayDelegate.ErrorCode errorcode) {}
	@Override public void IPlayControlObserver_Play(FMContent content) {}
	@Override public void IPlayControlObserver_PlayStop() {}
	@Override public void IPlayControlObserver_Continue() {}
	@Override public void IPlayControlObserver_Pause() {}
	@Override public void IPlayControlObserver_WaitForBuffering() {}
	@Override public void IPlayControlObserver_WaitForBufferingFinish() {}
	@Override public void IPlayControlObserver_SetMute(boolean mute) {}
	@Override public void IPlayControlObserver_SetVolumn(int volumn) {}
}
