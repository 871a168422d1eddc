/*
 * A single shared controller routes play, pause, skip and continue requests to one of three
 * players: music, FM or IxroVik. The player is chosen by the play mode held in the shared
 * PlayerState. Most public play entry points first pass the audio-ad gate, then hand a lambda to
 * runAfterAudioFocus. That method requests audio focus and runs the lambda at once when focus is
 * granted, parks it in delayedFocusTask when the request is delayed, or reports a failure
 * otherwise. Focus changes reach AudioFocusListener, move to the main thread and end in
 * handleFocusChange, which ducks, pauses or resumes. Its decisions depend on the shared flags
 * lostAudioFocus, pauseByFocusChange, pauseByUser and volumeLowered, which the play paths also
 * set.
 */
package app.playback3;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import app.base.task.ControlListener;
import app.bean.GenericResult;
import app.bean.ResultHolder;
import app.bus.MessageManager;
import app.holder.SlotHolder;
import app.ixravio.Callback;
import app.ixravio.IxraVioV2;
import app.log.LogManager;
import app.navigation.NavControllerProxy;
import app.playcontrol.FmControl;
import app.playcontrol.PlayControl;
import app.playcontrol.IxroVikPlayHelper;
import app.player5.FmPlayHelper;
import app.player5.PlayMusicHelper;
import app.player5.ServiceHub;
import app.player5.ServiceLocator;
import app.config2.PreferenceStore;
import app.alberia.AlbeRia;
import app.ui.facade.AppShell;
import app.ui.facade.UiBridge;
import app.userinfo.UserInfoHelper;
import app.util.UnitValue;
import ad.splash.AudioAdUtils;

