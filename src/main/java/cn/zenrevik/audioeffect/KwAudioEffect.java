/*
 * Passes raw PCM byte buffers to a native audio-effect library, which the static initializer loads
 * when the class is first used. processBuffer covers the whole array through processBufferRange,
 * which checks the range and derives an output size before calling native process. release only
 * calls native stop.
 */
package cn.zenrevik.audioeffect;

import cn.zenrevik.base.util.LibLoadUtils;
import cn.zenrevik.service.remote.kwplayer.Spectrum;

import java.util.Objects;

public final class KwAudioEffect {

	public KwAudioEffect() {
	}

	public int processBuffer(byte[] buffer, int frameCount, int srcBitDepth,
			int numChannels) {
		Objects.requireNonNull(buffer, "buffer not null");

		return processBufferRange(buffer, 0, buffer.length, frameCount,
				srcBitDepth, numChannels);
	}

	public int processBufferRange(byte[] buffer, int offsetInBytes,
			int sizeInBytes, int frameCount, int srcBitDepth, int numChannels) {
		Objects.requireNonNull(buffer, "buffer not null");

		// Size is checked against the array length; zero or negative sizes are rejected too.
		if (sizeInBytes <= 0 || sizeInBytes > buffer.length) {
			throw new ArrayIndexOutOfBoundsException("sizeInBytes OutOfBounds");
		}

		// Offset is checked against sizeInBytes, not buffer.length, so a 4096-byte size with
		// offset 4096 throws.
		if (offsetInBytes < 0 || offsetInBytes >= sizeInBytes) {
			throw new ArrayIndexOutOfBoundsException("offsetInBytes OutOfBounds");
		}
		// Example: 2 channels, 1024 frames and bit depth 16 give 2 * 1024 * 16 = 32768.
		final int outputSize = numChannels * frameCount * srcBitDepth;
		return process(buffer, offsetInBytes, sizeInBytes, frameCount,
				srcBitDepth, numChannels, outputSize);
	}

	public void release() {
		stop();
	}

	private native int process(byte[] buffer, int offset, int size,
			int frameCount, int srcBitDepth, int numChannels,
			int outputSize);

	public native void setEffectType(int effectType);

	public native boolean setCarEffxParam(int[] param, int high_hz,
			int high_gain, int band2_hz, int band2_gain, int band3_hz,
			int band3_gain, int bass_gain);

	public native void stop();

	public static native void setSpectrum(boolean open, Spectrum spectrum);

	public static native void setAppStatus(int status);

	static {
		// Every native method here depends on this library being loaded.
		LibLoadUtils.loadLibrary("kwaudioeffect");
	}
}
