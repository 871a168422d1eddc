/*
 * Coordinates lyric search and cover-art updates for whatever is currently playing. init registers
 * listeners for music, FM, the mode-4 player, generic player events and volume changes, and
 * release removes them. Those callbacks start a LyricsTask and a cover task on the NET thread
 * pool, or post cover URLs directly through slotI subscribers. lastPlayType remembers the mode of
 * the last cover refresh so that resume events redraw the cover only when the mode has changed.
 * Results come back through setDownloadResult, which keeps the current lyrics and search status
 * for the getters.
 */
package cn.zenrevik.mod.lyric;

import app.base.task.LyricDownloadListener;
import app.base.task.VolumeListener;
import app.bus.Event;
import app.bus.MessageId;
import app.bus.MessageManager;
import app.event.EmptyFmListener;
import app.event.EmptyKaraokeListener;
import app.event.EmptyPlayerListener;
import app.holder.SlotHolder;
import app.lyric.LyricFactory;
import app.log.LogManager;
import app.message.MessageBus;
import app.message.MessageType;
import app.player.listener.PlayListenerAdapter;
import app.player5.ServiceHub;
import app.playcontrol.IxroVikPlayHelper;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.fm.FMContent;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.base.util.FmConverter;
import cn.zenrevik.bean.BookBean;
import cn.zenrevik.mod.lyric.LyricsDefine.DownloadStatus;
import cn.zenrevik.mod.lyric.LyricsDefine.LyricsSearchStatus;
import cn.zenrevik.mod.playcontrol.PlayerState;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;

/*
 * 搜索歌词的业务逻辑管理类。
 */
public final class LyricsMgrImpl implements LyricsMgr {
	//在线搜索歌词线程.
	private volatile LyricsTask lyricsTask = null;
	/**
	 * Cover task that updateCover cancels before starting another one.
	 */
	private volatile ArtistImageRunner coverTask = null;
	/**
	 * Lyrics from the last accepted download result; null until a SUCCESS arrives or a non-loaded
	 * result clears it.
	 */
	private Lyrics lyricResult = null;
	private Lyrics extraResult = null;
	private String lyricText = null;
	/**
	 * Starts as INITIALIZATION, becomes SEARCHING in startLyricSearch, and is settled later by
	 * setDownloadResult.
	 */
	private LyricsSearchStatus searchStatus = LyricsSearchStatus.INITIALIZATION;

	/**
	 * Refreshes the cover only in play mode 1, taking the song from the network info; a null song
	 * does nothing.
	 */
	private void updateCoverForPlayingMusic() {
		int type = PlayerStateManager.getInstance().getPlayerState().getPlayMode();
		if (type == 1) {
			Music music = ServiceHub.getNetworkInfo().getCurrentMusic();
			if (music == null) {
				return;
			} else
				updateCover(music);
		}
	}

	//记录上次更新封面的歌曲播放类型
	private int lastPlayType = 1;

	/**
	 * FM events refresh the FM cover; on a switch only while the player is in mode 5, on an update
	 * whatever the success flag is.
	 */
	private EmptyFmListener fmObserver = new EmptyFmListener() {

		@Override
		public void onFmSwitch(FMContent fmContent) {
			LogManager.debug("LyricsMgrImpl", "FM-IPlayControlObserver_ReadyPlay");
			if (PlayerStateManager.getInstance().getPlayerState().getPlayMode() == 5) {
				updateFmCover(fmContent);
			}
		}

		@Override
		public void onFmUpdate(FMContent fm, boolean bSuccess) {//成功
			updateFmCover(fm);
		}
	};

	/**
	 * The subscriber re-checks the state when it runs, so the image URL is posted only if the
	 * player is still in mode 5 and its content converts to an FM item with the same id as
	 * fmContent.
	 */
	private void updateFmCover(FMContent fmContent) {
		MessageManager.getInstance().subscribeMessage(SlotHolder.slotI, new MessageManager.TypedSubscriber<LyricDownloadListener>() {
			@Override
			public void call() {
				PlayerState lifeObject = PlayerStateManager.getInstance().getPlayerState();
				if (lifeObject.getPlayMode() == 5 && null != lifeObject.getContent() && FmConverter.toFmContent(lifeObject.getContent()).getId().equals(fmContent.getId())) {
					ob.onLyricDownloadStatus(LyricsDefine.DownloadStatus.SUCCESS, fmContent.getImageUrl());
				}
			}
		});
	}

