/*
 * Describes a PCM stream by sample rate and channel count, and compares formats by both values.
 */
package com.tencent.qqmusic.mediaplayer;

import androidx.annotation.Nullable;

public class AudioDataFormat {
	public int sampleRate = 44100;
	public int channels = 2;

	AudioDataFormat(int _sampleRate, int _channels) {
		sampleRate = _sampleRate;
		channels = _channels;
	}

	@Override
	public boolean equals(@Nullable Object obj) {
		return obj instanceof AudioDataFormat
				? ((AudioDataFormat) obj).sampleRate == sampleRate &&
						((AudioDataFormat) obj).channels == channels
				: false;
	}

	boolean isValid() {
		// Both values must be positive; zero counts as invalid.
		return sampleRate > 0 && channels > 0;
	}

	public String toString() {
		return "sampleRate = " + sampleRate + " channels = " + channels;
	}


	/**
	 * Builds a new instance from the two fields rather than calling Object.clone.
	 */
	public AudioDataFormat clone() {
		return new AudioDataFormat(sampleRate, channels);
	}

	/**
	 * Keeps the field defaults of 44100 Hz and 2 channels.
	 */
	public AudioDataFormat() {
	}
}
