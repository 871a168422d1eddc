/*
 * Adapts a platform MediaPlayer to BaseAudioPlayer by registering itself as that player's
 * completion and error listener. It turns those callbacks into calls on this class's listeners and
 * into state changes. Completion moves the state to 3, and errors are filtered before being passed
 * on as a text message.
 */
package cn.zenrevik.service.kwplayer.core;

import android.media.MediaPlayer;

public final class SystemAudioPlayer extends BaseAudioPlayer implements MediaPlayer.OnCompletionListener,
		MediaPlayer.OnErrorListener, MediaPlayer.OnBufferingUpdateListener {

	private MediaPlayer mediaPlayer;

	public SystemAudioPlayer() {
		initPlayer();
	}

	private void initPlayer() {
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnCompletionListener(this);
		mediaPlayer.setOnErrorListener(this);
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		if (null != bufferingUpdateListener) {
			bufferingUpdateListener.onBufferingUpdate(this, percent);
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		setState(3);
		if (null != completionListener)
			completionListener.onCompletion(this);
	}

	/**
	 * Codes -38, server died, Integer.MIN_VALUE, unknown with an IO or MIN_VALUE extra, and -1
	 * with extra 0 are swallowed without reaching errorListener. Every path returns true, telling
	 * MediaPlayer the error was handled.
	 */
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		if (what == -38) {
			return true;
		} else if (what == MediaPlayer.MEDIA_ERROR_SERVER_DIED) {
			return true;
		} else if (what == Integer.MIN_VALUE) {
			return true;
		} else if (what == MediaPlayer.MEDIA_ERROR_UNKNOWN
				&& (extra == MediaPlayer.MEDIA_ERROR_IO || extra == Integer.MIN_VALUE)) {
			return true;
		} else if (what == -1 && extra == 0) {
			return true;
		}
		if (errorListener != null) {
			// For example, what = 200 and extra = 0 produce the message "error occurs in
			// MediaPlayer. what = 200,extra = 0".
			errorListener.onError(this, what, "error occurs in MediaPlayer. what = " + what + ",extra = "
					+ extra);
		}
		return true;
	}

	public interface OnInfoListener {
	}

	public interface OnPreparedListener {
	}

}
