/*
 * FM counterpart of the music play-control callbacks, keyed to FMContent instead of Music. It
 * covers the same path from preparing through real playback, buffering waits, pause, resume and
 * stop, plus mute and volume. It has no play-mode, progress, seek or current-list hooks, and its
 * stop carries no play-next flag.
 */
package cn.zenrevik.core.observers;

import cn.zenrevik.base.bean.fm.FMContent;
import cn.zenrevik.core.messagemgr.IObserverBase;
import cn.zenrevik.service.PlayDelegate;

/**
 * Several methods here have the same name and signature as in IPlayControlObserver, so a class
 * implementing both interfaces gets music and FM events through one shared body for those methods.
 */
public interface IFmPlayControlObserver extends IObserverBase {

	/** 准备播放 */
	void IPlayControlObserver_PreSart(FMContent content, boolean isnewplay);

	/** 正式开始播放前回调 */
	void IPlayControlObserver_ReadyPlay(FMContent content);

	/** 正式开始播放 */
	void IPlayControlObserver_RealPlay(FMContent content);

	/** 播放失败 */
	void IPlayControlObserver_PlayFailed(PlayDelegate.ErrorCode errorcode);

	/** 开始播放 */
	void IPlayControlObserver_Play(FMContent content);

	/** 停止播放 */
	void IPlayControlObserver_PlayStop();

	/** 继续播放 */
	void IPlayControlObserver_Continue();

	/** 暂停播放 */
	void IPlayControlObserver_Pause();

	/** 开始等待数据 */
	void IPlayControlObserver_WaitForBuffering();

	/** 结束等待数据 */
	void IPlayControlObserver_WaitForBufferingFinish();

	/** 设置播放静音 */
	void IPlayControlObserver_SetMute(boolean mute);

	/** 设置音量 */
	void IPlayControlObserver_SetVolumn(int volumn);
}