	/**
	 * Mode-4 player events: prepare records mode 4 and posts the book cover, completion stores the
	 * current mode, and resume refreshes the cover only after a mode change.
	 */
	private PlayListenerAdapter ixrovikObserver = new PlayListenerAdapter() {

		@Override
		public void onPrepared() {
			super.onPrepared();
			LogManager.debug("LyricsMgrImpl", "ixrovik-IPlayControlObserver_ReadyPlay");
			//实时状态决定当前播放类型
			int newPlayType = PlayerStateManager.getInstance().getPlayerState().getPlayMode();
			if (newPlayType == 4) {
				lastPlayType = 4;
				updateIxrovikCover();
			}

		}

		@Override
		public void onPlayCompleted() {
			LogManager.debug("LyricsMgrImpl", "ixrovik-IPlayControlObserver_Play");
			updateLastPlayType();
		}

		@Override
		public void onResume() {
			LogManager.info("LyricsMgrImpl", "[Ixrovik] IPlayControlObserver_Continue");
			// The callback's body refreshes the cover only when isPlayTypeChanged reports a new
			// mode, and it records mode 4 first so later checks compare against it.
			MessageManager.getInstance().removeSubscriber(new MessageManager.Subscriber() {
				@Override
				public void call() {
					// 播放类型变化时才更新封面
					if (isPlayTypeChanged()) {
						lastPlayType = 4;
						LogManager.info("LyricsMgrImpl", "[Ixrovik] IPlayControlObserver_Continue-updateCover");
						updateIxrovikCover();
					}
				}

			});
		}

	};

	/**
	 * Music events: resume clears lyric state, and prepare in mode 1 starts a lyric search and a
	 * cover download for that song.
	 */
	private final EmptyKaraokeListener musicObserver = new EmptyKaraokeListener() {
		@Override
		public void onResume() {
			reset();
			super.onResume();
		}

		// 歌曲准备好时搜索歌词并更新封面
		@Override
		public void onMusicPrepared(Music music) {
			int playType = PlayerStateManager.getInstance().getPlayerState().getPlayMode();
			LogManager.info("LyricsMgrImpl", "MUSIC IPlayControlObserver_ReadyPlay playType:" + playType);
			if (playType == 1) {
				LogManager.info("LyricsMgrImpl", "MUSIC IPlayControlObserver_ReadyPlay-updateCover");
				lastPlayType = 1;
				startLyricSearch(music, false, null);
				updateCover(music);
			}
		}

		@Override
		public void onMusicChanged(Music music) {
			LogManager.info("LyricsMgrImpl", " IPlayControlObserver_Play music:" + music.name);
			updateLastPlayType();
		}

		@Override
		public void onNext() {
			LogManager.info("LyricsMgrImpl", "MUSIC IPlayControlObserver_Continue");
			MessageManager.getInstance().removeSubscriber(new MessageManager.Subscriber() {
				@Override
				public void call() {
					// 播放类型变化时才更新封面
					if (isPlayTypeChanged()) {
						// Recording mode 1 before updateCover keeps later resume checks from
						// refreshing again while the mode stays the same.
						lastPlayType = 1;
						LogManager.info("LyricsMgrImpl", "MUSIC IPlayControlObserver_Continue-updateCover");
						Music music = ServiceHub.getNetworkInfo().getCurrentMusic();
						updateCover(music);
					}
				}

			});
		}

	};

	private EmptyPlayerListener commonObserver = new EmptyPlayerListener() {
		@Override
		public void onRetry() {
			reset();
			super.onRetry();
		}
	};

	/**
	 * A missing player state counts as mode -1, so it differs from any stored mode other than -1.
	 */
	private boolean isPlayTypeChanged() {
		PlayerState playerState = PlayerStateManager.getInstance().getPlayerState();
		int newPlayType = playerState == null ? -1 : playerState.getPlayMode();
		return lastPlayType != newPlayType;
	}

	/**
	 * Stores the live mode, or -1 without a player state, so the next isPlayTypeChanged compares
	 * against it.
	 */
	private void updateLastPlayType() {
		PlayerState playerState = PlayerStateManager.getInstance().getPlayerState();
		if (playerState == null) {
			lastPlayType = -1;
		} else {
			lastPlayType = playerState.getPlayMode();
		}
		LogManager.debug("LyricsMgrImpl", "[safeUpdatePlayType]-mLastPlayType:" + lastPlayType);
	}

	// 重置歌词
	public void reset() {
		// Setting running to true makes LyricsTask return at its next check without reporting; the
		// field is then cleared so later searches start fresh. The NONE notifications carry no
		// music, so StatusNotifyTask never matches them to the current song.
		if (null != lyricsTask) {
			lyricsTask.running = true;
			lyricsTask = null;
		}
		if (coverTask != null) {
			coverTask.cancel();
			coverTask = null;
		}
		LyricsNotifier.notifyDownloadStatus(null, DownloadStatus.NONE, false);
		LyricsNotifier.notifyStatusText(null, DownloadStatus.NONE, null);
	}


	/**
	 * A reported volume of 0 triggers updateCoverForPlayingMusic, which acts only in play mode 1.
	 */
	private Event networkObserver = new VolumeListener() {
		@Override
		public void setVolume(int volume) {
			if (volume == 0) {
				updateCoverForPlayingMusic();
			}
		}
	};

