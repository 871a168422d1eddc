/*
 * Plays a track while it downloads. open queues a download task with this object as the
 * DownloadDelegate, and the download callbacks record the cache file, its length and the bytes
 * received. The timer-driven process loop then calls stepBuffering, stepPlaying and stepStop.
 * Playback starts once enough bytes exist, drops back to buffering when the buffered position
 * comes within 2 s of the play position, and resumes at 18 s ahead or when the file is complete. A
 * download failure after playback began is held until the network returns, and then the task is
 * added again.
 */
package cn.zenrevik.service.kwplayer;

import android.text.TextUtils;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.util.KwTimer;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.messagemgr.ThreadMessageHandler;
import cn.zenrevik.core.observers.ext.AppObserver;
import cn.zenrevik.service.DownloadDelegate;
import cn.zenrevik.service.DownloadProxy;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.service.downloader.DownCacheMgr;
import cn.zenrevik.unkeep.service.downloader.DownloadMgr;
import cn.zenrevik.service.kwplayer.codec.NativeAACDecoder;
import cn.zenrevik.service.kwplayer.core.BaseAudioPlayer;

public class NetPlayCtrl extends BasePlayCtrl implements DownloadDelegate {
	public static final String TAG = "NetPlayCtrl";
	/**
	 * Bytes needed before the first start of an "aac" file, until a scan finds leading non-frame
	 * data and replaces the value.
	 */
	private static final int AAC_BUFFER_START_LEN = 400 * 1024;

	/**
	 * Seconds of buffered audio ahead of the play position that checkBuffer needs before it
	 * resumes a buffering pause; it is compared in milliseconds.
	 */
	private static final int BUFFER_RESUME_SECOND = 18;
	private static final int BUFFER_START_SECOND = 8;
	/**
	 * Playback pauses when the buffered lead drops under this many seconds, and seek refuses
	 * targets that close to the buffered end.
	 */
	private static final int BUFFER_PAUSE_SECOND = 2;

	/**
	 * Both timeouts are in milliseconds: one runs from the rebuffering pause and the other from
	 * the last start-buffer progress.
	 */
	private static final long WAITING_BUFFER_TIME_OUT = 20 * 1000;
	private static final long START_BUFFER_TIME_OUT = 20 * 1000;

	private Music music;
	private DownloadProxy.Quality quality;
	private String musicFormatStr;
	private int musicBitrate;
	private int downTaskID;
	private String cacheFile;
	/**
	 * Stays 0 until DownloadDelegate_Start reports the length, which keeps isDownComplete and
	 * getStartLen from passing early.
	 */
	private int totalFileLen;
	private int downloadedLen;
	private int startLen;
	/**
	 * Download length at the last AAC scan, used to limit rescans to one per new 10240-byte block.
	 */
	private int lastCheckblankAACDataLen;
	/**
	 * Bytes before the first valid AAC frame, as reported by NativeAACDecoder; getBufferPos leaves
	 * them out.
	 */
	private int blankAACDataLen;

	/**
	 * Last play position and when it changed, used by stepPlaying to spot a stalled player.
	 */
	private int lastCheckPlayPos;
	private long lastCheckPlayPosTime;

	private int lastCheckStartBufferLen;
	private long lastCheckStartBufferLenTime;

	private long lastCheckPlayBufferPosTime;

	/**
	 * Set when the stream player cannot open the partial file, so start then waits for the whole
	 * file.
	 */
	private boolean startWhenDownFinish;

	/**
	 * Set by a failed download finish while playing or paused and cleared when the retried task
	 * starts. checkBuffer reports the code once the buffer runs out.
	 */
	private volatile PlayDelegate.ErrorCode downFailedCode;
	private volatile boolean downFailed;

	private HttpInfo httpInfo;

	/**
	 * Position in ms to seek to right after the first successful start.
	 */
	private int continuePos;

	/**
	 * Filled only after the download completes. Until then the duration is read again from the
	 * player on each call.
	 */
	private int durationCache;

	private DataSrc dataSrc;

	private long startDownloadTime;
	private int averageSpeed;

	private NetWorkStateChangeTool networkStateChangeTool = new NetWorkStateChangeTool();

