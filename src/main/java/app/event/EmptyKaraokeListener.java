/*
 * AdvancedPlayListener with empty bodies for every callback except onMusicAdded. Subclasses can
 * override only the playback, progress, karaoke and playlist events they care about. The one
 * non-empty method forwards an added track to MusicPlayHelper along with this listener, and
 * subclasses inherit that behaviour unless they override onMusicAdded.
 */
package app.event;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.unkeep.mod.playcontrol.karaoke.KaraokeSettingSrc;

import app.base.task.AdvancedPlayListener;
import app.base.task.MusicPlayHelper;

public class EmptyKaraokeListener implements AdvancedPlayListener {
	@Override
	public void setSpeed(float speed) {
	}

	@Override
	public void onLoadingChanged(boolean isLoading) {
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onResume() {
	}

	@Override
	public void onSpectrumUpdate(double[] allData, double[] extraData) {
	}

	@Override
	public void onStop() {
	}

	@Override
	public void onMusicAdded(Music music) {
		// Passes this instance, so the helper receives the subclass object itself. An override of
		// onMusicAdded that does not call super skips this dispatch.
		MusicPlayHelper.dispatchPlay(this, music);
	}

	@Override
	public void onBuffering() {
	}

	@Override
	public void setVolumeLevel(float voiceLevel) {
	}

	@Override
	public void onComplete() {
	}

	@Override
	public void onMusicChanged(Music music) {
	}

	@Override
	public void onSeekComplete() {
	}

	@Override
	public void onNext() {
	}

	@Override
	public void setPlayMode(int mode) {
	}

	@Override
	public void onMusicIndexChanged(Music music, int index) {
	}

	@Override
	public void onProgress(int progress) {
	}

	@Override
	public void onKaraokeSettingChanged(float first, float second, KaraokeSettingSrc src) {
	}

	@Override
	public void onPrevious() {
	}

	@Override
	public void onMusicRemoved(Music music) {
	}

	@Override
	public void onPositionChanged(int position, int duration) {
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onPlayError(PlayDelegate.ErrorCode errorCode) {
	}

	@Override
	public void onDownloadResult(boolean success, String message) {
	}

	@Override
	public void onMusicStateChanged(Music music, boolean state) {
	}

	@Override
	public void onMusicPrepared(Music music) {
	}
}
