package org.fenlato;

import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.MediaPlayer;
import android.os.Bundle;

import app.log.LogManager;

import cn.zenrevik.service.remote.kwplayer.Spectrum;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the program's native playback engine (its ffmpeg-based player and its native
 * sound effects, 3D sound, Hi-Res and spectrum, none of which ship with the sources): it plays
 * through the platform player like AndroidMediaPlayer. Options are kept, "seek-at-start" becomes
 * the start position; the karaoke pitch (semitones) goes to the platform player's playback params;
 * the native effects are logged and not applied, and no native events (OnNativeInvokeListener)
 * are sent.
 */
public class IjkMediaPlayer extends AndroidMediaPlayer {
    private static final String TAG = "IjkMediaPlayer";

    public static int mSampleRate = 44100;
    public static int mChannelMask = AudioFormat.CHANNEL_OUT_STEREO;

    private static int logLevel;
    private static Object plugin;

    private final Map<String, Object> options = new HashMap<>();
    private OnNativeInvokeListener nativeInvokeListener;

    public interface OnNativeInvokeListener {
        boolean onNativeInvoke(int what, Bundle args);
    }

    public static void native_setLogLevel(int level) {
        logLevel = level;
    }

    public static void setPlugin(Object p) {
        plugin = p;
    }

    public static void initSpatialAudio(String config, int mode) {
        LogManager.info(TAG, "initSpatialAudio not supported by the platform player, mode " + mode);
    }

    public void setOnNativeInvokeListener(OnNativeInvokeListener listener) {
        nativeInvokeListener = listener;
    }

    public void setOption(int category, String name, long value) {
        options.put(category + ":" + name, value);
        if ("seek-at-start".equals(name)) {
            setPendingSeekPosition(value);
        }
    }

    public void setOption(int category, String name, String value) {
        options.put(category + ":" + name, value);
    }

    public long getAudioCachedBytes() {
        return 0;
    }

    public long getTcpSpeed() {
        return 0;
    }

    public void setDownloadProgress(float progress) {
        options.put("download-progress", progress);
    }

    public void setAppStatus(int isOnPause) {
        options.put("app-status", isOnPause);
    }

    public void setAudioAttributes(AudioAttributes audioAttributes) {
        options.put("audio-attributes", audioAttributes);
    }

    public void setAudioFadeOutIn(long startTime, long stopTime, int volume, int enable) {
        LogManager.debug(TAG, "setAudioFadeOutIn not supported by the platform player");
    }

    /** The karaoke pitch in semitones (-12..12); the platform player takes it as a frequency ratio. */
    @Override
    public void setRubberBandPitch(float semitones) {
        MediaPlayer player = getPlayer();
        if (player == null) {
            return;
        }
        try {
            player.setPlaybackParams(player.getPlaybackParams().setPitch((float) Math.pow(2, semitones / 12.0)));
        } catch (IllegalStateException | IllegalArgumentException e) {
            LogManager.error(TAG, "setRubberBandPitch " + semitones + ": " + e.getMessage());
        }
    }

    public void setEffectType(int effectType) {
        LogManager.debug(TAG, "setEffectType " + effectType + " not supported by the platform player");
    }

    public void setRaldeRix(long instance) {
        LogManager.debug(TAG, "setRaldeRix not supported by the platform player");
    }

    public void setRaldeRix(int effectParam, int effectLevel) {
        LogManager.debug(TAG, "setRaldeRix not supported by the platform player");
    }

    public void setHiresInstance(long instance) {
        LogManager.debug(TAG, "setHiresInstance not supported by the platform player");
    }

    public void updateEqParam(boolean enable, int type, int[] gains) {
        LogManager.debug(TAG, "updateEqParam not supported by the platform player");
    }

    public boolean setCarEffxParam(int[] hzArr, int moreLowGain, int lowGain, int midGain, int highGain, int moreHighGain, int dryWetProportion, int effectGain) {
        LogManager.debug(TAG, "setCarEffxParam not supported by the platform player");
        return false;
    }

    public void setSpectrum(boolean enable, Spectrum spectrum) {
        LogManager.debug(TAG, "setSpectrum not supported by the platform player");
    }

    public void set3DSound_enable(boolean enable) {
        LogManager.debug(TAG, "3D sound not supported by the platform player");
    }

    public void set3DSound_pauseChannels(int channels) {
        LogManager.debug(TAG, "3D sound not supported by the platform player");
    }

    public int set3DSound_playChannels(int channels) {
        LogManager.debug(TAG, "3D sound not supported by the platform player");
        return 0;
    }
}
