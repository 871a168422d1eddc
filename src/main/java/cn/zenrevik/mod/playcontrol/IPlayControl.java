package cn.zenrevik.mod.playcontrol;

import android.media.AudioAttributes;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.open.audioad.IAudioAdController;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.unkeep.core.modulemgr.IModuleBase;

/**
 * 播放器控制，播放列表管理，播放UI控制界面
 *
 */
public interface IPlayControl extends IModuleBase {

	/**
	 * play next music automatically
	 */
	@Deprecated
	public void autoPlayNext();

	/**
	 * continue play.
	 * if init，start to play the curplay music
	 * if pause， continue playing the music
	 * 
	 * @return if real playing，return true
	 */
	public boolean continuePlay();

	/**
	 * 获取当前播放实例的AudioSession id
	 */
	int getAudioSessionId();

	/**
	 * get the buffering position (ms)
	 * @return the buffering position
	 */
	 int getBufferingPos();
      

	/**
	 * get the current time interval for the current song playing
	 * @return return the time from play start
	 */
	 int getCurrentPos();

	/**
	 * get the longest play time for the current song
	 * @return return the longest play time
	 */
	 int getDuration();

	/**
	 * 获取当前的最大音量
	 * @return
	 */
	public int getMaxVolume();

	/**
	 * get the current playing music index in the play list
	 * @return the current playing music  index in the play list 
	 */
	public int getNowPlayMusicIndex();

	/**
	 * 获取当前的播放列表
	 * @return
	 */
	public MusicList getNowPlayingList();

	/**
	 * 获取当前正在播放的Music
	 * 
	 * @return
	 */
	public Music getNowPlayingMusic();

	/**
	 * 获取当前的播放模式
	 * 
	 * @return
	 */
	public int getPlayMode();

	/**
	 * @return
	 */
	@Deprecated
	public int getPreparePercent();

	/**
	 * 获取当前歌曲的开始播放时间，单位毫秒
	 * 
	 * @return
	 */
	public int getStartTime();
	/**
	 * get current playerstatus
	 * @return current playerstatus
	 */

	public PlayProxy.Status getStatus();

	/**
	 * 获取当前歌曲的播放终止时间，单位毫秒
	 * 
	 * @return
	 */
	public int getStopTime();

	/**
	 * get the current volume
	 * @return volume number
	 */
	public int getVolume();

	/**
	 * 播放器初始化
	 */
	@Override
	public void init();

	/**
	 * 是否自动播放
	 */
	public boolean isAutoPlay();

	/**
	 * is now player  in mute mode
	 */
	public boolean isMute();

	/**
	 * judge playerstatus if in ready for play or running.
	 * @return 
	 *         if now player in ready for play or running,return true;
	 */
	public boolean isReady();

	/**
	 * pause
	 */
	public void pause();

	/**
	 * @param playList
	 * @param location
	 * @return
	 */
	@Deprecated
	public boolean play(MusicList playList, int location);

	/**
	 * @param playList
	 * @param location
	 * @param playTime 
	 * @return
	 */
	public boolean play(MusicList playList, int location, int playTime);

	/**
	 * 播放后一首歌曲
	 * @return
	 */
	public boolean playNext();

	/**
	 * playing the previous song
	 * @return
	 */
	public boolean playPre();
	
	/**
     * 播放电台
     * @param ml
     * @return
     */
    public boolean playRadio(MusicList ml);

	/**
	 * 释放播放器
	 */
	@Override
	public void release();

	/**
	 * 保存播放列表
	 */
	public void saveData();

	/**
	 * 保存播放列表
	 * @param immediate 是否立刻保存
	 */
	@Deprecated
	public void saveData(boolean immediate);

	/**
     * 跳转到指定位置
     * @param timeInMillis 单位毫秒
     */
	 void seek(int timeInMillis);
	 
	 /**
     * 设置广告控制器
     * @param controller
     */
    void setAudioAdController(IAudioAdController controller);

	/**
	 * 设置播放器的流音频属性
	 */
	public void setAudioAttributes(AudioAttributes attributes);

	/**
	 * 设置渐出效果
	 *
	 * @param startTime
	 *            开始渐出效果的时间点
	 * @param fadeTime
	 *            渐出效果持续时间
	 * @param level
	 *            渐出效果的层数
	 */
	public void setAudioFadeout(long startTime, long fadeTime, int level);
	/**
	 * 设置是否自动播放
	 * @param b
	 */
	public void setAutoPlay(boolean b);
	/**
	 * 静音
	 * @param b
	 */
	public void setMute(boolean b);

	/**
	 * 设置播放模式
	 * @param playMode
	 */
	public void setPlayMode(int playMode);

	/**
	 * 设置音量范围[0,1]
	 */
	public void setPlayerVolumeRate(float volumeRate);

	/**
	 * 设置流的类型
	 * @param streamType
	 */
	public void setStreamType(int streamType);

	/**
	 * 设置音量大小
	 * @param vol
	 */
	public void setVolume(int vol);

	/**
	 * 停止
	 */
	public void stop();


}