	@Override
	public void setDownloadResult(DownloadStatus status, Lyrics result, Lyrics extraResult, boolean loaded) {
		// For loaded results only SUCCESS replaces the stored lyrics, and any status but BEGIN
		// sets the search status from whether lyrics are held. For example, FAILED after an
		// earlier success keeps the old lyrics and leaves the status at SUCCESS.
		if (loaded) {
			if (status == DownloadStatus.SUCCESS) {
				this.lyricResult = result;
				this.extraResult = extraResult;
			}

			if (status != DownloadStatus.BEGIN) {
				if (lyricResult == null) {
					searchStatus = LyricsSearchStatus.INITIALIZATION;
				} else {
					searchStatus = LyricsSearchStatus.SUCCESS;
				}
			}

		} else {
			// Non-loaded results always overwrite both lyric fields, even with null. BEGIN leaves
			// searchStatus at the SEARCHING value set by startLyricSearch.
			this.lyricResult = result;
			this.extraResult = extraResult;
			if (status == DownloadStatus.SUCCESS) {
				searchStatus = LyricsSearchStatus.SUCCESS;
			} else if (status == DownloadStatus.FAILED) {
				searchStatus = LyricsSearchStatus.FAIL;
			} else if (status == DownloadStatus.NONE) {
				searchStatus = LyricsSearchStatus.INITIALIZATION;
			}
		}
	}

	/**
	 * Must run before any callback can fire; release undoes the same five registrations.
	 */
	@Override
	public void init() {
		MessageManager.getInstance().addMessageListener(MessageId.typeSlot3, musicObserver);
		MessageManager.getInstance().addMessageListener(MessageId.typeSlot4, fmObserver);
		MessageBus.getInstance().post(MessageType.MSG_T, ixrovikObserver);
		MessageManager.getInstance().addMessageListener(MessageId.typeSlot2, commonObserver);
		MessageManager.getInstance().addMessageListener(SlotHolder.slotV, networkObserver);
	}

	@Override
	public void updateCover(Music music) {
		if (coverTask != null) {
			coverTask.cancel();
			coverTask = null;
		}
		// LyricFactory may return no task, in which case nothing is queued; a null song only logs
		// a warning.
		if (music != null) {
			ArtistImageRunner task = LyricFactory.INSTANCE.createLyric(music);
			if (task != null)
				KwThreadPool.runThread(KwThreadPool.JobType.NET, task);
		} else {// 歌曲对象为空?
			LogManager.warn("LyricsMgrImpl", "Download_HeadPic song is null");
		}
	}

	/**
	 * Stops the previous task through its running flag so that only one search reports at a time.
	 */
	public void startLyricSearch(Music currentMusic, boolean loaded, Music playingMusic) {
		if (null != lyricsTask) {
			lyricsTask.running = true;
			lyricsTask = null;
		}
		// The status becomes SEARCHING even when currentMusic is null, and then no task is
		// started.
		searchStatus = LyricsSearchStatus.SEARCHING;
		if (null != currentMusic) {
			lyricsTask = LyricFactory.INSTANCE.createLyricSession(currentMusic, loaded, playingMusic);
			if (null != lyricsTask) {
				KwThreadPool.runThread(KwThreadPool.JobType.NET, lyricsTask);
			}
		} else {
			LogManager.warn("LyricsMgrImpl", "Download_Lyrics: song is null");
		}
	}

	@Override
	public void release() {
		MessageManager.getInstance().removeMessageListener(MessageId.typeSlot2, commonObserver);
		MessageManager.getInstance().removeMessageListener(MessageId.typeSlot3, musicObserver);
		MessageManager.getInstance().removeMessageListener(MessageId.typeSlot4, fmObserver);
		MessageBus.getInstance().postSticky(MessageType.MSG_T, ixrovikObserver);
		MessageManager.getInstance().removeMessageListener(SlotHolder.slotV, networkObserver);

	}

	/**
	 * Posts the current book's image URL as a SUCCESS status, but only if the player is still in
	 * mode 4 when the subscriber runs and a book is present.
	 */
	private void updateIxrovikCover() {
		MessageManager.getInstance().subscribeMessage(SlotHolder.slotI, new MessageManager.TypedSubscriber<LyricDownloadListener>() {
			@Override
			public void call() {
				int newPlayType = PlayerStateManager.getInstance().getPlayerState() == null ? -1 : PlayerStateManager.getInstance().getPlayerState().getPlayMode();
				boolean isIxrovikPlay = (newPlayType == 4);
				BookBean book = IxroVikPlayHelper.getInstance().getCurrentBook();
				if (isIxrovikPlay && book != null) {
					ob.onLyricDownloadStatus(LyricsDefine.DownloadStatus.SUCCESS, book.mImgUrl);
				}
			}
		});
	}

	@Override
	public LyricsDefine.LyricsSearchStatus getSearchStatus() {
		return searchStatus;
	}

	@Override
	public Lyrics getCurrentLyrics() {
		return lyricResult;
	}

	@Override
	public Lyrics getExtraResult() {
		return extraResult;
	}

	@Override
	public String getLyricText() {
		return lyricText;
	}

	@Override
	public String setLyricText(DownloadStatus status, String text) {
		this.lyricText = text;
		return text;
	}
}