	public NetPlayCtrl(ThreadMessageHandler msgHandler) {
		super(msgHandler);
	}

	@Override
	public PlayDelegate.ErrorCode open(Music music, int continuePos) {
		LogMgr.i(TAG, "open " + music.name);
		// Any earlier session is stopped and every field is reset before the new track is set up.
		if (status != PlayProxy.Status.INIT && status != PlayProxy.Status.STOP) {
			stepStop();
		}
		init();

		boolean downloadwhenplaysettingenable = ConfMgr.getBoolValue("",
				"download_when_play_setting_enable", true);
		if (!downloadwhenplaysettingenable
				&& !NetworkStateUtil.isAvaliable()) {
			return PlayDelegate.ErrorCode.DOWNWHENPLAY;
		}
		this.music = music;
		this.savePath = null;
		this.continuePos = continuePos;
		// The stored number is used as an index into Quality.values(), so it must be a valid
		// ordinal.
		long q = ConfMgr.getLongValue("",
				"music_quality_when_play", 0L);
		quality = DownloadProxy.Quality.values()[(int) q];
		downTaskID = DownloadMgr.getInstance(DownloadProxy.DownGroup.MUSIC).addTask(this.music, isRadio ? DownloadProxy.DownType.RADIO
				: DownloadProxy.DownType.PLAY, quality, this, msgHandler.getHandler());
		status = PlayProxy.Status.BUFFERING;
		currentStep = BasePlayCtrl.Step.BUFFERING;
		// Starts the start-buffer timeout window that checkStart measures against.
		lastCheckStartBufferLenTime = System.currentTimeMillis();
		startTimer();
		return PlayDelegate.ErrorCode.SUCCESS;
	}

	private void init() {
		music = null;
		quality = DownloadProxy.Quality.Q_AUTO;
		musicFormatStr = null;
		musicBitrate = 0;
		downTaskID = 0;
		cacheFile = null;
		totalFileLen = 0;
		downloadedLen = 0;
		startLen = 0;
		lastCheckblankAACDataLen = 0;
		blankAACDataLen = 0;
		lastCheckPlayPos = 0;
		lastCheckPlayPosTime = 0;
		lastCheckStartBufferLen = 0;
		lastCheckStartBufferLenTime = 0;
		lastCheckPlayBufferPosTime = 0;
		startWhenDownFinish = false;
		downFailedCode = PlayDelegate.ErrorCode.SUCCESS;
		downFailed = false;
		continuePos = 0;
		durationCache = 0;
		averageSpeed = 0;
	}

	/**
	 * Needs musicFormatStr to be set. For a non-AAC file with bitrate 128 this gives 128 * 8 * 128
	 * = 131072 bytes.
	 */
	private void initStartLenInfo() {
		if (musicFormatStr.equals("aac")) {
			startLen = AAC_BUFFER_START_LEN;
		} else {
			startLen = musicBitrate * 8 * 128;
		}
	}

	@Override
	public void resume() {
		if (status == PlayProxy.Status.PAUSE) {
			// A player that is not paused never started, because the pause came during the first
			// buffering, so realStart begins playback and notifyResume is skipped.
			if (canStart()) {
				if (!player().isPaused()) {
					currentStep = realStart();
					return;
				}
				player().resume();
				status = PlayProxy.Status.PLAYING;
				currentStep = BasePlayCtrl.Step.PLAYING;
			} else {
				// Without enough data the status goes back to buffering, and the timer-driven
				// process loop picks it up.
				status = PlayProxy.Status.BUFFERING;
				currentStep = BasePlayCtrl.Step.BUFFERING;
			}

			notifyResume();
		}

	}

	@Override
	public void pause() {
		if (status == PlayProxy.Status.PLAYING || status == PlayProxy.Status.BUFFERING) {
			status = PlayProxy.Status.PAUSE;
			currentStep = BasePlayCtrl.Step.PAUSED;
			notifyPause();
			// During rebuffering the player is already paused by stepPlaying, so it is paused
			// again only if it is playing.
			if (player().isPlaying()) {
				player().pause();
			}
		}
	}

