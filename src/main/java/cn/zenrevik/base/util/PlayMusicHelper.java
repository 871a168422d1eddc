/*
 * Starts playback of single songs, song lists and online lists after checking network and SD card
 * availability, showing a toast and returning when a check fails. Most paths end in
 * singlePlayMusics, which saves where the queue came from, rewrites the list kept under
 * "list.temporary" by insert mode, then starts playback at the chosen song's index in the
 * rewritten list. The static from string is the shared state: entry points set it, it is persisted
 * to config under key_pre_play_list_from, and isPlayCurrent compares a list's origin against that
 * stored value. Online songs with a non-null s() go through PlayChargeBean and MusicChargeUtils
 * first.
 */
package cn.zenrevik.base.util;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.vipnew.AbstractChargeBean;
import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.core.observers.IPlayControlObserver;
import cn.zenrevik.mod.vipnew.MusicChargeUtils;
import cn.zenrevik.service.PlayDelegate;

import com.zenrevik.tskit.open.bean.BookBean;

import java.util.ArrayList;
import java.util.List;

public class PlayMusicHelper
{
	/**
	 * Prefix of origin tags; isPlayCurrent(long) builds the same "from:" + id form with a literal.
	 */
	private static final String FROM_SUFFIX = "from:";
	/**
	 * Insert modes for singlePlayMusics: NULL leaves the list as is, CLEAR goes through
	 * clearAndInsertToNowPlayingList, and MIDDLE, like any unknown value, goes through
	 * insertMusicToNowPlayingList.
	 */
	public static final int INSERT_TYPE_CLEAR = 1;
	public static final int INSERT_TYPE_MIDDLE = 2;
	public static final int INSERT_TYPE_NULL = 0;
	private final static String TAG = "PlayMusicHelper";

	/**
	 * Origin tag of the list being started; paths that don't assign it persist whatever value an
	 * earlier call left.
	 */
	private static String from = "";

	public static boolean canSetMusicQuality()
	{
		Music currentMusic = ModMgr.e().e();
		if (currentMusic == null) { // 当前无歌曲不能切换音质
			ToastUtil.showDefault("当前无歌曲不能切换音质");
			return false;
		} else if (currentMusic.f == 0) { // 本地扫描歌曲
			ToastUtil.showDefault("本地扫描歌曲不能切换音质");
			return false;
		} else if (!NetworkStateUtil.isAvaliable()) {
			ToastUtil.showDefault("没有网络");
			return false;
		}

		return true;
	}

	/**
	 * The current size is read first because the first call takes the range 0 to that size; the
	 * new songs are passed in a second call with the same key.
	 */
	private static void clearAndInsertToNowPlayingList(List pl)
	{
		MusicList playList = ModMgr.n().c("list.temporary");
		ModMgr.n().a("list.temporary", 0, playList.size());
		ModMgr.n().a("list.temporary", pl);
	}

	public static String getFrom()
	{
		// Returns null when nothing has been stored, in which case isPlayCurrent is false for
		// every id.
		return ConfMgr.getStringValue("appconfig", "key_pre_play_list_from", null);
	}

	/**
	 * With an empty queue the songs are simply added. Otherwise they go at current + 1, where
	 * current comes from ModMgr.e().c(), and are appended if that index passes the size. E.g. size
	 * 5 and current 2 inserts at 3; current 5 gives 6, which exceeds 5, so the songs go at the
	 * end.
	 */
	private static void insertMusicToNowPlayingList(List pl, MusicList playList)
	{

		if (playList.size() == 0) {
			ModMgr.n().a("list.temporary", pl);
		} else {
			int current = ModMgr.e().c();
			int index = current + 1;
			if (index <= playList.size()) { // 在当前播放后插入
				ModMgr.n().a("list.temporary", pl, index);
			} else { // 列尾追加
				ModMgr.n().a("list.temporary", pl);
			}
		}
	}

