package cn.zenrevik.unkeep.vip.charge;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.service.DownloadProxy;

import java.util.List;

/**
 * 计费检测接口
 */

public interface MusicChargeCheck {

	/**
	 * 单首下载检测服务
	 */
	boolean downloadSingle(Music music);

	/**
	 * 下载检测服务
	 * 
	 * @param index
	 *            下载列表位置
	 */
	boolean checkDownload(Music music, boolean autoPay, int index);

	/**
	 * 播放前检测
	 */
	boolean checkBeforePlay(List<Music> musics, int index, DownloadProxy.Quality userQualtiy);

	/**
	 * 取消检测
	 */
	void cancel();

	/**
	 * 批量检测：type 为 1 时按播放检测，否则按下载检测
	 */
	boolean checkMusics(int type, List<Music> musics);

}
