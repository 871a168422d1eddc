package cn.zenrevik.core.observers;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.zenrevik.core.messagemgr.IObserverBase;
import cn.zenrevik.unkeep.mod.lyric.ILyrics;
import cn.zenrevik.mod.lyric.LyricsDefine;

import java.util.List;

/**
 * Lyrics callbacks. Each one carries the search status.
 */
public interface ILyricsObserver extends IObserverBase {

	/**
	 * @param status:
	 *            歌词搜索状态
	 * @param lyrics:
	 *            歌词
	 * @param tranlyrics:
	 *            翻译歌词
	 * @param isNetResult:
	 *            是否网络获取的歌词
	 */
	public void ILyricObserver_Lyrics(LyricsDefine.DownloadStatus status,
			ILyrics lyrics, ILyrics tranlyrics, boolean isNetResult);

	/**
	 * @param status:
	 *            歌词搜索状态
	 * @param list:
	 *            搜索结果
	 */
	public void ILyricObserver_SearchList(LyricsDefine.DownloadStatus status,
			List<LyricsDefine.LyricsListItem> list);

	/**
	 * @param status:
	 *            歌词搜索状态
	 * @param headurl
	 *            :头像地址
	 */
	default void ILyricObserver_HeadPic(LyricsDefine.DownloadStatus status, String headurl) {
		// The senders hand on the path of the downloaded picture; the observers take the picture.
		ILyricObserver_HeadPic(status, headurl == null ? null : BitmapFactory.decodeFile(headurl));
	}

	public void ILyricObserver_HeadPic(LyricsDefine.DownloadStatus status, Bitmap headpic);

}
