/*
 * Keeps the FM channel playlist, the current channel and its index, and drives playback through
 * the FmPlayProxy from MainService, while acting as that proxy's PlayDelegate and relaying its
 * callbacks to IFmPlayControlObserver listeners through MessageManager. init registers this object
 * and loads the saved list and position on a pool thread; until that finishes, bInit is false and
 * most calls return defaults or do nothing. playFm, playNext and playPre all end in _playFm, which
 * stops the proxy, resets per-play state, starts the channel and records it as recently played.
 * The isPaused, isPauseInvoked, retryTimes and isError fields are shared between these commands
 * and the failure callback, which replays a channel a few times before reporting the failure.
 */
package cn.zenrevik.mod.playcontrol;

import android.util.Log;

import cn.zenrevik.base.bean.fm.FMContent;
import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.bean.ErrorExtraInfo;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.observers.IFmPlayControlObserver;
import cn.zenrevik.core.observers.ext.AppObserver;
import cn.zenrevik.mod.fmradio.FMRecentDataBaseUtils;
import cn.zenrevik.mod.fmradio.FMTemporaryDataBaseUtils;
import cn.zenrevik.open.KwFmListener;
import cn.zenrevik.service.FmPlayProxy;
import cn.zenrevik.service.MainService;
import cn.zenrevik.service.PlayDelegate;

import java.util.ArrayList;
import java.util.List;

/**
 * 正常播放流程
 * PlayProxy.PlayControl.IPlayControlObserver_ReadyPlay(...)
 * PlayProxy.PlayControl.IPlayControlObserver_PreSart
 * PlayProxy.PlayControl.IPlayControlObserver_RealPlay
 *
 */
public class FmPlayControlImpl implements IFmPlayControl, PlayDelegate {

	/**
	 * Cap on replays in PlayDelegate_Failed; error codes other than DECODE_FAILE and UNKNOWN set
	 * retryTimes straight to this cap, so they are never replayed.
	 */
	static final int MaxRetryTimes = 3;
	/**
	 * Set by the init worker thread only after loadData finishes; while false, getStatus reports
	 * INIT and most commands return early.
	 */
	private boolean bInit = false;
	private static final String TAG = FmPlayControlImpl.class.getSimpleName();
	/** 如果播放失败，则会重试3次 */
	private int  retryTimes;
	/** 是否暂停过，在播放失败时候参考 */
	private boolean isPaused;
	/**
	 * Set only when a failure has used up its retries and been reported; getStatus then reports
	 * STOP whatever the proxy says, until the next _playFm clears it.
	 */
	private boolean isError;
	/** 表示在让播放底层开始播放时候，外部调用了pause函数，因此在播放开始时候，我们要暂停掉 */
	private boolean isPauseInvoked;

    /** 当前播放歌曲*/
    private FMContent mCurrentPlayFm;
    /** 播放列表*/
    private ArrayList<FMContent> mPlayList;
    /**
     * Index of the current channel in mPlayList; it is -1 until loadData or playFm sets it, and
     * loadData falls back to 0 when the saved position is out of range.
     */
    private int mCurPlayPos;

	public FmPlayControlImpl() {
		mCurPlayPos = -1;
	}

	@Override
	public void init() {
		// Registers this object through setDelegate2 so that the proxy's PlayDelegate callbacks
		// below reach it.
		MainService.getFmPlayProxy().setDelegate2(this);
		MessageManager.getInstance().attachMessage(MessageID.OBSERVER_APP, appObserver);
		// init may run more than once; an existing list is emptied rather than replaced, so a list
		// already returned by getNowPlayingChannelList stays the same object.
		if (mPlayList == null) {
			mPlayList = new ArrayList<>();
		} else {
			mPlayList.clear();
		}
		// Database loading runs off the calling thread; bInit is set and observers are notified
		// only after the list is loaded, so ReadyPlay carries the restored channel.
		KwThreadPool.runThread(KwThreadPool.JobType.NORMAL, new Runnable(){

			@Override
			public void run() {
				loadData();
				bInit = true;
				notifyReady();
			}
			
		});
	}