import cn.zenrevik.application.App;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.fm.FMContent;
import cn.zenrevik.base.config.ContinuePlayFrom;
import cn.zenrevik.base.util.JumpUtils;
import cn.zenrevik.base.util.MainThreadUtils;
import cn.zenrevik.base.util.SoundEffectBackup;
import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.ChapterBean;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.KwCarPlay.KwCarPlay;
import cn.zenrevik.kwmusiccar.ui.mv.MvFragment;
import cn.zenrevik.mod.karaoke.KaraokeManger;
import cn.zenrevik.mod.pagination.playlist.PlaylistPaginationConfig;
import cn.zenrevik.mod.playcontrol.PlayerState;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.statistics.SourceType;
import cn.zenrevik.unkeep.base.bean.PauseLevel;
import cn.zenrevik.unkeep.base.bean.PlayFrom;
import cn.zenrevik.unkeep.mod.playcontrol.karaoke.RestPlaySrc;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class PlayController {
	/**
	 * Built eagerly when the class loads, so the constructor's AudioManager lookup runs once and
	 * KwApp.getInstance() must already return the running app by then.
	 */
	private static PlayController instance = new PlayController();
	@Nullable
	private Runnable delayedFocusTask;
	/**
	 * Starts true and is set false only on a granted request or a gain event, and true again on
	 * loss. autoPlayNext refuses to advance while it and pauseByFocusChange are both set.
	 */
	private boolean lostAudioFocus = true;
	/**
	 * True when a focus loss paused something that was playing, or when a play request was
	 * deferred. onGainAudioFocus resumes only while this (or the forced-gain value) is set, and
	 * clears it before deciding.
	 */
	private boolean pauseByFocusChange;
	/**
	 * Set by togglePlayPause and pauseByUserAndMute. While true, a focus loss never marks playback
	 * for resumption on the next gain.
	 */
	private boolean pauseByUser = false;
	private AudioManager audioManager;
	/**
	 * Created on the first focus request and reused, so every request and the platform's later
	 * callbacks use the same listener object.
	 */
	private AudioFocusListener focusListener;
	/**
	 * Cached download flag. isTsDownloadEnabled re-reads the preference only while this is false,
	 * so once true it stays true until setTsListDownload changes it.
	 */
	private boolean tsListDownload;
	/**
	 * Set by lowerVolume only when something was playing, cleared by restoreVolume. It tells gain
	 * and continue paths whether the rate must go back to 1.0.
	 */
	private boolean volumeLowered = false;
	/**
	 * Optional veto on focus changes: when present and check returns true, handleFocusChange
	 * ignores the change completely.
	 */
	private CheckFocusChange focusInterceptor;

	private PlayController() {
		initAudioManager();
	}

	/**
	 * Used when the music player takes over, and after a temporary login: IxroVik and FM are
	 * paused. If the current music is an audition item that is still playing, it is played again
	 * from its current position through playAtPosition. That call requests focus again and
	 * restarts the item from the now-playing list.
	 */
	private void pauseAll() {
		IxroVikPlayHelper.getInstance().pausePlay();
		ServiceHub.getNetworkState().pause();
		PlayControl playControl = ServiceHub.getNetworkInfo();
		if (playControl != null) {
			Music curMusic = playControl.getCurrentMusic();
			if (curMusic != null) {
				if (curMusic.isAudition()
						&& playControl.getStatus() == PlayProxy.Status.PLAYING) {
					playAtPosition(curMusic, ServiceHub.getNetworkInfo()
							.getCurrentPos(), PlayFrom.OTHER.getCode());
				}
			}
		}
	}

	/**
	 * Pauses the players other than the one that has just started or continued. The tag names
	 * that player first ("Music ...", "Fm ...", "Ixrovik ..."); the rest tells where the call came
	 * from. For music this is pauseAll(); the music player is only paused while it plays or
	 * buffers, so a stopped one does not keep a pending pause.
	 */
	public void pauseAll(String from) {
		LogManager.info("KwPlayController", "pauseAll from: " + from);
		// The tag test is a case-sensitive prefix match, so from must be non-null. A "Fm" tag
		// pauses music and IxroVik; any other non-music tag, such as "Ixrovik ...", pauses music
		// and FM.
		if (from.startsWith("Music")) {
			pauseAll();
			return;
		}
		PlayControl playControl = ServiceHub.getNetworkInfo();
		if (playControl != null && (playControl.getStatus() == PlayProxy.Status.PLAYING
				|| playControl.getStatus() == PlayProxy.Status.BUFFERING)) {
			// PAUSE_OTHER marks the pause as caused by another source, unlike the PAUSE_USER level
			// that pauseByType uses for user pauses.
			playControl.pauseWithLevel(PauseLevel.PAUSE_OTHER);
		}
		if (from.startsWith("Fm")) {
			IxroVikPlayHelper.getInstance().pausePlay();
		} else {
			ServiceHub.getNetworkState().pause();
		}
	}

	/**
	 * Despite its name, it only switches sound effects: paid music gets the stored effects
	 * applied, other music gets the backup effect restored, and null is ignored.
	 */
	public void updateMusicUi(Music curMusic) {
		if (curMusic == null) {
			return;
		}
		if (MusicListUtils.isPaidType(curMusic)) {
			SoundEffectBackup.getInstance().applyStoredEffects();
		} else {
			SoundEffectBackup.getInstance().restoreBackupEffect();
		}
	}

	private void onFocusChanged(int focusChange) {
		LogManager.info("KwPlayController",
				"m:onAudioFocusChange focusChange:" + focusChange);
		// The platform may deliver callbacks on another thread, so the change is handed to
		// MainThreadUtils.runOnMain. The flag updates in handleFocusChange are meant to happen
		// there.
		MainThreadUtils.runOnMain(() -> handleFocusChange(focusChange));
	}

	private void initAudioManager() {
		LogManager.info("KwPlayController", "init");
		audioManager = (AudioManager) KwApp.getInstance().getSystemService(
				Context.AUDIO_SERVICE);
	}

	/**
	 * Play mode 1 is music, 4 is IxroVik and 5 is FM, matching the branches in
	 * isPlayingOrBuffering. Other modes do nothing.
	 */
	private static void resumeByState(PlayerState state, boolean kuwo) {
		// Used by autoPlayNext: music calls skipToNext with the kuwo flag, IxroVik resumes and FM
		// plays its next item.
		int playMode = state.getPlayMode();
		if (playMode == 1) {
			ServiceHub.getNetworkInfo().skipToNext(kuwo);
		} else if (playMode == 4) {
			IxroVikPlayHelper.getInstance().resumePlay();
		} else if (playMode == 5) {
			ServiceHub.getNetworkState().playNext();
		}
	}

	/**
	 * Returns the AudioManager request result, or 0 (AUDIOFOCUS_REQUEST_FAILED) when the system
	 * call throws, because the exception is only logged.
	 */
	private int requestAudioFocus() {
		int requestAudioFocusRet = 0;
		LogManager.info("KwPlayController", "[requestAudioFocus] ..");
		if (focusListener == null) {
			focusListener = new AudioFocusListener();
		}
		// AudioFocusRequest exists from API 26; older releases use the stream-type overload with
		// the same listener.
		if (Build.VERSION.SDK_INT >= 26) {
			AppShell appShell = UiBridge.impl;
			int impl = appShell.getViewPoolSize();
			// A non-negative value from the shell is returned as the focus result with no system
			// request. For example, 1 is read by requestFocusStatus as AUDIOFOCUS_REQUEST_GRANTED.
			// Only a negative value leads to a real request.
			if (impl < 0) {
				AudioAttributes attr = appShell.getFocusAudioAttributes();
				boolean canDuck = appShell.isDebugMode();
				// Accepting delayed focus gain is what allows the system to answer
				// AUDIOFOCUS_REQUEST_DELAYED. runAfterAudioFocus checks for DELAYED under the same
				// isDebugMode value.
				AudioFocusRequest request = new AudioFocusRequest.Builder(
						AudioManager.AUDIOFOCUS_GAIN)
						.setAudioAttributes(attr)
						.setAcceptsDelayedFocusGain(canDuck)
						.setOnAudioFocusChangeListener(focusListener,
								new Handler(Looper.getMainLooper())).build();
				try {
					requestAudioFocusRet = audioManager
							.requestAudioFocus(request);
				} catch (Exception ignored) {
					LogManager.errorWithThrowable("KwPlayController",
							"requestAudioFocus failed", ignored);
				}
			} else {
				return impl;
			}
		} else {
			try {
				requestAudioFocusRet = audioManager.requestAudioFocus(
						focusListener, AudioManager.STREAM_MUSIC,
						AudioManager.AUDIOFOCUS_GAIN);
			} catch (Exception ignored) {
				LogManager.errorWithThrowable("KwPlayController",
						"8down requestAudioFocus failed", ignored);
			}
		}
		return requestAudioFocusRet;
	}

	/**
	 * Runs inside runAfterAudioFocus, so focus is already granted. Karaoke music whose karaoke
	 * mode is off is restarted with resetPlay instead of continuePlay. It starts from 0 when it is
	 * a trial track and clearUserData() returns false, and from the current position otherwise.
	 */
	private void continuePlayByType(int playType, ContinuePlayFrom from) {
		if (5 == playType) {
			ServiceHub.getNetworkState().continuePlay();
		} else if (1 == playType) {
			Music curMusic = ServiceHub.getNetworkInfo().getCurrentMusic();
			updateMusicUi(curMusic);
			if (KaraokeManger.INSTANCE.isKaraokeMusic(curMusic)
					&& !ServiceHub.getNetworkInfo().isKaraokeOpen()) {
				if (PlayMusicUtils.isTrialMusic(curMusic)
						&& !UserInfoHelper.clearUserData()) {
					ServiceHub.getNetworkInfo().resetPlay(0, RestPlaySrc.USER);
				} else {
					ServiceHub.getNetworkInfo().resetPlay(
							ServiceHub.getNetworkInfo().getCurrentPos(),
							RestPlaySrc.USER);
				}
			} else {
				ServiceHub.getNetworkInfo().continuePlay();
			}
		} else if (4 == playType) {
			IxroVikPlayHelper.getInstance().continuePlayFrom(
					"KwPlayController-continuePlay-from:" + from);
		} else {
			LogManager.info("KwPlayController", " not support type");
		}

		// Focus granted by a fresh request, rather than a gain event, does not restore a ducked
		// rate, so resuming restores full volume here.
		if (volumeLowered) {
			restoreVolume();
		}
	}

	/**
	 * Always returns null. Loss pauses and may mark playback for resume, duck lowers the rate, and
	 * gain restores the rate and may resume.
	 */
	private UnitValue handleFocusChange(int focusChange) {
		// When the interceptor swallows a change, no flag, volume, pause or KwCarPlay notification
		// is updated.
		boolean allowed = focusInterceptor == null || !focusInterceptor
				.check(focusChange);
		if (!allowed) {
			return null;
		}

		switch (focusChange) {
			// Ducking keeps playing at a lower rate and leaves lostAudioFocus untouched.
			case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
				LogManager.info("KwPlayController",
						"AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK : true");
				lowerVolume();
				break;
			case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
			case AudioManager.AUDIOFOCUS_LOSS:
			// AUDIOFOCUS_NONE is treated the same as a loss.
			case AudioManager.AUDIOFOCUS_NONE:
				// The deferred play is dropped first so a pending request cannot start on a later
				// gain. onLostAudioFocus then decides whether the pause is one to resume.
				clearDelayedFocusTask(
						"onAudioFocusChange Loss " + focusChange);
				lostAudioFocus = true;
				onLostAudioFocus();
				KwCarPlay.notifyFocusState(App.getInstance(), 1, false);
				break;
			case AudioManager.AUDIOFOCUS_GAIN:
			case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
			case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK:
				LogManager.info("KwPlayController",
						"lowerVolumeByFocusChange:" + volumeLowered);
				// The rate is restored before onGainAudioFocus, so playback it resumes does not
				// stay ducked.
				if (volumeLowered) {
					restoreVolume();
				}
				lostAudioFocus = false;
				onGainAudioFocus();
				KwCarPlay.notifyFocusState(App.getInstance(), 2, false);
				break;
		}

		return null;
	}

	/**
	 * Plays the item only when it is in the current play list, from progress 0. IxroVik is
	 * released and FM stopped first so only the music player produces sound. A missing item
	 * (position -1) is only logged.
	 */
	private void playFromNowPlaying(Music curMusic) {
		MusicList playList = ServiceHub.getNetworkInfo().getCurPlayList();
		int pos = playList.positionOf(curMusic);
		if (pos > -1) {
			IxroVikPlayHelper.getInstance().release();
			ServiceHub.getNetworkState().stop();
			updateMusicUi(curMusic);
			PlayerStateManager.getInstance().getPlayerState()
					.setPlayMode(1);
			ServiceHub.getNetworkInfo().playList(playList, pos, 0);
		} else {
			LogManager.error("KwPlayController",
					" NowPlayingList Changed!! " + "curMusic can't find");
		}
	}

	/**
	 * volumeLowered is cleared even when nothing plays, so a later duck starts from a clean flag.
	 * The rate also resets to 1.0 after a duck when paused, so resumed playback is at full volume.
	 */
	private void restoreVolume() {
		boolean isPlayOrBuffer = isPlayingOrBuffering();
		LogManager.info("KwPlayController",
				"resumeVolume isPlayOrBuffer:" + isPlayOrBuffer);
		boolean wasLowered = volumeLowered;
		volumeLowered = false;
		if (isPlayOrBuffer || wasLowered) {
			try {
				ServiceHub.getNetworkInfo().setPlayerVolumeRate(1.0f);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * progress is the start position inside the track, and i is a play-source number passed to
	 * updatePlayFrom. The bounds check rejects a missing item as well as an index past the end of
	 * the list.
	 */
	private void playAtIndex(Music playMusic, int progress, int i) {
		MusicList playList = ServiceHub.getNetworkInfo().getCurPlayList();
		int pos = playList.positionOf(playMusic);
		if (pos <= -1|| pos >= playList.size()) {
			LogManager.error("KwPlayController",
					" NowPlayingList Changed!! " + "curMusic can't find");
			return;
		}

		IxroVikPlayHelper.getInstance().release();
		ServiceHub.getNetworkState().stop();
		// Effects are chosen from the list entry actually played rather than the argument, which
		// may only be equal to it.
		updateMusicUi(playList.getMusic(pos));
		PlayerStateManager.getInstance().getPlayerState()
				.setPlayMode(1);
		ServiceHub.getNetworkInfo().playList(playList, pos, progress);
		updatePlayFrom(i);
	}

	/**
	 * Non-static inner class, so each callback forwards to the enclosing singleton's handler.
	 */
	private class AudioFocusListener
			implements AudioManager.OnAudioFocusChangeListener {
		@Override
		public void onAudioFocusChange(int focusChange) {
			PlayController.this.onFocusChanged(focusChange);
		}
	}

	private void playTempList(List<Music> musics, int pos, int playFrom) {
		// Each play path gives MessageManager a subscriber for SlotHolder.controlSlot whose call()
		// invokes a different ControlListener method on its ob. This one uses onReplay; the other
		// paths use onShuffle, onResume, onSkip or onHold.
		MessageManager.getInstance().subscribeMessage(SlotHolder.controlSlot,
				new MessageManager.TypedSubscriber<ControlListener>() {
					@Override
					public void call() {
						ob.onReplay();
					}
				});

		PlayStatsReporter.instance
				.reportPlaySource(1);
		// The list is stored under the temporary list name and read back, so the player gets the
		// stored MusicList rather than the caller's List.
		ServiceHub.getSeldaTia().putList(
				ListType.LIST_TEMPORARY.getName(), musics);
		// Only an index inside the list plays. For example, 3 items with pos 3 log and show a
		// toast instead.
		if (musics.size() > pos) {
			Music m = musics.get(pos);
			updateMusicUi(m);
			PlayerStateManager.getInstance().getPlayerState()
					.setPlayMode(1);
			MusicList playList = ServiceHub.getSeldaTia()
					.getList(ListType.LIST_TEMPORARY.getName());
			ServiceHub.getNetworkInfo().playList(playList, pos, 0);
			updatePlayFrom(playFrom);
		} else {
			LogManager.info("KwPlayController", "index 小于 pos");
			ToastUtil.postDefaultShow(KwApp.getInstance().getString(
					2131755379));
		}
	}

	private void playAndAddToList(Music music) {
		MessageManager.getInstance().subscribeMessage(SlotHolder.controlSlot,
				new MessageManager.TypedSubscriber<ControlListener>() {
					@Override
					public void call() {
						ob.onReplay();
					}
				});
		// Mode is set to music before playSingle so isPlayingOrBuffering and pause paths address
		// the music player.
		PlayerStateManager.getInstance().getPlayerState().setPlayMode(1);
		PlayMusicHelper.playSingle(music);
	}

	private void playFmList(List<FMContent> list, int pos) {
		MessageManager.getInstance().subscribeMessage(SlotHolder.controlSlot,
				new MessageManager.TypedSubscriber<ControlListener>() {
					@Override
					public void call() {
						ob.onShuffle();
					}
				});
		// IxroVik is released and music stopped before FM starts. Paid effects are replaced by the
		// backup effect, and mode 5 is set so later pause and skip calls reach FM.
		IxroVikPlayHelper.getInstance().release();

		ServiceHub.getNetworkInfo().stop();
		MusicListUtils.resetPrePlayList();
		SoundEffectBackup.getInstance().restoreBackupEffect();
		PlayerStateManager.getInstance().getPlayerState().setPlayMode(5);
		FmPlayHelper.playFmAt(list, pos);
	}

	private void playSourceById(long id, String source) {
		MessageManager.getInstance().subscribeMessage(SlotHolder.controlSlot,
				new MessageManager.TypedSubscriber<ControlListener>() {
					@Override
					public void call() {
						ob.onResume();
					}
				});
		// Same teardown as the other music paths: other players stopped, the pre-play list reset,
		// default effect restored and music mode set. The id and source then go to
		// PlayMusicHelper.stopAfterDelete.
		IxroVikPlayHelper.getInstance().release();
		ServiceHub.getNetworkState().stop();
		MusicListUtils.resetPrePlayList();
		SoundEffectBackup.getInstance().restoreBackupEffect();
		PlayerStateManager.getInstance().getPlayerState().setPlayMode(1);
		PlayMusicHelper.stopAfterDelete(id, source);
	}

	/**
	 * Only music records the play source. In mode 4 "next" calls resumePlay, and in
	 * skipPrevByState mode 4 calls playNext.
	 */
	private void skipNextByState(PlayerState state, int playFrom) {
		int playMode = state.getPlayMode();
		if (playMode == 1) {
			ServiceHub.getNetworkInfo().playNext();
			updatePlayFrom(playFrom);
		} else if (playMode == 4) {
			IxroVikPlayHelper.getInstance().resumePlay();
		} else if (playMode == 5) {
			ServiceHub.getNetworkState().playNext();
		}
	}

	private void skipPrevByState(PlayerState state, int playFrom) {
		int playMode = state.getPlayMode();
		if (playMode == 1) {
			ServiceHub.getNetworkInfo().playPre();
			updatePlayFrom(playFrom);
		} else if (playMode == 4) {
			IxroVikPlayHelper.getInstance().playNext();
		} else if (playMode == 5) {
			ServiceHub.getNetworkState().playPre();
		}
	}

	private void playPlayList(int sourceType, String sourceId,
							  String sourceName, int playFrom) {
		MessageManager.getInstance().subscribeMessage(SlotHolder.controlSlot,
				new MessageManager.TypedSubscriber<ControlListener>() {
					@Override
					public void call() {
						ob.onResume();
					}
				});
		IxroVikPlayHelper.getInstance().release();
		ServiceHub.getNetworkState().stop();
		MusicListUtils.resetPrePlayList();
		SoundEffectBackup.getInstance().restoreBackupEffect();
		PlayerStateManager.getInstance().getPlayerState().setPlayMode(1);
		// The numeric playFrom is mapped through toPlayFrom before the network manager gets it.
		ServiceHub.getNetworkMgr().playSourceList(sourceType, sourceId,
				sourceName, toPlayFrom(playFrom));
	}

	private void playBookChapterList(BookBean book,
									 final List<ChapterBean> list, int pos, int progress) {
		MessageManager.getInstance().subscribeMessage(SlotHolder.controlSlot,
				new MessageManager.TypedSubscriber<ControlListener>() {
					@Override
					public void call() {
						ob.onSkip();
					}
				});
		PlayStatsReporter.instance
				.reportPlaySource(4);
		MusicListUtils.resetPrePlayList();
		SoundEffectBackup.getInstance().restoreBackupEffect();
		// pos selects the chapter and progress the start point within it. The play mode is not
		// changed here.
		IxroVikPlayHelper.getInstance().startPlay(book, list, pos, progress);
	}

	/**
	 * pos is a mutable holder created by replaceAndPlayAt and captured by the deferred lambda;
	 * this method writes the index into the filtered list into it.
	 */
	private void playPaginatedList(List<Music> musics,
								   Music curMusic,
								   AtomicInteger pos,
								   PlaylistPaginationConfig linker,
								   int i) {
		MessageManager.getInstance().subscribeMessage(SlotHolder.controlSlot,
				new MessageManager.TypedSubscriber<ControlListener>() {
					@Override
					public void call() {
						ob.onHold();
					}
				});

		// 只保留非 VIP 或有播放权限的歌曲
		List<Music> filteredMusics = new ArrayList<>();
		for (int index = 0; index < musics.size(); index++) {
			Music music = musics.get(index);
			if (music == null) {
				continue;
			}

			if (!music.isVipMusic() || music.hasPlayRight()) {
				filteredMusics.add(music);
			}
		}

		// Returning here, before any player is released, leaves current playback running when
		// nothing in the list may be played.
		if (filteredMusics.isEmpty()) {
			LogManager.info("KwPlayController", "No playable music available from the beginning.");
			ToastUtil.postDefaultShow(KwApp.getInstance().getString(2131755318));
			return;
		}

		// 当前歌曲不可播放时从过滤后列表的第一首开始
		if (curMusic.isVipMusic() && !curMusic.hasPlayRight()) {
			pos.set(0);
		}else {
			pos.set(filteredMusics.indexOf(curMusic));
		}

		IxroVikPlayHelper.getInstance().release();
		ServiceHub.getNetworkState().stop();
		MusicListUtils.resetPrePlayList();
		// indexOf returns -1 when curMusic is not found by equals in the filtered list. That case
		// shows the toast instead of playing.
		if (pos.get() >= 0 && filteredMusics.size() > pos.get()) {
			updateMusicUi(filteredMusics.get(pos.get()));
			PlayerStateManager.getInstance().getPlayerState().setPlayMode(
					1);
			PlayMusicHelper.replaceAndPlay(filteredMusics, pos.get(), linker);
			updatePlayFrom(i);
		} else {
			LogManager.info("KwPlayController", "Index小于pos: " + pos);
			ToastUtil.postDefaultShow(KwApp.getInstance().getString(
					2131755379));
		}
	}

	/**
	 * Ducks only while something plays. The rate comes from the ad manager, and a value of 0 or
	 * less falls back to 0.3. For example, 0 gives 0.3 and 0.5 stays 0.5.
	 */
	private void lowerVolume() {
		boolean isPlayOrBuffer = isPlayingOrBuffering();
		LogManager.info("KwPlayController",
				"lowerVolume isPlayOrBuffer:" + isPlayOrBuffer);
		if (isPlayOrBuffer) {
			// Set before the call, so even if setPlayerVolumeRate throws, restoreVolume later
			// still resets the rate.
			volumeLowered = true;
			try {
				float reduceVolume = ServiceHub.getAdMgr().getDuckVolume();
				if (reduceVolume <= 0) {
					reduceVolume = 0.3f;
				}

				ServiceHub.getNetworkInfo()
						.setPlayerVolumeRate(reduceVolume);
			} catch (Exception ignored) {
			}
		}
	}

	/**
	 * Resumes only when the forced-gain value is true or the last pause came from focus loss, and
	 * KwCarPlay's receiver is not paused. pauseByFocusChange is cleared even when the receiver is
	 * paused, so that gain resumes nothing.
	 */
	private void onGainAudioFocus() {
		final AppShell impl = UiBridge.impl;
		final boolean forceGain = impl.getEqualizerProvider()
				.getValue();
		LogManager.info("KwPlayController",
				" onGainAudioFocus forcePlayWhenGainAudioFocus " + forceGain
						+ ", pauseByFocusChange " + pauseByFocusChange);
		if (forceGain || pauseByFocusChange) {
			pauseByFocusChange = false;
			boolean receiverPause = KwCarPlay.isReceiverPause();
			LogManager.info("KwPlayController",
					" onGainAudioFocus receiverPause " + receiverPause);
			if (!receiverPause) {
				final Runnable cacheDelayPlay = delayedFocusTask;
				if (null != cacheDelayPlay) {
					LogManager.debug("KwPlayController",
							"onGainAudioFocus execute delayed task");
					// The task is cleared before it runs, so an exception or a re-entrant focus
					// request cannot run it twice.
					clearDelayedFocusTask("onGainAudioFocus");
					onFocusSettled();
					impl.getPlayerProvider()
							.setValue(true);
					try {
						cacheDelayPlay.run();
					} catch (Exception ignored) {
						LogManager.error("KwPlayController",
								"onGainAudioFocus exec "
										+ "delayed task exception "
										+ ignored.getMessage());
					}
				} else {
					// Without a deferred task, the current mode is continued through
					// continuePlay2, which requests focus again.
					continuePlayCurrent(ContinuePlayFrom.KW_PLAY_CONTROLLER_GAIN);
				}
			}
		}
	}

	private void onLostAudioFocus() {
		// If nothing plays and the user did not pause, the old value is kept, for example the true
		// set by a deferred request. The pause then uses PAUSE_OTHER when resumable and PAUSE_USER
		// otherwise, with no toast.
		if (pauseByUser) {
			pauseByFocusChange = false;
		} else {
			boolean isPlaying = isPlayingOrBuffering();
			if (isPlaying) {
				pauseByFocusChange = true;
			}
		}

		LogManager.info("KwPlayController",
				" onLostAudioFocus " + "pauseByFocusChange:"
						+ pauseByFocusChange + ",pauseByUser:" + pauseByUser);
		pauseCurrent(false, pauseByFocusChange);
		KwCarPlay.notifyPause();
	}

	/**
	 * Goes through playById, so the ad gate, karaoke check and focus request all apply to the
	 * default list.
	 */
	private void playDefaultList() {
		String defaultTitle = KwApp.getInstance()
				.getString(2131755480);
		long listId = ServiceLocator.getThemeMgr()
				.getRid();
		playById(listId, defaultTitle);
	}

	/**
	 * Maps caller numbers 1 to 7 to sources. Values of 0 or less give AUTOPLAY and values above 7
	 * give OTHER: 0 → AUTOPLAY, 2 → TOUCHSCREEN, 9 → OTHER.
	 */
	private PlayFrom toPlayFrom(int playFrom) {
		PlayFrom pf = PlayFrom.AUTOPLAY;
		if (playFrom > 0) {
			switch (playFrom) {
				case 1:
					pf = PlayFrom.AUTOPLAY;
					break;
				case 2:
					pf = PlayFrom.TOUCHSCREEN;
					break;
				case 3:
					pf = PlayFrom.EXTERNALOPERATIONS;
					break;
				case 4:
					pf = PlayFrom.FANGCONTROL;
					break;
				case 5:
					pf = PlayFrom.REARSCREEN;
					break;
				case 6:
					pf = PlayFrom.H5;
					break;
				case 7:
					pf = PlayFrom.VOICE;
					break;
				default:
					pf = PlayFrom.OTHER;
			}
		}

		return pf;
	}

	/**
	 * Matches on PlayFrom.getCode(), unlike toPlayFrom's fixed table, and returns null when no
	 * constant has that code. Callers then skip setPlayAction.
	 */
	public static PlayFrom playFromCode(int playFrom) {
		PlayFrom pf = null;
		PlayFrom[] pfs = PlayFrom.values();
		for (PlayFrom playFrom1 : pfs) {
			if (playFrom1.getCode() == playFrom) {
				pf = playFrom1;
				break;
			}
		}
		return pf;
	}

	/**
	 * With isDebugMode on, DELAYED parks the action and marks it resumable, and any other status
	 * first drops a stale parked action. Example: DELAYED while isDebugMode is off is not GRANTED,
	 * so the caller is notified of a failure and a toast is shown.
	 */
	private void runAfterAudioFocus(final Runnable action) {
		int focusStatus = requestFocusStatus();
		if (UiBridge.impl.isDebugMode()) {
			if (focusStatus == AudioManager.AUDIOFOCUS_REQUEST_DELAYED) {
				LogManager.info("KwPlayController",
						"execAfterAudioFocusGranted delayed");
				KwCarPlay.notifyPause();
				pauseByFocusChange = true;
				delayedFocusTask = action;
				return;
			}

			clearDelayedFocusTask("execAfterAudioFocusGranted");
		}

		if (focusStatus == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
			try {
				// Exceptions from the action are logged so a failing play step does not propagate
				// to UI or car callers.
				action.run();
			} catch (Exception e) {
				LogManager.error("KwPlayController",
						"onGainAudioFocus exec delayed " + "task exception "
								+ e.getMessage());
			}
		} else {
			KwCarPlay.notifyPlayFailed(KwCarPlay.PlayFailedMode.AUDIO_FAILED);

			ToastUtil.postDefaultShow(KwApp.getInstance().getString(
					2131755431));
		}
	}

	/**
	 * With no current music, either sends feedback for a root source path built from the default
	 * title, or only logs when the network check is off. Otherwise the current mode continues.
	 */
	public void randomPlay(ContinuePlayFrom from) {
		if (ServiceHub.getNetworkInfo().getCurrentMusic() == null) {
			if (UiBridge.impl.isNetworkCheckEnabled()) {
				String defaultTitle = KwApp.getInstance()
						.getString(2131755480);
				SourceType sourceType = SourceType.makeSourceTypeWithRoot(
						SourceType.ROOT).appendChild(defaultTitle);
				ServiceLocator.getThemeMgr()
						.sendFeedback(sourceType.generatePath());
				return;
			}
			LogManager.info("KwPlayController", " randomPlay no music play");
			return;
		}

		continuePlayCurrent(from);
	}

	public void replaceAndPlay(List<Music> music, int pos) {
		LogManager.info("KwPlayController", "replaceAndPlay");
		PlayFrom from = PlayFrom.TOUCHSCREEN;
		KwCarPlay.setPlayFrom(from);
		replaceAndPlayPaged(music, pos, from.getCode());
	}

	public void replaceAndPlayPaged(List<Music> music, int pos, int i) {
		LogManager.info("KwPlayController", "replaceAndPlay with pagination");
		replaceAndPlayAt(music, pos, i, null);
	}

	public void replaceAndPlayAt(List<Music> musics,
								 int index,
								 int from,
								 @Nullable PlaylistPaginationConfig linker) {
		// Validation happens before the focus request, so a rejected list never takes focus. For
		// example, 5 items with index 5 return early.
		AtomicInteger pos = new AtomicInteger(index);
		LogManager.info("KwPlayController", "replaceAndPlay");
		if (!AudioAdUtils.INSTANCE.skipAd()) {
			LogManager.info("KwPlayController", "tme audio Ad");
			return;
		}
		if (musics == null || musics.isEmpty()
				|| musics.size() <= pos.get()) {
			LogManager.info("KwPlayController",
					"musics is null or musicSize <= pos");
			return;
		}

		Music curMusic = musics.get(pos.get());
		if (curMusic == null) {
			LogManager.info("KwPlayController", " curMusic is null ");
			return;
		}

		TrafficUtils.INSTANCE.setQualityToastPending(false);
		KaraokeManger.INSTANCE.checkNeedCloseKaraoke();
		runAfterAudioFocus(
				() -> playPaginatedList(musics, curMusic, pos, linker, from));
	}

	/**
	 * False when there is no current list or it is a radio list.
	 */
	public boolean isNowPlayListSupportPlayMode() {
		MusicList playList = ServiceHub.getNetworkInfo().getCurPlayList();
		if (playList == null) {
			LogManager.debug("KwPlayController",
					"isNowPlayListSupportSetPlayMode-musicList==null");
			return false;
		}

		if (playList.getType() == ListType.LIST_RADIO) {
			LogManager.debug("KwPlayController",
					"isNowPlayListSupportSetPlayMode-listRadio");
			return false;
		}

		return true;
	}

	public void replaceAndPlayWithPagination(List<Music> music,
											 int pos,
											 @Nullable PlaylistPaginationConfig linker) {
		LogManager.info("KwPlayController", "replaceAndPlay");
		PlayFrom from = PlayFrom.TOUCHSCREEN;
		KwCarPlay.setPlayFrom(from);
		replaceAndPlayAt(music, pos,
				from.getCode(),
				linker);
	}

	public boolean isTsDownloadEnabled() {
		LogManager.info("KwPlayController",
				"playIxroVik tsListDownload:" + tsListDownload);
		if (!tsListDownload) {
			tsListDownload = PreferenceStore.getBoolean("appconfig",
					"key_download_ts", false);
			LogManager.info("KwPlayController",
					"playIxroVik isPlayDownload get config:"
							+ tsListDownload);
		}

		return tsListDownload;
	}

	/**
	 * NEED_SUPER_VIP comes from a failed karaoke token (no accompaniment right): with karaoke on,
	 * it is closed and the song replays without it.
	 */
	public void handleNeedSuperVip() {
		// Only acts while karaoke is on; otherwise nothing changes.
		boolean openState = ServiceHub.getNetworkInfo().isKaraokeOpen();
		if (openState) {
			LogManager.info("KwPlayController",
					"replayByNoKaraokePermission");
			openKaraoke(false, "replayByNoKaraokePermission");
			ToastUtil.postDefaultShow("无伴唱权限，已为您关闭伴唱");
			ServiceHub.getNetworkInfo().resetPlay(0, RestPlaySrc.USER);
		}
	}

	/**
	 * Reports false whenever PlayerState has no content, whatever the players report. Mode 4 reads
	 * its status from a separate status enum, and modes other than 1, 4 and 5 give false.
	 */
	public boolean isPlayingOrBuffering() {
		boolean isBuffer = false;
		PlayerState state = PlayerStateManager.getInstance().getPlayerState();
		if (state.getContent() == null) {
			return false;
		}

		int playType = state.getPlayMode();
		if (playType == 1) {
			PlayControl playControl = ServiceHub.getNetworkInfo();
			if (playControl.getStatus() == PlayProxy.Status.PLAYING
					|| playControl
					.getStatus() == PlayProxy.Status.BUFFERING) {
				isBuffer = true;
			}
		} else if (playType == 4) {
			AlbeRia playControl = service.ServiceLocator.getConfig();
			if (playControl.getStatus() == cn.zenrevik.changtingkit.core.play.PlayProxy.Status.PLAYING
					|| playControl.getStatus() == cn.zenrevik.changtingkit.core.play.PlayProxy.Status.BUFFERING) {
				isBuffer = true;
			}
		} else if (playType == 5) {
			FmControl playControl = ServiceHub.getNetworkState();
			if (playControl.getStatus() == PlayDelegate.Status.PLAYING
					|| playControl
					.getStatus() == PlayDelegate.Status.BUFFERING) {
				isBuffer = true;
			}
		}

		return isBuffer;
	}

	/**
	 * On grant it marks focus held, notifies KwCarPlay and sets the player provider true. Any
	 * other result, including DELAYED (2) or a failure (0), is returned unchanged after a warning
	 * whose stack comes from an exception that is built but never thrown.
	 */
	public int requestFocusStatus() {
		if (JumpUtils.payFlag) {
			JumpUtils.preloadData();
		}
		int requestAudioFocusRet = 0;
		try {
			LogManager.info("KwPlayController", "requestAudioFocus " + "isLostAudioFocus: " + lostAudioFocus);
			requestAudioFocusRet = requestAudioFocus();
			LogManager.info("KwPlayController", "requestAudioFocus status: " + requestAudioFocusRet);
			if (AudioManager.AUDIOFOCUS_REQUEST_GRANTED == requestAudioFocusRet) {
				lostAudioFocus = false;
				KwCarPlay.notifyFocusState(App.getInstance(), 2, false);
				onFocusSettled();
				UiBridge.impl.getPlayerProvider().setValue(true);
				return AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
			}
		} catch (Throwable e) {
			String errorStack = Log.getStackTraceString(e);
			LogManager.warn("KwPlayController", "requestAudioFocus "
					+ "Throwable : " + errorStack);
		}

		String msg = "requestAudioFocus " + "申请焦点可能失败了 : false";
		Throwable throwable = new IllegalArgumentException(msg);
		String errorStack = Log.getStackTraceString(throwable);
		LogManager.warn("KwPlayController", errorStack);
		return requestAudioFocusRet;
	}

	public void setPauseByUser(boolean pause) {
		pauseByUser = pause;
		LogManager.info("KwPlayController",
				"setPauseByUser: " + pauseByUser);
	}

	/**
	 * Enabling cloud source first turns off ultimate sound and closes karaoke; disabling only
	 * passes the flag on.
	 */
	public void setCloudSource(boolean enable, String source) {
		LogManager.info("KwPlayController", "setPlayCloudSource " + "useCloudSource" + enable + ",src:" + source);
		if (enable) {
			QualityOptions.INSTANCE.disableUltimateSound();
			openKaraoke(false, "useCloudSource");
		}
		ServiceHub.getNetworkInfo().setCloudSource(enable);
	}

	public void setTsListDownload(boolean enable) {
		tsListDownload = enable;
		LogManager.info("KwPlayController",
				"playIxroVik tsListDownload:" + tsListDownload);
		// The preference is written and then read back only for the log line.
		PreferenceStore.putBoolean("appconfig", "key_download_ts",
				tsListDownload, false);
		LogManager.info("KwPlayController", "playIxroVik tsListDownload:" + PreferenceStore.getBoolean("appconfig", "key_download_ts", false));
	}

	/**
	 * Karaoke and cloud source are switched off before the quality change reaches the ad manager.
	 */
	public void setQuality(int quality) {
		openKaraoke(false, "setQuality");
		setCloudSource(false, "setQuality");
		ServiceHub.getAdMgr().setQuality(quality);
	}

	public void stopPlaying() {
		PlayerState state = PlayerStateManager.getInstance().getPlayerState();
		// With no content there is nothing to stop, so only a toast is shown.
		if (state.getContent() == null) {
			ToastUtil.postDefaultShow(KwApp.getInstance().getString(2131755341));
			return;
		}

		int playType = state.getPlayMode();
		stopByType(playType);
	}

	public void stopByType(int playType) {
		if (playType == 1) {
			ServiceHub.getNetworkInfo().stop();
		} else if (playType == 4) {
			IxroVikPlayHelper.getInstance().stopPlay();
		} else if (playType == 5) {
			ServiceHub.getNetworkState().stop();
		}
	}

	/**
	 * An empty token or an existing local session is reported as a failure without any network
	 * call. Otherwise the result arrives asynchronously through fetchTempUserInfo.
	 */
	public void loginTempUser(String token) {
		if (TextUtils.isEmpty(token)) {
			notifyLoginResult(false, "参数为空");
			return;
		}

		if (UserInfoHelper.hasLocalSession()) {
			notifyLoginResult(false, "用户已登录");
			return;
		}

		fetchTempUserInfo(token);
	}

	public void openKaraoke(boolean enable, String source) {
		LogManager.info("KwPlayController", "openKaraoke openKaraoke" + enable + ",src:" + source);
		// Enabling karaoke first turns off ultimate sound; disabling goes straight to the player.
		if (enable) {
			QualityOptions.INSTANCE.disableUltimateSound();
		}

		ServiceHub.getNetworkInfo().openKaraoke(enable, source);
	}

	public void pauseByUserAndMute() {
		// The user pause is recorded before pausing, so a later focus loss does not schedule a
		// resume. The pause uses PAUSE_USER and may show a toast.
		setPauseByUser(true);
		pauseCurrent(true, false);
	}

	public void pauseByType(int playType, boolean fromOther) {
		LogManager.warn("KwPlayController", "pause playType : " + playType);
		if (playType == 1) {
			PlayControl playControl = ServiceHub.getNetworkInfo();
			if (fromOther) {
				playControl.pauseWithLevel(PauseLevel.PAUSE_OTHER);
			} else {
				playControl.pauseWithLevel(PauseLevel.PAUSE_USER);
			}
		} else if (playType == 4) {
			IxroVikPlayHelper.getInstance().pausePlay();
		} else if (playType == 5) {
			ServiceHub.getNetworkState().pause();
		}
	}

	/**
	 * With no content, a toast appears only when the main activity is showing, showToast is true
	 * and the MV fragment is not on top.
	 */
	public void pauseCurrent(boolean showToast, boolean fromOther) {
		PlayerState state = PlayerStateManager.getInstance().getPlayerState();
		if (state.getContent() == null) {
			if (KwApp.isMainActivityShowing() && showToast && !NavControllerProxy
					.isTopFragment(MvFragment.class)) {
				ToastUtil.postDefaultShow(
						KwApp.getInstance().getString(2131755341));
			}
			return;
		}

		int playType = state.getPlayMode();
		pauseByType(playType, fromOther);
	}

	public void playAtPosition(Music music, int pos, int playFrom) {
		LogManager.info("KwPlayController", "play2");
		// pos is passed on as the start progress within the track, not as a list index.
		runAfterAudioFocus(() -> playAtIndex(music, pos, playFrom));
	}

	public void playMusic(Music music, boolean notPlayLocal) {
		LogManager.info("KwPlayController", "play3");
		if (!AudioAdUtils.INSTANCE.skipAd()) {
			LogManager.info("KwPlayController", "tme audio Ad");
			return;
		}
		// notPlayLocal is stored as the pending quality-toast flag before the focus request.
		TrafficUtils.INSTANCE.setQualityToastPending(notPlayLocal);
		runAfterAudioFocus(() -> playFromNowPlaying(music));
	}

	public void playList(List<Music> playItems, int index, int playFrom) {
		LogManager.info("KwPlayController", "play1");
		if (!AudioAdUtils.INSTANCE.skipAd()) {
			LogManager.info("KwPlayController", "tme audio Ad");
			return;
		}
		runAfterAudioFocus(
				() -> playTempList(playItems, index, playFrom));
	}

	public void playAndAddToPlayList(Music music) {
		LogManager.info("KwPlayController", "playAndAddToPlayList");
		if (!AudioAdUtils.INSTANCE.skipAd()) {
			LogManager.info("KwPlayController", "tme audio Ad");
			return;
		}
		KaraokeManger.INSTANCE.checkNeedCloseKaraoke();
		runAfterAudioFocus(() -> playAndAddToList(music));
	}

	public void playFm(List<FMContent> list, int index) {
		if (!AudioAdUtils.INSTANCE.skipAd()) {
			LogManager.info("KwPlayController", "tme audio Ad");
			return;
		}
		runAfterAudioFocus(() -> playFmList(list, index));
	}

	public void playById(long id, String source) {
		if (!AudioAdUtils.INSTANCE.skipAd()) {
			LogManager.info("KwPlayController", "tme audio Ad");
			return;
		}
		KaraokeManger.INSTANCE.checkNeedCloseKaraoke();
		// The preference is written before focus is requested, so it changes even if the play then
		// fails.
		PreferenceStore.putString("appconfig",
				"key_pre_play_list_from", "-1", true);
		runAfterAudioFocus(() -> playSourceById(id, source));
	}

	/**
	 * The parsed file is inserted into "local.all" and found by indexOf, falling back to
	 * indexOfSimilar. The whole local list then plays from that index. A failed parse or an
	 * uninitialised list store does nothing.
	 */
	public void playFromUri(Uri localUri) {
		String filePath = localUri.getPath();
		Music music = ServiceHub.getRecordMgr().parseFile(filePath);

		if (music != null && ServiceHub.getSeldaTia().isInitComplete()) {
			ServiceHub.getSeldaTia().insertMusic("local.all", music);
			MusicList musicList = ServiceHub.getSeldaTia().getList("local.all");
			if (musicList != null && !musicList.isEmpty()) {
				int pos = musicList.indexOf(music);
				if (pos == -1) {
					pos = musicList.indexOfSimilar(music);
				}

				if (pos >= 0) {
					PreferenceStore.putString(
							"appconfig",
							"key_pre_play_list_from", "-1", true);
					replaceAndPlay(musicList.getMusics(), pos);
				} else {
					LogManager.warn("KwPlayController", " addAndPlayUri index = -1");
				}
			} else {
				LogManager.warn("KwPlayController",
						" addAndPlayUri Local musicList is Null");
			}
		}
	}

	/**
	 * playType here is a play-source code: it picks the PlayFrom for setPlayAction and the play
	 * source for music. The player is chosen by the state's mode when the deferred action runs.
	 */
	public void playNextByType(int playType, boolean playDefault) {
		KaraokeManger.INSTANCE.checkNeedCloseKaraoke();
		if (!AudioAdUtils.INSTANCE.skipAd()) {
			LogManager.info("KwPlayController", "playnext tme audio Ad");
			return;
		}
		PlayerState state = PlayerStateManager.getInstance().getPlayerState();
		if (state.getContent() != null) {
			TrafficUtils.INSTANCE.setQualityToastPending(false);
			PlayFrom from = playFromCode(playType);
			if (from != null) {
				PlayerStateManager.getInstance().setPlayAction(
						10,
						from);
			}
			runAfterAudioFocus(() -> skipNextByState(state, playType));
		} else if (playDefault) {
			playDefaultList();
		} else if (KwApp.isMainActivityShowing()) {
			ToastUtil.postDefaultShow(
					KwApp.getInstance().getString(2131755341));
		}
	}

	public void autoPlayNextDefault() {
		KaraokeManger.INSTANCE.checkNeedCloseKaraoke();
		autoPlayNext(false);
	}

	/**
	 * The guards run in order: ad gate, no content, focus lost with a focus pause pending, traffic
	 * limit. For example, after a call takes focus and pauses music, a track-end auto-advance
	 * returns without starting playback.
	 */
	public void autoPlayNext(boolean kuwo) {
		LogManager.info("KwPlayController", "autoPlayNext");
		if (!AudioAdUtils.INSTANCE.skipAd()) {
			LogManager.info("KwPlayController",
					"autoPlayNext tme audio Ad");
			return;
		}
		TrafficUtils.INSTANCE.setQualityToastPending(false);
		PlayerState state = PlayerStateManager.getInstance().getPlayerState();
		if (state.getContent() == null) {
			LogManager.info("KwPlayController", "autoPlayNext currentPlayContent null");
			ToastUtil.postDefaultShow(KwApp.getInstance().getString(2131755341));
			return;
		}

		if (lostAudioFocus && pauseByFocusChange) {
			LogManager.info("KwPlayController",
					" autoPlayNext isLostAudioFoucus:true "
							+ "pauseByFocusChange:true");
			return;
		}

		if (TrafficUtils.INSTANCE.changeToPlayLocal()) {
			LogManager.info("KwPlayController",
					"autoPlayNext return by traffic limit");
			return;
		}

		runAfterAudioFocus(() -> resumeByState(state, kuwo));
	}

	/**
	 * Only exact PLAYING counts as playing, so a buffering player is sent to continuePlay2 instead
	 * of being paused. Each pause also records a user pause.
	 */
	public void togglePlayPause(boolean playDefault) {
		PlayerState state = PlayerStateManager.getInstance().getPlayerState();
		if (state.getContent() != null) {
			int playType = state.getPlayMode();
			if (playType == 1) {
				PlayControl playControl = ServiceHub.getNetworkInfo();
				if (playControl.getStatus() == PlayProxy.Status.PLAYING) {
					playControl.pause();
					setPauseByUser(true);
				} else {
					continuePlay2(1,
							ContinuePlayFrom.KW_PLAY_CONTROLLER_PLAY_PAUSE_MUSIC);
				}
			} else if (playType == 4) {
				if (IxroVikPlayHelper.getInstance()
						.getPlayStatus() == cn.zenrevik.changtingkit.core.play.PlayProxy.Status.PLAYING) {
					IxroVikPlayHelper.getInstance().pausePlay();
					setPauseByUser(true);
				} else {
					continuePlay2(4,
							ContinuePlayFrom.KW_PLAY_CONTROLLER_PLAY_PAUSE_TS);
				}
			} else if (playType == 5) {
				FmControl fmControl = ServiceHub.getNetworkState();
				if (fmControl.getStatus() == PlayDelegate.Status.PLAYING) {
					fmControl.pause();
					setPauseByUser(true);
				} else {
					continuePlay2(5,
							ContinuePlayFrom.KW_PLAY_CONTROLLER_PLAY_PAUSE_FM);
				}
			}
		} else if (playDefault) {
			playDefaultList();
		} else if (KwApp.isMainActivityShowing()) {
			ToastUtil.postDefaultShow(
					KwApp.getInstance().getString(2131755341));
		}
	}

	public void clearDelayedFocusTask(String from) {
		if (null != delayedFocusTask) {
			LogManager.debug("KwPlayController",
					"clearDelayedFocusPlayTask delayed task from " + from);
			delayedFocusTask = null;
		}
	}

	public void playPreByType(int playType, boolean playDefault) {
		if (!AudioAdUtils.INSTANCE.skipAd()) {
			LogManager.info("KwPlayController", "playPre tme audio Ad");
			return;
		}
		KaraokeManger.INSTANCE.checkNeedCloseKaraoke();
		PlayerState state = PlayerStateManager.getInstance().getPlayerState();
		if (state.getContent() != null) {
			TrafficUtils.INSTANCE.setQualityToastPending(false);
			PlayFrom from = playFromCode(playType);
			if (from != null) {
				PlayerStateManager.getInstance().setPlayAction(
						11, from);
			}
			runAfterAudioFocus(() -> skipPrevByState(state, playType));
		} else if (playDefault) {
			playDefaultList();
		} else if (KwApp.isMainActivityShowing()) {
			ToastUtil.postDefaultShow(
					KwApp.getInstance().getString(2131755341));
		}
	}

	public void continuePlay2(int playType, ContinuePlayFrom from) {
		LogManager.info("KwPlayController",
				"continuePlay " + playType + ",from:" + from);
		// The continue is reported before the focus request, so it is counted even when focus is
		// refused.
		PlayStatsReporter.instance.reportContinue(playType);
		runAfterAudioFocus(() -> continuePlayByType(playType, from));
	}

	public void playSourceTrack(int sourceType, String sourceId,
								String sourceName, int playFrom) {
		if (!AudioAdUtils.INSTANCE.skipAd()) {
			LogManager.info("KwPlayController", "tme audio Ad");
			return;
		}
		runAfterAudioFocus(() -> playPlayList(sourceType, sourceId,
				sourceName, playFrom));
	}

	public void continuePlayCurrent(ContinuePlayFrom from) {
		PlayerState state = PlayerStateManager.getInstance().getPlayerState();
		// The mode is read now; continuePlayByType ignores modes other than 1, 4 and 5 apart from
		// a log line.
		continuePlay2(state.getPlayMode(), from);
	}

	public void resumePlay() {
		continuePlayCurrent(ContinuePlayFrom.AUTO_SDK_AIDL);
	}

	public void playBookWithDownload(BookBean book,
									 List<ChapterBean> list,
									 int pos, int progress,
									 boolean isPlayDownload) {
		TrafficUtils.INSTANCE.setQualityToastPending(false);
		if (!AudioAdUtils.INSTANCE.skipAd()) {
			LogManager.info("KwPlayController", "playPre tme audio Ad");
			return;
		}
		// The download flag is persisted before focus is requested, so it sticks even if the play
		// never starts.
		setTsListDownload(isPlayDownload);
		runAfterAudioFocus(() -> playBookChapterList(book, list, pos, progress));
	}

	public int getDefaultType() {
		return 0;
	}

	public boolean hasAudioFocus() {
		// Issues a real focus request with all the side effects of requestFocusStatus, rather than
		// only reading state.
		return requestFocusStatus() == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
	}

	public void pauseByTypeDefault(int playType) {
		pauseByType(playType, false);
	}

	public void pauseCurrentDefault(boolean showToast) {
		pauseCurrent(showToast, false);
	}

	public void playMusicDefault(Music music) {
		playMusic(music, false);
	}

	public void playNext(int sourceType) {
		playNextByType(sourceType, false);
	}

	public void togglePlayPauseDefault() {
		togglePlayPause(false);
	}

	public void playPre(int sourceType) {
		playPreByType(sourceType, false);
	}

	/**
	 * Ends the temporary user that loginTempUser stored (its uid and sid).
	 */
	public void releasePlayer() {
		ServiceHub.getAdMgr().clearTempPlayUidAndSid();
	}

	public void playBook(BookBean book, List<ChapterBean> list, int pos) {
		playBookFrom(book, list, pos, 0);
	}

	public void playBookFrom(BookBean book, List<ChapterBean> list, int pos, int position) {
		playBookWithDownload(book, list, pos, position, false);
	}

	/**
	 * 将临时登录结果通知到车机侧。
	 */
	private void notifyLoginResult(boolean success, String message) {
		KwCarPlay.notifyLoginResult(success, message);
	}

	public static PlayController getInstance() {
		return instance;
	}

	private void fetchTempUserInfo(String token) {
		IxraVioV2.fetchUidAndSid(token, new Callback<ResultHolder>() {
			@Override
			public void onResult(GenericResult<ResultHolder> result) {
				// Success needs non-empty name and url. They and the count are stored in that
				// argument order, then IxroVik and FM are paused through pauseAll() before success
				// is reported.
				if (result.isOk()) {
					ResultHolder data = result.getData();
					if (data == null || TextUtils.isEmpty(data.getName())
							|| TextUtils.isEmpty(data.getUrl())) {
						notifyLoginResult(false, "用户信息返回空");
						LogManager.error("KwPlayController", "requestTempUserInfo fail usernull");
						return;
					}

					ServiceHub.getAdMgr().setTempPlayUidAndSid(data.getUrl(),
							data.getName(), data.getCount());
					getInstance().pauseAll();
					notifyLoginResult(true, "成功");
				} else {
					LogManager.error("KwPlayController", "requestTempUserInfo fail " + result.getMessage());
					notifyLoginResult(false, result.getMessage());
				}
			}
		});
	}

	private void updatePlayFrom(int playFrom) {
		// Numbers go through toPlayFrom's fixed table, so codes outside 1 to 7 become AUTOPLAY or
		// OTHER.
		PlayFrom pf = toPlayFrom(playFrom);
		ServiceHub.getNetworkInfo().setPlayFrom(pf);
	}

	/**
	 * Empty; called on every grant from requestFocusStatus and before a deferred task runs.
	 */
	private void onFocusSettled() {
	}

}
