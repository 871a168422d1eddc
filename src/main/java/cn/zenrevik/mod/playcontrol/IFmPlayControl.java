package cn.zenrevik.mod.playcontrol;

import cn.zenrevik.base.bean.fm.FMContent;
import cn.zenrevik.open.KwFmListener;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.unkeep.core.modulemgr.IModuleBase;

import java.util.List;

/**
 * 播放器控制，播放列表管理，播放UI控制界面
 *
 */
public interface IFmPlayControl extends IModuleBase {

	/**
	 * 继续播放
	 * 如果是初始态，给出要播放的歌曲信息，
	 * 如果是暂停，让播放器继续播放
	 * 
	 * @return 是否播放成功
	 */
	public boolean continuePlay();

	/**
	 * 获取当前的最大音量
	 * @return
	 */
	public int getMaxVolume();
	


	/**
	 * 获取当前的播放列表
	 * @return
	 */
	public List<FMContent> getNowPlayingChannelList();


	/**
	 * 获取当前正在播放的FMContent
	 * 
	 * @return
	 */
	public FMContent getNowPlayingFm();


	/**
	 * 获取当前歌曲在当前播放列表的位置
	 * 
	 * @return
	 */
	public int getNowPlayingIndex();


	/**
	 *  获取最近播放的电台列表
	 * @return
	 */
	public void getRecentPlayList(KwFmListener<List<FMContent>> listener);


	/**
	 * 获取当前的播放状态
	 * @return
	 */
	public PlayDelegate.Status getStatus();

	/**
	 * 获取播放器当前的volume大小
	 * @return 小于0表示未知
	 */
	public int getVolume();

	/**
	 * 播放器初始化
	 */
	@Override
	public void init();

	/**
	 * 判断当前是否是静音
	 * @return
	 */
	public boolean isMute();

	/**
	 * 播放一批歌曲，如果当前在播放状态，则替换当前播放列表
	 * 
	 * @param playList
	 * 			要播放的列表
	 * @param idx
	 *          the location of the list which to start playing ,[0,size-1]
	 * @return
	 *          if success，return true;if fail，return false
	 */
	public boolean playFm(List<FMContent> playList, int idx);

	
	/**
	 * 播放后一个电台
	 * @return
	 */
	public boolean playNext();
	
	/**
	 * 播放前一个电台
	 * @return
	 */
	public boolean playPre();
	
	/**
	 * 暂停
	 */
	public void pause();

	/**
	 * 释放
	 */
	@Override
	public void release();

	/**
	 * 保存播放列表（异步线程操作）
	 */
	public void saveData();

	/**
	 * 保存播放列表（异步线程操作）
	 * @param immediate 是否立刻保存
	 */
	@Deprecated
	public void saveData(boolean immediate);

	/**
	 * 静音
	 * @param b
	 */
	public void setMute(boolean b);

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