	@Override
	public void seek(int msec) {
		// Seeks are ignored until data has arrived and a duration is known.
		if (status == PlayProxy.Status.INIT || downloadedLen == 0 || getDuration() == 0) {
			return;
		}
		if (player().isPlaying() || player().isPaused()) {
			if (msec > getDuration()) {
				return;
			}
			// While downloading, a target too near the buffered end is dropped. With bufferPos
			// 60000 and msec 58500 the gap is 1500 ms, which is at most 2000, so the seek is
			// refused.
			if (!isDownComplete() && getBufferPos() - msec <= BUFFER_PAUSE_SECOND * 1000L) {
				return;
			}
			player().seekTo(msec);
		}
	}

	@Override
	public int getCurrentPos() {
		if (status == PlayProxy.Status.INIT || !(player().isPlaying() || player().isPaused())) {
			return 0;
		}
		return player().getCurrentPosition();
	}

	@Override
	public int getDuration() {
		if (durationCache > 0) {
			return durationCache;
		}
		if (status == PlayProxy.Status.INIT || !(player().isPlaying() || player().isPaused())) {
			return 0;
		}
		if(isDownComplete()){
			durationCache = player().getDuration();
		}
		return player().getDuration();
	}

	@Override
	public int getBufferPos() {
		if (status == PlayProxy.Status.INIT) {
			return 0;
		}

		int duration = getDuration();
		if (downloadedLen == 0 || duration == 0) {
			return 0;
		}

		int validLen = totalFileLen - blankAACDataLen;
		// When the blank region covers the whole file, the full length is used as the divisor.
		if (validLen <= 0) {
			validLen = totalFileLen;
		}
		return (int) (duration * ((float) ((float) (downloadedLen - blankAACDataLen) / validLen)));
	}

	@Override
	public int getPreparingPercent() {
		if (downloadedLen == 0) {
			return 0;
		}
		if (canStart()) {
			return 100;
		}
		int startLen = getStartLen();
		if (startLen == 0) {
			return 0;
		}
		// For example, 65536 of 131072 bytes gives 50.
		return downloadedLen * 100 / startLen;
	}

	@Override
	public PlayProxy.Status getStatus() {
		return status;
	}

	@Override
	public boolean getPlayLogInfo(PlayProxy.PlayLogInfo info) {
		if (status == PlayProxy.Status.INIT || musicFormatStr == null) {
			return false;
		}
		info.format = musicFormatStr;
		info.bitrate = musicBitrate;
		// Reports a download unless the data came from a complete local file.
		info.download = dataSrc != DataSrc.LOCAL_FULL;
		info.averageSpeed = averageSpeed;
		return true;
	}

	@Override
	public void onCompletion(BaseAudioPlayer kwPlayer) {
		LogMgr.i(TAG, "onCompletion");
		MessageManager.getInstance().asyncRunTargetHandler(msgHandler.getHandler(), new MessageManager.Runner() {
			@Override
			public void call() {
				LogMgr.i(TAG, "onCompletion_run");
				currentStep = BasePlayCtrl.Step.COMPLETE;
				process();
			}
		});
	}

	@Override
	public void onStateChanged(BaseAudioPlayer kwPlayer) {

	}

	@Override
	public boolean onError(BaseAudioPlayer player, final int error, final String extra) {
		// Errors from a player that is neither playing nor paused are ignored. Every path returns
		// true.
		if (!player().isPlaying() && !player().isPaused()) {
			return true;
		}
		LogMgr.w(TAG, "onError");
		PlayDelegate.ErrorCode errorCode = PlayDelegate.ErrorCode.UNKNOWN;

		// player error codes: 0x1000002 decode failure, 0x1000001 no decoder
		if (error == 16777218) {
			errorCode = PlayDelegate.ErrorCode.DECODE_FAILE;
		} else if (error == 16777217) {
			errorCode = PlayDelegate.ErrorCode.NO_DECODER;
		}
		final PlayDelegate.ErrorCode err = errorCode;
		MessageManager.getInstance().asyncRunTargetHandler(msgHandler.getHandler(), new MessageManager.Runner() {
			@Override
			public void call() {
				// The status is checked again when the post runs, so an error that arrives after
				// pause or stop does nothing.
				if (status == PlayProxy.Status.PLAYING || status == PlayProxy.Status.BUFFERING) {
					goError(err);
				}
			}
		});

		return true;
	}

