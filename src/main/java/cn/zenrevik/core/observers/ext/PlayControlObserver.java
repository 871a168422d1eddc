/*
 * Empty adapter for IPlayControlObserver: all sixteen callbacks have empty bodies, so a listener
 * subclasses it and overrides only the playback events it handles.
 */
package cn.zenrevik.core.observers.ext;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.core.observers.IPlayControlObserver;
import cn.zenrevik.service.PlayDelegate;

/**
 * Its failure, resume, pause, buffering, mute and volume methods match IFmPlayControlObserver's
 * signatures, so a subclass that also implements that interface shares those bodies between music
 * and FM events.
 */
public class PlayControlObserver implements IPlayControlObserver {
	@Override public void IPlayControlObserver_PreSart(Music music, boolean isnewplay) {}
	@Override public void IPlayControlObserver_ReadyPlay(Music music) {}
	@Override public void IPlayControlObserver_RealPlay(Music music) {}
	@Override public void IPlayControlObserver_PlayFailed(PlayDelegate.ErrorCode errorcode) {}
	@Override public void IPlayControlObserver_Play(Music music) {}
	@Override public void IPlayControlObserver_PlayStop(boolean isPlayNext) {}
	@Override public void IPlayControlObserver_Continue() {}
	@Override public void IPlayControlObserver_Pause() {}
	@Override public void IPlayControlObserver_WaitForBuffering() {}
	@Override public void IPlayControlObserver_WaitForBufferingFinish() {}
	@Override public void IPlayControlObserver_SetMute(boolean mute) {}
	@Override public void IPlayControlObserver_SetVolumn(int volumn) {}
	@Override public void IPlayControlObserver_ChangePlayMode(int playMode) {}
	@Override public void IPlayControlObserver_ChangeCurList() {}
	@Override public void IPlayControlObserver_Seek(int currentPos) {}
	@Override public void IPlayControlObserver_Progress(int currentPos, int duration) {}
}
