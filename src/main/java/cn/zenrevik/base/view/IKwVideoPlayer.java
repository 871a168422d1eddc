/*
 * Declares the operations a video player exposes: listener registration, buffer, position and
 * duration queries, play, pause, seek, stop, reset and release, plus quality switching and
 * reloading that each take a seek position.
 */
package cn.zenrevik.base.view;

import cn.zenrevik.base.bean.video.Video;
import cn.zenrevik.unkeep.mod.playcontrol.MVSylalia;

interface IKwVideoPlayer {

	public void setVideoListener(KwVideoPlayer.VideoListener videoListener);

	public int getBufferPercentage();

	public long getCurrentPosition();

	public long getDuration();

	public boolean isPlaying();

	public void continuePlay();

	public void pause();

	public void reset();

	public void seekTo(long l);

	public void playVideo(Video video);

	public void release();

	public void changeQuality(MVSylalia.Quality quality, long seekpos);

	/**
	 * Takes the same parameters as KwTextureVideoView.setStyle, which uses them to fit the video
	 * inside a Width by Height box.
	 */
	public void setStyle(boolean useVideoSize, final boolean isVertical, final int Width, final int Height);

	public void reLoad(boolean seek, long seekpos);

	public void stop();

}
