/*
 * Single shared controller that owns the app's audio focus and routes play, pause, next and
 * previous to the music control for play type 1 or the FM control for type 5, reading the current
 * type from PlayerStateManager. Calls that start sound first request focus and show a failure
 * toast when refused. The inner focus listener pauses playback on loss and marks pausedForFocus,
 * so a later gain resumes the last type unless KwCarPlay blocks it. Focus results are reported to
 * KwCarPlay and mirrored on the media session.
 */
package cn.zenrevik.kwmusiccar.util;

import android.content.Context;
import android.media.AudioManager;
import android.net.Uri;

import cn.zenrevik.application.App;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.fm.FMContent;
import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.KwCarPlay.KwCarPlay;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.mod.PlayFmHelper;
import cn.zenrevik.mod.PlayMusicHelper;
import cn.zenrevik.mod.mediaSession.KwMediaSessionService;
import cn.zenrevik.mod.playcontrol.IFmPlayControl;
import cn.zenrevik.mod.playcontrol.IPlayControl;
import cn.zenrevik.mod.playcontrol.PlayerState;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.service.PlayProxy;

import java.util.List;

public class KwPlayController {
	private static String TAG = "KwPlayController";
	private AudioManager audioManager;
	/**
	 * Created when the class loads, so the AudioManager is taken from KwApp's context at that
	 * moment and that context must already exist.
	 */
	private static KwPlayController instance = new KwPlayController();
	/**
	 * Set only when playback was paused because of focus loss; a later gain resumes play only
	 * while it is true.
	 */
	private boolean pausedForFocus;//暂停 标志
	private boolean focusLost = true;//失去焦点标志
	/**
	 * When present it sees every focus change first and, by returning true, replaces the default
	 * handling.
	 */
	private OnAudioFocusSwitchListener focusSwitchListener;//焦点抢占切换监听器
	private KwOnAudioFocusChangeListener focusListener;//焦点状态监听器
	private KwPlayController() {
		initAudioManager();
	}

	public static KwPlayController getInstance() {
		return instance;
	}

	private void initAudioManager() {
		KwLog.info(TAG, "init");
		audioManager = (AudioManager) KwApp.getAppContext().getSystemService(Context.AUDIO_SERVICE);
	}

	private void abandonAudioFocus() {
		// Does nothing while no listener is registered; clearing it makes the next request build a
		// new one.
		if (focusListener != null) {
			KwLog.info(TAG," audioManager  abandonAudioFocus");
			focusLost = true;
			audioManager.abandonAudioFocus(focusListener);
			focusListener = null;
			if(KwMediaSessionService.getInstance()!=null){
				KwMediaSessionService.getInstance().setActive(false);
			}
		}
	}