	/**
	 * 传入列表id，返回当前播放列表是否来自该列表
	 * 
	 * @param id
	 * @return
	 */
	public static boolean isPlayCurrent(long id)
	{
		return isPlayCurrent("from:" + id);
	}

	public static boolean isPlayCurrent(MusicList list)
	{
		return isPlayCurrent(list.a());
	}

	private static boolean isPlayCurrent(String ifrom)
	{
		// Calling equals on the argument means a null stored value yields false instead of
		// throwing.
		return ifrom.equals(getFrom());
	}

	public static class PlayChargeBean extends AbstractChargeBean
	{
		private List musics;

		/**
		 * startPos is handed to the base class; buySucceed and resume read it back as mStartPos.
		 */
		PlayChargeBean(BookBean book, List musics, Music music, int startPos)
		{
			super(book, music, startPos);
			this.musics = musics;
		}

		@Override
		public void buySucceed()
		{
			// After purchase the stored list replaces the queue and playback restarts at the
			// original position.
			PlayMusicHelper.singlePlayMusics(musics, mStartPos, INSERT_TYPE_CLEAR);
		}

		@Override
		public void playByPay(final PlayDelegate.ErrorCode code)
		{
			// Posts the failure with this code to observers registered for OBSERVER_PLAYCONTROL,
			// passing false unchanged.
			MessageManager.a().a(MessageID.OBSERVER_PLAYCONTROL, new MessageManager.Caller() {
				@Override
				public void call()
				{
					((IPlayControlObserver) ob).IPlayControlObserver_PlayFailed(code, false);
				}
			});
		}

		@Override
		public void batchDownNeedVip(List need)
		{
		}

		@Override
		public void resume(List succeed)
		{
			PlayMusicHelper.singlePlayMusics(musics, mStartPos, INSERT_TYPE_CLEAR);
		}

		@Override
		public void netFailed()
		{
		}
	}

	public static void play(Music music)
	{
		if (!NetworkStateUtil.isAvaliable()) {
			ToastUtil.showDefault("没有网络无法播放");
			return;
		}

		if (!SDCardUtils.isAvaliable()) {
			ToastUtil.showDefault("SD卡不可用");
			return;
		}

		List<Music> list = new ArrayList<Music>();
		list.add(music);
		// A single song is inserted after the current one rather than replacing the queue.
		singlePlayMusics(list, 0, INSERT_TYPE_MIDDLE);
	}

	public static void play(List ml, int pos)
	{
		LogMgr.debug(TAG, "play music:" + pos);

		if (!NetworkStateUtil.isAvaliable()) {
			LogMgr.debug(TAG, "playmusic with net error");
			ToastUtil.showDefault("没有网络无法播放");
			return;
		}

		if (ml == null || ml.size() < 1) {
			LogMgr.debug(TAG, "playmusic with no music");
			ToastUtil.showDefault("没有选中的歌曲！");
			return;
		}

		if (!SDCardUtils.isAvaliable()) {
			LogMgr.debug(TAG, "playmusic with no sdcard");
			ToastUtil.showDefault("SD卡不可用");
			return;
		}
		// Negative positions fall back to the first song; a position past the end is not clamped
		// here.
		if (pos < 0)
			pos = 0;

		singlePlayMusics(ml, pos, INSERT_TYPE_MIDDLE);
	}

	public static void playMusiclist(final MusicList list, int pos)
	{
		if (list == null || list.size() == 0) {
			ToastUtil.showDefault("无歌曲播放");
			return;
		}

		// Unlike the other entry points, pos is reset to 0 when out of range on either side, e.g.
		// pos 7 on a 5-song list starts the first song. This path has no network or SD card check
		// and hands the list straight to ModMgr.e().a.
		if (pos < 0 || pos >= list.size())
			pos = 0;

		// The origin is persisted here directly, since singlePlayMusics is not called on this
		// path.
		from = list.a();

		ConfMgr.setStringValue("appconfig", "key_pre_play_list_from", from, true);

		ModMgr.e().a(list, pos);
	}


