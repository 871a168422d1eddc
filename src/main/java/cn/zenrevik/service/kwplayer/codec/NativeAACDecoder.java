/*
 * Decodes AAC, M4A and M4B audio through a native library reached by an integer handle. load()
 * opens a file and stores the handle; the getters, seekTo and the sample reads all pass it to
 * native code, and -1 means no open file. The handle returns to -1 when a float read returns no
 * data or release() is called, and isReleased() reports that. The library is loaded once per
 * process with fallbacks, in the static block and again from the constructor if needed.
 */
package cn.zenrevik.service.kwplayer.codec;

import android.os.Build;

import cn.zenrevik.base.natives.NativeLibLoadHelper;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public final class NativeAACDecoder implements IDecoder {

    /**
     * The load flag is shared by the static block, the constructor and getValidFramePosition, and
     * it stops a library being loaded twice.
     */
    private static volatile boolean loaded = false;
    static {
        // On ARMv7 the kwaacV7 build is tried first; a failure is swallowed so that the generic
        // kwaac load still runs.
        if (Build.CPU_ABI.equals("armeabi-v7a")) {
            try {
                System.loadLibrary("kwaacV7");
                loaded = true;
            } catch (Throwable t) {
            }
        }
        if (!loaded) {
            try {
                System.loadLibrary("kwaac");
                loaded = true;
            } catch (Throwable t) {
                // If the plain system load fails, NativeLibLoadHelper gets the last try.
                loadLib();
            }
        }
    }

    /**
     * The same static array is returned by getFormats() on every instance.
     */
    public static String[] formats = { "aac", "m4a", "m4b" };

    private FloatBuffer floatBuffer;

    public native int readSamples(int handle, FloatBuffer buffer, int size);

    public native int readSamples(int handle, ShortBuffer buffer, int size);

    public native int readSamples(int handle, short[] samples, int size);

    // -------------------------------------------- Implementation of IDecoder

    private int handle = -1;

    private native void closeFile(int handle);

    private native int downsampling(int handle, String path);

    private native int getBitrate(int handle);

    private native int getChannelNum(int handle);

    private native int getCurrentPosition(int handle);

    private native int getDuration(int handle);

    private native int getSamplePerFrame(int handle);

    private native int getSamplerate(int handle);

    private native int isReadFinished(int handle);

    private native int openFile(String path);

    private native int seekTo(int handle, int posMillel);

    public NativeAACDecoder() {
        // Tries the load again if class initialisation did not manage it; once loaded this does
        // nothing.
        loadLib();
    }

    public int downsampling(String path) {
        // Returns 0 without calling native code when no file is open.
        if (handle != -1) {
            return downsampling(handle, path);
        }
        return 0;
    }

    @Override
    public int getBitrate() {
        return getBitrate(handle);
    }

    @Override
    public int getChannelNum() {
        if (handle != -1) {
            return getChannelNum(handle);
        }
        return 0;
    }

    @Override
    public int getCurrentPosition() {
        if (handle != -1) {
            return getCurrentPosition(handle);
        }
        return 0;
    }

    @Override
    public int getDuration() {
        if (handle != -1) {
            return getDuration(handle);
        }
        return 0;
    }

    @Override
    public String[] getFormats() {
        return formats;
    }

    public int getHandle() {
        return handle;
    }

    @Override
    public int getSamplePerFrame() {
        return getSamplePerFrame(handle);
    }

    @Override
    public int getSamplerate() {
        return getSamplerate(handle);
    }

    @Override
    public boolean isFinished() {
        // Finished when released, when the native side reports the read as done, or when the
        // position in ms, divided by 1000 with integer division, equals getDuration(); a position
        // of 215400 gives 215.
        if (isReleased()) {
            return true;
        }
        if (isReadFinished(handle) == 1) {
            return true;
        }
        return getCurrentPosition() / 1000 == getDuration();
    }

    @Override
    public boolean isReleased() {
        return handle == -1;
    }

    @Override
    public int load(String path) {
        // Negative results are failures and leave the handle at -1; any value of 0 or more is used
        // as the handle. The raw value is returned in both cases.
        int tmp = openFile(path);
        if (tmp < 0) {
            handle = -1;
        } else {
            handle = tmp;
        }
        return tmp;
    }

    @Override
    public int readSamples(float[] samples) {
        // A direct buffer in native byte order is made only when the array length changes; 2048
        // samples take 2048 × 32 / 8 = 8192 bytes.
        if (floatBuffer == null || floatBuffer.capacity() != samples.length) {
            int byteBufferSize = samples.length * Float.SIZE / 8;
            ByteBuffer byteBuffer = ByteBuffer.allocateDirect(byteBufferSize);
            byteBuffer.order(ByteOrder.nativeOrder());
            floatBuffer = byteBuffer.asFloatBuffer();
        }

        // Zero samples ends the stream and closes the native file; handle is reset, so
        // isReleased() becomes true.
        if (readSamples(handle, floatBuffer, samples.length) == 0) {
            closeFile(handle);
            handle = -1;
            return 0;
        }
        ((Buffer) floatBuffer).position(0);
        floatBuffer.get(samples);
        // Any nonzero native result gives the full array length.
        return samples.length;
    }

    @Override
    public int readSamples(short[] samples) {
        // The short read passes the Java array straight to native code, with no intermediate
        // buffer.
        if (handle != -1) {
            return readSamples(handle, samples, samples.length);
        }
        return 0;
    }

    @Override
    public void release() {
        // Safe to call twice: the second call sees -1 and does nothing.
        if (handle != -1) {
            closeFile(handle);
            handle = -1;
        }
    }

    @Override
    public void seekTo(int posMillel) {
        if (handle != -1) {
            seekTo(handle, posMillel);
        }
    }

    private static void loadLib() {
        if (!loaded) {
            // The helper runs only if no earlier load succeeded.
            loaded = NativeLibLoadHelper.load("kwaac");
        }
    }

    private static native int native_get_valid_frame_position(final String fileName);

    public static int getValidFramePosition(final String fileName) {
        try {
            // A static call that needs no open handle. If it throws, a load is tried and 0 is
            // returned; the load only helps later calls.
            return native_get_valid_frame_position(fileName);
        } catch (Throwable t) {
            loadLib();
        }
        return 0;
    }

}