	@Override
	public void onTimer(KwTimer t) {
		process();
	}

	private boolean canStart() {
		// For example, with startLen 131072 and total 3000000, start is allowed at 131072 bytes.
		// getStartLen is 0 before DownloadDelegate_Start, so this stays false until then.
		return isDownComplete() || (getStartLen() > 0 && downloadedLen >= getStartLen());
	}

	private boolean isDownComplete() {
		// The length check keeps 0 == 0 from counting as complete before the length is known.
		return totalFileLen > 0 && downloadedLen == totalFileLen;
	}

	private int getStartLen() {
		// min caps the threshold for files smaller than startLen.
		return startWhenDownFinish ? totalFileLen : Math.min(startLen, totalFileLen);
	}

	/**
	 * Callers assign the returned step to currentStep. A complete file tries the system player
	 * first and then kwPlayer. A partial file can only use kwPlayer.
	 */
	private Step realStart() {
		LogMgr.i(TAG, "realStart:" + cacheFile);

		if (downloadedLen == totalFileLen) {
			useSystemPlayer();
			if (!player().play(cacheFile, musicFormatStr)) {
				useKwPlayer();
				if (!player().play(cacheFile, musicFormatStr)) {
					setError(PlayDelegate.ErrorCode.DECODE_FAILE);
					return Step.ERROR;
				}
			}
		} else {
			useKwPlayer();
			// If kwPlayer cannot open the partial file, the control waits for the whole file
			// instead of failing.
			if (!player().play(cacheFile, musicFormatStr)) {
				startWhenDownFinish = true;
				this.startLen = totalFileLen;
				return Step.BUFFERING;
			}
		}
		status = PlayProxy.Status.PLAYING;
		lastCheckPlayPosTime = System.currentTimeMillis();
		// seek needs the player to be playing, which is true only after a successful play.
		if (continuePos > 0) {
			seek(continuePos);
		}

		notifyStart(player().getRealStartTime());
		return Step.PLAYING;
	}

	@Override
	public Step stepBuffering() {
		// WAITING holds until DownloadDelegate_Start supplies the cache file.
		if (TextUtils.isEmpty(cacheFile)) {
			return Step.WAITING;
		}
		// A paused player means rebuffering in mid-track. Otherwise this is the first start.
		return player().isPaused() ? checkBuffer() : checkStart();
	}

	private Step checkStart() {
		// The AAC scan can raise startLen, so it runs before canStart.
		updateBlankAACDataLen();
		if (canStart()) {
			LogMgr.i(TAG, "start buffer enough,play");
			return realStart();
		}
		// The start timeout applies only while downloadedLen equals lastCheckStartBufferLen. That
		// field is updated whenever progress is seen, which restarts the 20 s window.
		if (lastCheckStartBufferLen == downloadedLen
				&& System.currentTimeMillis() - lastCheckStartBufferLenTime > START_BUFFER_TIME_OUT) {
			setError(PlayDelegate.ErrorCode.NETWORK_ERROR);
			LogMgr.w(TAG, "start buffer time out");
			return Step.ERROR;
		} else if (lastCheckStartBufferLen != downloadedLen) {
			lastCheckStartBufferLen = downloadedLen;
			lastCheckStartBufferLenTime = System.currentTimeMillis();
		}
		return Step.WAITING;
	}

	private Step checkBuffer() {
		// For example, bufferPos 80000 and position 61000 give 19000 ms, which is more than 18000,
		// so playback resumes.
		boolean isEnoughBuffer = isDownComplete()
				|| (getBufferPos() - player().getCurrentPosition()) > BUFFER_RESUME_SECOND * 1000L;
		if (isEnoughBuffer) {
			player().resume();
			status = PlayProxy.Status.PLAYING;
			notifyBufferingFinish();
			lastCheckPlayPosTime = System.currentTimeMillis();
			LogMgr.i(TAG, "enouth bufer,play");
			return Step.PLAYING;
		}
		// Keeps waiting up to 20 s from the pause, but fails at once if a download failure was
		// recorded.
		if (!downFailed && System.currentTimeMillis() - lastCheckPlayBufferPosTime <= WAITING_BUFFER_TIME_OUT) {
			return Step.WAITING;
		}
		setError(downFailedCode == PlayDelegate.ErrorCode.SUCCESS ? PlayDelegate.ErrorCode.NETWORK_ERROR : downFailedCode);
		LogMgr.w(TAG, "wait buffer time out");
		return Step.ERROR;
	}