	public boolean requestAudioFocus() {
		try {
			KwLog.info(TAG, " requestAudioFocus isLostAudioFoucus:" + focusLost);
			// The same listener is reused across requests until focus is abandoned.
			if (focusListener == null) {
				focusListener = new KwOnAudioFocusChangeListener();
			}
			int result = audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC,
					AudioManager.AUDIOFOCUS_GAIN);
			// Any other result, or any Throwable from the request, returns false and leaves
			// focusLost as it was.
			if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
				focusLost = false;
				KwCarPlay.notifyAudioFocusState(App.getInstance(), 2, false);
				if(KwMediaSessionService.getInstance()!=null) {
					KwMediaSessionService.getInstance().setActive(true);
				}
				return true;
			}
		}catch(Throwable e) {

		}
		return false;
	}
	/**
	 * Does nothing unless the scanner returns a Music for the URI path and the list module reports
	 * ready.
	 */
	public void playLocalFile(Uri uri) {
		String path = uri.getPath();
		Music music = ModMgr.getDirectoryScanner().scanMusic(path);
		if (music != null) {
			if (ModMgr.getSeldaTia().isReady()) {
				ModMgr.getSeldaTia().insertMusic("local.all", music);
				// The exact match is tried first and the path match second; if both miss, -1 is
				// passed on as the start position.
				int position = ModMgr.getSeldaTia().getList("local.all").indexOfEx(music);
				if (position == -1) {
					position = ModMgr.getSeldaTia().getList("local.all").indexOfPath(music);
				}
				ConfMgr.setStringValue("appconfig", "key_pre_play_list_from", "-1", true);

				playList(ModMgr.getSeldaTia().getList("local.all"), position);
			}
		}
	}

	public void resumeLastPlay() {
		PlayerState playerState = PlayerStateManager.getInstance().getPlayerState();
		int type = playerState.getPlayType();
		continuePlayByType(type);
	}

	/**
	 * Only types 5 and 1 resume; other types still take focus but only log.
	 */
	public void continuePlayByType(int playType) {
		KwLog.info(TAG, "continuePlay " + playType);
		if (requestAudioFocus()) {
			if (5 == playType) {
				ModMgr.getFmPlayControl().continuePlay();
			} else if (1 == playType) {
				ModMgr.getPlayControl().continuePlay();
			} else {
				KwLog.info(TAG, " not support type");
			}
		} else {
			KwToastUtil.showToast(KwApp.getAppContext().getString(R.string.req_audio_focus_fail));
		}
	}

	public boolean isPlaying() {
		boolean playing = false;
		PlayerState playerState = PlayerStateManager.getInstance().getPlayerState();
		if(null == playerState.getCurrentPlayContent())
			return false;
		int playType = playerState.getPlayType();
		switch(playType){
			case 5: // 电台
				IFmPlayControl mFmPlayControl = ModMgr.getFmPlayControl();
				PlayDelegate.Status mFmPlayStatus = mFmPlayControl.getStatus();
				// BUFFERING counts as playing, so a track still loading is paused on focus loss
				// too.
				playing = (mFmPlayStatus == PlayDelegate.Status.PLAYING || mFmPlayStatus == PlayDelegate.Status.BUFFERING);
				break;
			case 1: // 本地音乐
				IPlayControl mPlayControl = ModMgr.getPlayControl();
				playing = (mPlayControl.getStatus() == PlayProxy.Status.PLAYING || mPlayControl.getStatus() == PlayProxy.Status.BUFFERING);
				break;
		}
		// Types other than 1 and 5 report not playing.
		return playing;
	}

	public void pause2() {
		PlayerState playerState = PlayerStateManager.getInstance().getPlayerState();
		if(null == playerState.getCurrentPlayContent()){
			KwToastUtil.showToast("当前还没有播放节目");
			return ;
		}
		int playType = playerState.getPlayType();
		pauseByType(playType);
	}

	public void pauseByType(int playType) {
		switch (playType) {
			case 1:
				IPlayControl playControl = ModMgr.getPlayControl();
				playControl.pause();
				break;
			case 5:
				IFmPlayControl fmPlayControl = ModMgr.getFmPlayControl();
				fmPlayControl.pause();
			default:
				break;
		}
	}

	public void playList(MusicList list, int pos) {
		KwLog.info(TAG, "play");
		if (requestAudioFocus()) {
			ModMgr.getPlayControl().play(list, pos, 0);
		} else {
			KwToastUtil.showToast(KwApp.getAppContext().getString(R.string.req_audio_focus_fail));
		}
	}

	public void play(List<Music> musicList, int state) {
		KwLog.info(TAG, "play");
		if (requestAudioFocus()) {
			// The given songs are inserted into the temporary list and that whole list is played,
			// with state used as the start index.
			ModMgr.getSeldaTia().insertMusic(ListType.LIST_TEMPORARY.getTypeName(), musicList);
			ModMgr.getPlayControl().play(ModMgr.getSeldaTia().getList(ListType.LIST_TEMPORARY.getTypeName()), state, 0);
		} else {
			KwToastUtil.showToast(KwApp.getAppContext().getString(R.string.req_audio_focus_fail));
		}
	}

	public void playFmList(List<FMContent> musicList, int position) {
		if (requestAudioFocus()) {
			// The now-playing music list is cleared before FM starts, as it is for radio and
			// replaceAndPlay.
			MusicListUtils.clearNowPlayingList();
			PlayFmHelper.playFm(musicList, position);
		} else {
			KwToastUtil.showToast(KwApp.getAppContext().getString(R.string.req_audio_focus_fail));
		}
	}

	public void playNext2() {
		PlayerState playerState = PlayerStateManager.getInstance().getPlayerState();
		if(null == playerState.getCurrentPlayContent()){
			KwToastUtil.showToast("当前还没有播放节目");
			return ;
		}
		// Unlike pause, next and previous also request focus before switching tracks.
		if (requestAudioFocus()) {
			int playType = playerState.getPlayType();
			switch (playType) {
				case 1:
					IPlayControl playControl = ModMgr.getPlayControl();
					playControl.playNext();
					break;
				case 5:
					IFmPlayControl fmPlayControl = ModMgr.getFmPlayControl();
					fmPlayControl.playNext();
				default:
					break;
			}
		} else {
			KwToastUtil.showToast(KwApp.getAppContext().getString(R.string.req_audio_focus_fail));
		}
	}

	public void togglePlayPause() {
		PlayerState playerState = PlayerStateManager.getInstance().getPlayerState();
		if(null == playerState.getCurrentPlayContent()){
			KwToastUtil.showToast("当前还没有播放节目");
			return ;
		}
		int playType = playerState.getPlayType();
		switch (playType) {
			case 1:
				IPlayControl playControl = ModMgr.getPlayControl();
				// Only PLAYING pauses; BUFFERING or any other status goes to continuePlayByType,
				// which asks for focus again.
				if (playControl.getStatus() == PlayProxy.Status.PLAYING) {
					playControl.pause();
				} else {
					KwPlayController.getInstance().continuePlayByType(1);
				}
				break;
			case 5:
				IFmPlayControl fmPlayControl = ModMgr.getFmPlayControl();
				if (fmPlayControl.getStatus() == PlayDelegate.Status.PLAYING) {
					fmPlayControl.pause();
				} else {
					KwPlayController.getInstance().continuePlayByType(5);
				}
				break;
			default:
				break;
		}
	}

	public void playPrevious() {
		PlayerState playerState = PlayerStateManager.getInstance().getPlayerState();
		if(null == playerState.getCurrentPlayContent()){
			KwToastUtil.showToast("当前还没有播放节目");
			return ;
		}
		if (requestAudioFocus()) {
			int playType = playerState.getPlayType();
			switch (playType) {
				case 1:
					IPlayControl playControl = ModMgr.getPlayControl();
					playControl.playPre();
					break;
				case 5:
					IFmPlayControl fmPlayControl = ModMgr.getFmPlayControl();
					fmPlayControl.playPre();
				default:
					break;
			}
		} else {
			KwToastUtil.showToast(KwApp.getAppContext().getString(R.string.req_audio_focus_fail));
		}
	}

	public void playRadio2(int rid, String title, String logo) {
		if (requestAudioFocus()) {
			MusicListUtils.clearNowPlayingList();
			ModMgr.getRadioMgr().playRadio(rid, title, logo);
		} else {
			KwToastUtil.showToast(KwApp.getAppContext().getString(R.string.req_audio_focus_fail));
		}
	}

	public void replaceAndPlayMusic(List<Music> musicList, int state) {
		KwLog.info(TAG, "replaceAndPlay");
		if (requestAudioFocus()) {
			MusicListUtils.clearNowPlayingList();
			PlayMusicHelper.replaceAndPlay(musicList, state);
		} else {
			KwToastUtil.showToast(KwApp.getAppContext().getString(R.string.req_audio_focus_fail));
		}
	}


	private class KwOnAudioFocusChangeListener implements  AudioManager.OnAudioFocusChangeListener {
		@Override
		public void onAudioFocusChange(int focusChange) {
			KwLog.info(TAG, "focusChange:" + focusChange);
			boolean handled = false;
			if (focusSwitchListener != null) {
				handled = focusSwitchListener.handleAudioFocusSwitch(focusChange);
			}
			if (!handled) {
				switch (focusChange) {
					case AudioManager.AUDIOFOCUS_GAIN:
					case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
					case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK:
						focusLost = false;
						resumeAfterFocusGain();
						// Reported to KwCarPlay with the same arguments as a granted request.
						KwCarPlay.notifyAudioFocusState(App.getInstance(), 2, false);
						break;

					// A permanent loss abandons focus, which also drops this listener and
					// deactivates the media session, then falls through to the same pause path as
					// the transient cases.
					case AudioManager.AUDIOFOCUS_LOSS:
						focusLost = true;
						abandonAudioFocus();
					case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT://短暂失去焦点
					case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK: //音量减小
					// The value 0 is handled like a transient loss.
					case 0:
						focusLost = true;
						pauseForFocusLoss();
						KwCarPlay.notifyAudioFocusState(App.getInstance(), 1, false);
						break;
				}
			}
		}
	}


	private void resumeAfterFocusGain(){
		// The flag is cleared even when KwCarPlay blocks the resume, so a later gain will not
		// resume either.
		if (pausedForFocus) {
			pausedForFocus = false;
			if(!KwCarPlay.shouldBlockResume()){
				resumeLastPlay();
			}
		}
	}
	private void pauseForFocusLoss() {
		// pausedForFocus is set before pausing so the next focus gain knows to resume.
		if (isPlaying()) {
			pausedForFocus = true;
			pause2();
			KwCarPlay.onPauseByFocusLoss();
		} else {
			//延迟 500ms 后再次检查播放状态
			MessageManager.getInstance().asyncRun(500, new MessageManager.Runner() {
				@Override
				public void call() {
					if (isPlaying()) {
						pausedForFocus = true;
						pause2();
						KwCarPlay.onPauseByFocusLoss();
					}
				}
			});
		}
	}
}
