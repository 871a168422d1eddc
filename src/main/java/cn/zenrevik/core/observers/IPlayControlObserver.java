/*
 * Music play-control callbacks that follow a track from preparation through real playback,
 * buffering waits, pause, resume and stop. Further hooks cover mute, volume, play mode, progress,
 * seek and a change of the current list. Callbacks that concern a track receive the Music object.
 */
package cn.zenrevik.core.observers;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.core.messagemgr.IObserverBase;
import cn.zenrevik.service.PlayDelegate;

public interface IPlayControlObserver extends IObserverBase {

	/** 准备播放 */
	void IPlayControlObserver_PreSart(Music music, boolean isnewplay);

	/** 正式开始播放前回调 */
	void IPlayControlObserver_ReadyPlay(Music music);

	/** 正式开始播放 */
	void IPlayControlObserver_RealPlay(Music music);

	/** 播放失败 */
	void IPlayControlObserver_PlayFailed(PlayDelegate.ErrorCode errorcode);

	/** 开始播放 */
	void IPlayControlObserver_Play(Music music);

	/** 停止播放 */
	void IPlayControlObserver_PlayStop(boolean isPlayNext);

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

	/** 切换播放模式 */
	void IPlayControlObserver_ChangePlayMode(int playMode);

	/**
	 * Position and duration arrive together, so a listener can work out the played fraction from
	 * one call, e.g. 30000 of 120000 is a quarter.
	 */
	void IPlayControlObserver_Progress(int currentPos, int duration);
	
	/** seek */
	void IPlayControlObserver_Seek(int currentPos);
	
	/** 当前播放列表发生改变 */
	void IPlayControlObserver_ChangeCurList();
}