	private void updateBlankAACDataLen() {
		if (downloadedLen != 0 && musicFormatStr != null && musicFormatStr.equals("aac")
				&& (downloadedLen == totalFileLen || downloadedLen / 10240 > lastCheckblankAACDataLen / 10240)) {
			lastCheckblankAACDataLen = downloadedLen;
			blankAACDataLen = NativeAACDecoder.getValidFramePosition(cacheFile);
			if (blankAACDataLen > 0) {
				// Once leading blank data is found, the start threshold becomes that offset plus
				// the bitrate-based amount.
				startLen = blankAACDataLen + musicBitrate * 8 * 128;
			}
		}
	}

	@Override
	public Step stepPlaying() {
		int currentPosition = player().getCurrentPosition();
		int duration = player().getDuration();
		if (lastCheckPlayPos == currentPosition) {
			// The stall timeout from the base class counts from the last time the position
			// changed.
			if (isOutOfTime(lastCheckPlayPosTime)) {
				setError(PlayDelegate.ErrorCode.UNKNOWN);
				LogMgr.w(TAG, "play pos pause out of time");
				return Step.ERROR;
			}
		} else {
			lastCheckPlayPosTime = System.currentTimeMillis();
			lastCheckPlayPos = currentPosition;
		}
		int bufferPos = getBufferPos();

		notifyProgress(duration, currentPosition, bufferPos);
		// For example, buffer 31500 and position 30000 leave 1500 ms, so playback pauses. The
		// recorded time starts checkBuffer's wait.
		if (!isDownComplete() && (bufferPos - currentPosition) < BUFFER_PAUSE_SECOND * 1000L) {
			player().pause();
			lastCheckPlayBufferPosTime = System.currentTimeMillis();
			status = PlayProxy.Status.BUFFERING;
			notifyBuffering();
			LogMgr.i(TAG, "need buffer");
			return Step.BUFFERING;
		}
		return Step.WAITING;
	}

	@Override
	public Step stepStop() {
		// The task is removed and the observer detached so that no download or retry outlives the
		// stop.
		if (downTaskID > 0) {
			DownloadMgr.removeTask(downTaskID);
			downTaskID = 0;
		}
		networkStateChangeTool.detach();
		return super.stepStop();
	}

	@Override
	public void cancle(boolean toNextStatus) {
		LogMgr.i(TAG, "cancle");
		status = PlayProxy.Status.STOP;
		// Listeners are told only when toNextStatus is set. The STOP step itself always runs
		// through process.
		if (toNextStatus) {
			notifyStop(false);
		}
		currentStep = BasePlayCtrl.Step.STOP;
		process();
	}

	// downcallback

	@Override
	public void DownloadDelegate_Start(int taskId, String musicStr, String cacheFile, int totalFileLen, int curLen,
			int musicBitrate, DataSrc dataSrc, HttpInfo httpInfo) {
		this.httpInfo = httpInfo;
		this.downloadedLen = curLen;
		// A retried task only clears the failure flags. Format, start length and cache file keep
		// their values from the first start.
		if (downFailed) {
			downFailed = false;
			downFailedCode = PlayDelegate.ErrorCode.SUCCESS;
		} else {
			this.musicBitrate = musicBitrate;
			this.dataSrc = dataSrc;
			startDownloadTime = System.currentTimeMillis();
			musicFormatStr = DownCacheMgr.getSongFormat(cacheFile);
			// An unknown format is treated as "aac", which also chooses the AAC start threshold.
			if (TextUtils.isEmpty(musicFormatStr)) {
				musicFormatStr = "aac";
			}
			initStartLenInfo();
			this.cacheFile = cacheFile;
			this.totalFileLen = totalFileLen;

			doDeleteWhenNext(cacheFile);
			rememberNeedDeleteWhenNext(cacheFile);
			// Runs the buffering check now instead of on the next timer tick.
			if (currentStep == Step.BUFFERING) {
				process();
			}
		}
	}