	public static void playOnlineMusic(BookBean book, List ml, long listId, int pos)
	{

		if (!NetworkStateUtil.isAvaliable()) {
			ToastUtil.showDefault("没有网络无法播放");
			return;
		}

		if (ml == null || ml.size() < 1) {
			ToastUtil.showDefault("没有选中的歌曲！");
			return;
		}

		if (!SDCardUtils.isAvaliable()) {
			ToastUtil.showDefault("SD卡不可用");
			return;
		}

		if (pos < 0)
			pos = 0;
		// Tagging with the list ID lets isPlayCurrent(listId) match this queue later.
		from = "from:" + listId;

		// When MusicChargeUtils.a returns false, playback stops here, and a NETWORK_ERROR failure
		// is broadcast if the network is unavailable at that point; when it returns true,
		// execution continues to the play call below.
		if (((Music) ml.get(pos)).s() != null) {
			PlayChargeBean bean = new PlayChargeBean(book, ml, (Music) ml.get(pos), pos);
			boolean isShowSongListDialog = MusicChargeUtils.a(bean);
			if (!isShowSongListDialog) {
				if (!NetworkStateUtil.isAvaliable())
				{
					MessageManager.a().a(MessageID.OBSERVER_PLAYCONTROL, new MessageManager.Caller() {
						@Override
						public void call()
						{
							((IPlayControlObserver) ob).IPlayControlObserver_PlayFailed(PlayDelegate.ErrorCode.NETWORK_ERROR, false);
						}
					});
				}
				return;
			}
		}
		// Online lists replace the whole queue.
		singlePlayMusics(ml, pos, INSERT_TYPE_CLEAR);
	}

	public static void playOnlineMusic(List ml, long listId, int pos)
	{
		if (!NetworkStateUtil.isAvaliable()) {
			ToastUtil.showDefault("没有网络无法播放");
			return;
		}

		if (ml == null || ml.size() < 1) {
			ToastUtil.showDefault("没有选中的歌曲！");
			return;
		}

		if (!SDCardUtils.isAvaliable()) {
			ToastUtil.showDefault("SD卡不可用");
			return;
		}

		if (pos < 0)
			pos = 0;
		from = "from:" + listId;
		singlePlayMusics(ml, pos, INSERT_TYPE_CLEAR);
	}

	/**
	 * 非FM模式播放
	 * 
	 * @param ml
	 * @param pos
	 * @param play_mode
	 */
	static boolean singlePlayMusics(List ml, int pos, int play_mode)
	{
		LogMgr.debug(TAG, "single Play music");
		if (pos < 0)
			pos = 0;

		// The target song is read before the queue changes, since its index there may differ; pos
		// must be below ml.size() or the get fails.
		Music music = (Music) ml.get(pos);
		MusicList temMl = ModMgr.n().c("list.temporary");
		// Without a temporary list nothing is changed and false is returned after a toast.
		if (temMl == null) {
			ToastUtil.showDefault("播放失败，请稍后再试");
			return false;
		}

		// The origin tag is saved before the queue is rewritten, whatever the later play call
		// returns.
		ConfMgr.setStringValue("appconfig", "key_pre_play_list_from", from, true);

		switch (play_mode)
		{
		case INSERT_TYPE_NULL:
			break;
		case INSERT_TYPE_CLEAR:
			clearAndInsertToNowPlayingList(ml);
			break;
		case INSERT_TYPE_MIDDLE:
		default:
			insertMusicToNowPlayingList(ml, temMl);
			break;
		}

		// The list is fetched again after the rewrite and d(music) supplies the start index
		// instead of pos, which indexes ml; the boolean from ModMgr.e().a is returned as is.
		MusicList realPlayMl = ModMgr.n().c("list.temporary");
		int realPos = realPlayMl.d(music);
		return ModMgr.e().a(realPlayMl, realPos, 0);
	}
}