    /**
     * 在PlayControll初始化完成之后触发
     * 有的模块可能监听了播放，但是模块初始化的顺序优先与播放器初始化，所以在这里通知监听者加载数据
     */
    private void notifyReady() {
        // mCurrentPlayFm may still be null here when nothing was saved or the saved position was
        // out of range.
        MessageManager.getInstance().syncNotify(MessageID.OBSERVER_FM_PLAYCONTROL,
        		new MessageManager.Caller<IFmPlayControlObserver>(){

					@Override
					public void call() {
						ob.IPlayControlObserver_ReadyPlay(mCurrentPlayFm);
					}
        			
        		});
    }

	@Override
	public boolean continuePlay() {
		/**
		 * 通知让继续播放的时候，要重置恢复暂停和暂停调用的标志
		 */
		isPauseInvoked = false;
		// Both flags and the proxy's pause-failed mark are cleared before any check, so even a
		// call rejected below cancels a pending pause.
		isPaused = false;
		MainService.getFmPlayProxy().setPauseFailed(false);
		if (!bInit) {
			KwLog.info(TAG, "continuePlay bInit:" + bInit + " status:"
					+ getStatus());
			return false;
		}
		if (mCurrentPlayFm == null) {
			KwLog.info(TAG, "continuePlay curPlayMusic:" + mCurrentPlayFm
					+ " status:" + getStatus());
			return false;
		}
		// A paused player resumes the existing stream instead of restarting the channel.
		if (getStatus() == Status.PAUSE) {
			KwLog.info(TAG, "continuePlay resume: status" + getStatus());
			return MainService.getFmPlayProxy().resume(null);
		}

		// INIT or STOP restarts the current channel from scratch through _playFm, and a
		// retry-exhausted error counts as STOP because getStatus reports it that way; PLAYING or
		// BUFFERING count as success, and any other status returns false.
		if (getStatus() == Status.INIT || getStatus() == Status.STOP) {
			return _playFm(mCurrentPlayFm);
		} else if (getStatus() == Status.PLAYING || getStatus() == Status.BUFFERING) {
			KwLog.info(TAG, "continuePlay 已经在播放 不作处理: status:" + getStatus());
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 播放指定电台
	 * @param uri 要播放的电台
	 * @return 是否播放成功
	 */
	private boolean _playFm(FMContent uri) {
		if (uri == null) {
			LogMgr.debug(TAG, "FMContent is null, please check!!!");
			return false;
		}
		// Stops the current stream first, then resets the pause, error and retry state, so each
		// new channel starts with a fresh retry budget.
		stop();
		FmPlayProxy.ErrorCode code = null;
		isPauseInvoked = false;
		isPaused = false;
		isError = false;
		retryTimes = 0;
		mCurrentPlayFm = uri;
		// The recent entry is written even when play returns a failure code; only the returned
		// boolean reflects SUCCESS.
		code = MainService.getFmPlayProxy().play(mCurrentPlayFm);
		saveToRecent(mCurrentPlayFm);
		handlerIdlePause();
		return code == FmPlayProxy.ErrorCode.SUCCESS;
	}

	public boolean getInitStatus() {
		return bInit;
	}

	/**
	 * 获取最大音量
	 * @return
	 */
	@Override
	public int getMaxVolume() {
		// Returns 0 until init completes instead of querying the proxy; getVolume and isMute
		// follow the same rule.
		if (!bInit) {
			return 0;
		}
		return MainService.getFmPlayProxy().getMaxVolume();
	}

	@Override
	public List<FMContent> getNowPlayingChannelList() {
		// Returns the internal list itself, not a copy, so changes made by a caller alter what
		// playNext and playPre walk through.
		return mPlayList;
	}

	@Override
	public FMContent getNowPlayingFm() {
		return mCurrentPlayFm;
	}

	@Override
	public int getNowPlayingIndex() {
		return mCurPlayPos;
	}


	@Override
	public void getRecentPlayList(final KwFmListener<List<FMContent>> listener) {
		// Reads the recent-channel database on a pool thread, then hands the list to the listener
		// through MessageManager.syncRun, always with code 0 and the message success.
		KwThreadPool.runThread(KwThreadPool.JobType.NORMAL, new Runnable() {
			private void syncCallback(final List<FMContent> fmContents) {
				MessageManager.getInstance().syncRun(new MessageManager.Runner() {
					@Override
					public void call() {
						listener.onFetched(0, "success", fmContents);
					}
				});
			}

			@Override
			public void run() {
				List<FMContent> list = FMRecentDataBaseUtils.loadRecentFMFromDatabase();

				syncCallback(list);
			}
		});
	}

	@Override
	public Status getStatus() {
		// The order of checks matters: before init the status is INIT, and after a failure that
		// used up its retries it is STOP, hiding the proxy's own status.
		if (!bInit) {
			return Status.INIT;
		}
		// 已经播放出错
		if (isError) {
			return Status.STOP;
		}
		return MainService.getFmPlayProxy().getStatus();
	}

	@Override
	public int getVolume() {
		if (!bInit) {
			return 0;
		}

		return MainService.getFmPlayProxy().getVolume();
	}

	@Override
	public boolean isMute() {
		if (!bInit) {
			return false;
		}

		return MainService.getFmPlayProxy().isMute();
	}



	@Override
	public synchronized boolean playFm(List<FMContent> playFmList, int pos) {
		// Rejects a null list, an empty list or a position out of range without touching any
		// state; for example, a list of 3 accepts positions 0 to 2.
		if (playFmList == null || playFmList.isEmpty() || pos < 0 ||
				pos >= playFmList.size()) {
			return false;
		}
		// The list is copied into mPlayList only when the channel ids differ, so passing mPlayList
		// itself, as playNext and playPre do, keeps the stored list and skips the save.
		boolean listChanged = isListChanged(playFmList);
		if (listChanged) {
			mPlayList.clear();
			mPlayList.addAll(playFmList);
		}
		FMContent record = mPlayList.get(pos);
		mCurPlayPos = pos;
		boolean ret = _playFm(record);
		if (listChanged) {
			// Saving after _playFm means mCurrentPlayFm is already set, since saveData does
			// nothing while it is null.
			saveData();
		}
		// The position is written here even when the list is unchanged; when saveData runs, its
		// worker writes it again.
		ConfMgr.setIntValue("fm_radio","cur_fm_position", mCurPlayPos, false);
		return ret;
	}
	/**
	 * 判断当前的列表是否改变
	 * @param playFmList
	 * @return true：则表示列表改变，false表示不改变
	 */
	private boolean isListChanged(List<FMContent> playFmList) {
		// The same instance counts as unchanged; otherwise the lists differ by size or by any
		// channel id at the same index, so a reordered list counts as changed. Each entry of
		// playFmList is expected to have a non-null channel id.
		if (playFmList == mPlayList) {
			return false;
		}
		if (playFmList.size() != mPlayList.size()) {
			return true;
		}
		for (int i = 0; i < playFmList.size(); i++) {
			if (!playFmList.get(i).getChannelId().equals(mPlayList.get(i).getChannelId())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 播放后一个电台
	 * @return
	 */
	@Override
	public boolean playNext() {
		LogMgr.e(TAG, "playNext invoked init: " + bInit);
		if (!bInit) {
			return false;
		}
		// A single-channel list reports success without replaying; an empty list falls through to
		// the range check below and returns false.
		if (mPlayList.size() == 1) {
			return true;
		}
		if (mCurPlayPos <= -1 || mCurPlayPos >= mPlayList.size()) {
			return false;
		}
		// Wraps around: with 4 channels, position 3 moves to 0 and position 1 moves to 2. The
		// result of playFm is ignored, so true means only that a switch was attempted.
		int pos = 0;
		if (mCurPlayPos != mPlayList.size() - 1) {
			pos = mCurPlayPos + 1;
		}
		playFm(mPlayList, pos);
		return true;
	}


	/**
	 * 播放前一个电台
	 * @return
	 */
	@Override
	public boolean playPre() {
		LogMgr.e(TAG, "playPre invoked init: " + bInit);
		if (!bInit) {
			return false;
		}
		if (mPlayList.size() == 1) {
			return true;
		}
		if (mCurPlayPos <= -1 || mCurPlayPos >= mPlayList.size()) {
			return false;
		}
		// pos holds the target index plus one, so the single pos - 1 below covers the wrap: with 4
		// channels, position 0 sets pos to 4 and plays 3, and position 2 keeps pos 2 and plays 1.
		int pos = 0;
		if  (mCurPlayPos == 0) {
			pos = mPlayList.size();
		} else {
			pos = mCurPlayPos;
		}
		playFm(mPlayList, pos - 1);
		return true;
	}

	@Override
	public void pause() {
		if (!bInit) {
			return;
		}
		// isPaused is set on every call after init, and PlayDelegate_Failed reads it to pause
		// again after a replay or to drop a final failure without notice.
		MainService.getFmPlayProxy().pause();
		// 在这里要标志一下，说明播放的时候pause过
		if (getStatus() == Status.STOP || getStatus() == Status.INIT) {
			isPauseInvoked = true;
		}
		isPaused = true;
		LogMgr.e(TAG, "pause() " + getStatus());
	}

	@Override
	public void release() {
		// Only detaches the app observer attached in init; the playlist and flags are left as they
		// are.
		MessageManager.getInstance().detachMessage(MessageID.OBSERVER_APP, appObserver);
	}

	@Override
	public void saveData() {
		saveData(true);
	}

	@Override
	public void saveData(boolean flush) {
		// Nothing is saved while no channel is current; the worker reads mPlayList and mCurPlayPos
		// when it runs, not when it is queued.
		if (mCurrentPlayFm == null) {
			return;
		}
		KwThreadPool.runThread(KwThreadPool.JobType.NORMAL, new Runnable() {
			@Override
			public void run() {
				ConfMgr.setIntValue("fm_radio","cur_fm_position", mCurPlayPos, false);
				FMTemporaryDataBaseUtils.saveInfoToDatabase(mPlayList);
			}
		});
	}

	@Override
	public void setMute(boolean isMute) {
		if (!bInit) {
			return;
		}
		MainService.getFmPlayProxy().setMute(isMute);
	}

	@Override
	public void setPlayerVolumeRate(float rate) {
		// Forwarded even before init completes, unlike the other setters.
		MainService.getFmPlayProxy().setPlayerVolumeRate(rate);
	}

	@Override
	public void setStreamType(int streamType) {
		if (!bInit) {
			return;
		}
		MainService.getFmPlayProxy().setStreamType(streamType);
	}

	@Override
	public void setVolume(int vol) {
		if (!bInit) {
			return;
		}
		MainService.getFmPlayProxy().setVolume(vol);
	}

	@Override
	public void stop() {
		LogMgr.e(TAG, "stop: " + bInit);
		// Before init this does nothing, so the stop that _playFm issues is skipped for plays
		// started during loading.
		if (!bInit) {
			return;
		}
		MainService.getFmPlayProxy().stop();
	}

	/**
	 * When a pause was requested before playback started, pauses the proxy once, logging and
	 * swallowing any exception, then moves the request from isPauseInvoked to isPaused.
	 */
	private void handlerIdlePause() {
		// 播放之前调用过pause，开始播放后再暂停
		if (isPauseInvoked) {
			LogMgr.debug(TAG, "播放之前调用了pause，现在让它暂停");
			try {
				MainService.getFmPlayProxy().pause();
			} catch (Exception e) {
				LogMgr.logException(TAG + " isPauseInvoked", e);
			}
			isPaused = true;
			isPauseInvoked = false;
		}
	}

	private synchronized void loadData() {
		// A playFm that ran first already set the list and position; they are kept.
		if (!mPlayList.isEmpty()) {
			return;
		}
		// Restores the saved list, then the saved position from config with a default of 0; for
		// example, a saved 2 with 5 channels makes channel 2 current, while a saved 7 or an empty
		// database leaves no current channel and position 0.
		mPlayList.addAll(FMTemporaryDataBaseUtils.loadFMFromDatabase());
		int pos = ConfMgr.getIntValue("fm_radio","cur_fm_position", 0);
		if (pos >= 0 && pos < mPlayList.size()) {
			mCurrentPlayFm = mPlayList.get(pos);
			mCurPlayPos = pos;
		} else {
			mCurPlayPos = 0;
		}
	}

    /**
     * The parameter shadows the field, so the worker inserts the channel passed in even if
     * mCurrentPlayFm changes before the worker runs.
     */
    private void saveToRecent(final FMContent mCurrentPlayFm) {
		if (mCurrentPlayFm == null) {
			return;
		}
        KwThreadPool.runThread(KwThreadPool.JobType.NORMAL, new Runnable() {
            @Override
            public void run() {
                FMRecentDataBaseUtils.insert(mCurrentPlayFm);
            }
        });
    }

	@Override
	public void PlayDelegate_PreStart(final boolean isFirst) {
		MessageManager.getInstance().syncNotify(MessageID.OBSERVER_FM_PLAYCONTROL,
				new MessageManager.Caller<IFmPlayControlObserver>(){

					@Override
					public void call() {
						// Observers are skipped while no channel is current; isFirst is passed
						// through unchanged. RealStart below follows the same rule.
						if (mCurrentPlayFm != null) {
							ob.IPlayControlObserver_PreSart(mCurrentPlayFm, isFirst);
						}
					}
					
				});
	}

	@Override
	public void PlayDelegate_RealStart(final long startTime) {
		MessageManager.getInstance().syncNotify(MessageID.OBSERVER_FM_PLAYCONTROL,
				new MessageManager.Caller<IFmPlayControlObserver>(){

					@Override
					public void call() {
						if (mCurrentPlayFm != null) {
							ob.IPlayControlObserver_RealPlay(mCurrentPlayFm);
						}
					}
					
				});
	}

	@Override
	public void PlayDelegate_Pause() {
		MessageManager.getInstance().syncNotify(MessageID.OBSERVER_FM_PLAYCONTROL,
				new MessageManager.Caller<IFmPlayControlObserver>(){

					@Override
					public void call() {
						ob.IPlayControlObserver_Pause();
					}
					
				});
	}

	@Override
	public void PlayDelegate_Continue() {
		MessageManager.getInstance().syncNotify(MessageID.OBSERVER_FM_PLAYCONTROL,
				new MessageManager.Caller<IFmPlayControlObserver>(){

					@Override
					public void call() {
						ob.IPlayControlObserver_Continue();
					}
					
				});
	}

	@Override
	public void PlayDelegate_Stop(boolean isError, String newRid) {
		// Observers get only a stop notice; the isError parameter shadows the field, and the field
		// stays unchanged here.
		MessageManager.getInstance().syncNotify(MessageID.OBSERVER_FM_PLAYCONTROL,
				new MessageManager.Caller<IFmPlayControlObserver>(){

					@Override
					public void call() {
						ob.IPlayControlObserver_PlayStop();
					}
					
				});
	}

	@Override
	public void PlayDelegate_PlayProgress(int allTime, int playCurTime,
			int errorCount) {
		
	}

	@Override
	public void PlayDelegate_Failed(int errno, ErrorExtraInfo eei) {
		// The proxy's errno is converted first; when no channel is current the method returns
		// early, so nothing is replayed or reported.
		ErrorCode error = ErrorCode.fromInt(errno);
		LogMgr.debug("playcontroll", "play faild:" + error);
		if (mCurrentPlayFm == null) {
			return;
		}
		Log.e(TAG, "decode failed !!!!code = " + error);
		// Only DECODE_FAILE and UNKNOWN can be replayed. For example, successive DECODE_FAILE
		// callbacks move retryTimes through 1, 2 and 3 with a replay each time, and the fourth
		// callback goes on to be reported.
		if (error != ErrorCode.DECODE_FAILE && error != ErrorCode.UNKNOWN) {
			retryTimes = MaxRetryTimes;
		}
		LogMgr.debug(TAG, "play fail,retry times:" + retryTimes);
		if (retryTimes < MaxRetryTimes) {
			retryTimes ++;
			// Replays through the proxy directly rather than through _playFm, so retryTimes and
			// the pause flags carry over between attempts and no new recent entry is written.
			MainService.getFmPlayProxy().play(mCurrentPlayFm);
			// 如果上次暂停了，那么在播放器初始化的时候，再暂停一次
			if (isPaused) {
				LogMgr.debug(TAG, "暂停底层");
				MainService.getFmPlayProxy().pause();
			}
			return;
		}
		// A paused player gets no failure notice, and isError stays false.
		if (isPaused) {
			LogMgr.debug(TAG, "已经暂停了，失败不处理");
			return;
		}
		// From here getStatus reports STOP until the next _playFm.
		isError = true;
		final ErrorCode finalError = error;
		MessageManager.getInstance().syncNotify(MessageID.OBSERVER_FM_PLAYCONTROL,
				new MessageManager.Caller<IFmPlayControlObserver>(){

					@Override
					public void call() {
						ob.IPlayControlObserver_PlayFailed(finalError);
					}
				});
		// 暂停失败，继续暂停
		if (isPaused) {
			LogMgr.debug(TAG, "play fail 暂停失败，重试之后继续暂停");
			MainService.getFmPlayProxy().pause();
		}
	}

	@Override
	public void PlayDelegate_DownloadFinished(String destPath) {
		
	}
	
	@Override
	public void PlayDelegate_Seek(int second) {
	}

	@Override
	public void PlayDelegate_WaitForBuffering() {
		MessageManager.getInstance().syncNotify(MessageID.OBSERVER_FM_PLAYCONTROL,
				new MessageManager.Caller<IFmPlayControlObserver>(){

					@Override
					public void call() {
						ob.IPlayControlObserver_WaitForBuffering();
					}
					
				});
	}

	@Override
	public void PlayDelegate_WaitForBufferingFinish() {
		MessageManager.getInstance().syncNotify(MessageID.OBSERVER_FM_PLAYCONTROL,
				new MessageManager.Caller<IFmPlayControlObserver>(){

					@Override
					public void call() {
						ob.IPlayControlObserver_WaitForBufferingFinish();
					}
				});
	}

	@Override
	public void PlayDelegate_onFFTDataReceive(double[] l, double[] r) {
		
	}

	/**
	 * This method and PlayDelegate_SetVolume only pass the proxy's change on to observers; they do
	 * not call back into the proxy.
	 */
	public void PlayDelegate_SetMute(final boolean bMute) {
		MessageManager.getInstance().syncNotify(MessageID.OBSERVER_FM_PLAYCONTROL,
				new MessageManager.Caller<IFmPlayControlObserver>(){

					@Override
					public void call() {
						ob.IPlayControlObserver_SetMute(bMute);
					}
				});
		
	}

	public void PlayDelegate_SetVolume(final int nVolume) {
		MessageManager.getInstance().syncNotify(MessageID.OBSERVER_FM_PLAYCONTROL,
				new MessageManager.Caller<IFmPlayControlObserver>(){

					@Override
					public void call() {
						ob.IPlayControlObserver_SetVolumn(nVolume);
					}
				});
		
	}

    /**
     * Attached in init and detached in release; its only handler logs when app initialization
     * finishes.
     */
    private final AppObserver appObserver = new AppObserver() {
        @Override
        public void IAppObserver_InitFinished() {
            LogMgr.debug("艾迦号", "Fm IAppObserver_InitFinished");
        }
    };
}