	@Override
	public void DownloadDelegate_Progress(int taskId, int totalLen, int curLen, float percent) {
		// downloadedLen only grows, so a smaller report from a retried task does not lower it.
		if (downloadedLen < curLen) {
			downloadedLen = curLen;
		}
		int timeused = (int) (System.currentTimeMillis() - startDownloadTime);
		if (timeused > 0) {
			// Bytes per second, with the division done first. For example, 500000 bytes in 2000 ms
			// gives 250 * 1000 = 250000.
			averageSpeed = curLen / timeused * 1000;
		}
		if (currentStep == Step.BUFFERING) {
			process();
		}
	}

	@Override
	public void DownloadDelegate_Finish(int taskId, final DownloadDelegate.ErrorCode downerr, final String savePath) {
		LogMgr.i(TAG, "down finish,success=" + downerr);
		downTaskID = 0;
		if (downerr != DownloadDelegate.ErrorCode.SUCCESS) {
			// A failure before playback starts ends the session at once. After that it becomes a
			// pending failure with a network watch.
			if (status == PlayProxy.Status.BUFFERING) {
				goError(downErr2playErr(downerr));
			} else {
				downFailed = true;
				downFailedCode = downErr2playErr(downerr);
				networkStateChangeTool.attach();
			}
		} else {
			int timeused = (int) (System.currentTimeMillis() - startDownloadTime);
			if (timeused > 0) {
				averageSpeed = totalFileLen / timeused * 1000;
			}
			downloadedLen = totalFileLen;
			// Playback keeps going from the saved file, and a last scan fixes the blank AAC
			// length.
			cacheFile = savePath;
			this.savePath = savePath;
			updateBlankAACDataLen();
			rememberNeedDeleteWhenNext(savePath);
			if (delegate != null) {
				final int version = currentNotifyVersion;
				MessageManager.getInstance().asyncRun(new MessageManager.Runner(version) {
					@Override
					public void call() {
						// The captured version drops the notice if the notify version has changed
						// or the control has stopped by the time it runs.
						if (delegate != null && status != PlayProxy.Status.STOP && callVersion == currentNotifyVersion) {
							delegate.PlayDelegate_DownloadFinished(savePath);
						}
					}
				});
			}
		}
	}

	/**
	 * Watches network state only while a download failure is pending, and adds the download again
	 * once the network is available.
	 */
	private class NetWorkStateChangeTool extends AppObserver {
		private boolean attached;

		@Override
		public void IAppObserver_NetworkStateChanged(boolean networkAvaliable, boolean isWifi) {
			if (downFailed && networkAvaliable) {
				detach();
				MessageManager.getInstance().asyncRunTargetHandler(msgHandler.getHandler(), new MessageManager.Runner() {

					@Override
					public void call() {
						// The flag is checked again on the control's handler before the task is
						// added back.
						if (downFailed) {
							downTaskID = DownloadMgr.getInstance(DownloadProxy.DownGroup.MUSIC).addTask(music,
									DownloadProxy.DownType.PLAY, quality, NetPlayCtrl.this, msgHandler.getHandler());
						}
					}
				});
			}
		}

		public void attach() {
			attached = true;
			// The observer is registered through MessageManager.syncRun.
			MessageManager.getInstance().syncRun(new MessageManager.Runner() {
				@Override
				public void call() {
					MessageManager.getInstance().attachMessage(MessageID.OBSERVER_APP, NetWorkStateChangeTool.this);
				}
			});
		}

		public void detach() {
			// Only an attached observer is removed, so the unconditional call in stepStop does
			// nothing when no retry is pending.
			if (attached) {
				MessageManager.getInstance().syncRun(new MessageManager.Runner() {
					@Override
					public void call() {
						MessageManager.getInstance().detachMessage(MessageID.OBSERVER_APP, NetWorkStateChangeTool.this);
					}
				});
				attached = false;
			}
		}

	}
}
