/*
 * Decodes FLAC audio through a native library addressed by an integer handle. load() stores the
 * handle that every native call needs, and -1 stands for no open file. The float read goes through
 * a reused direct buffer and closes the file at end of data. release() closes the file as well and
 * can be called more than once. The library is loaded by the first instance built.
 */
package cn.zenrevik.service.kwplayer.codec;

import cn.zenrevik.base.natives.NativeLibLoadHelper;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public final class NativeFLACDecoder implements IDecoder {

    /**
     * Shared by all instances; set once the first constructor has tried to load kwflac.
     */
    private static boolean inited;

    /**
     * The only extension listed is "flac", and getFormats() returns this static array.
     */
    public static String[] formats = { "flac" };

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

    public NativeFLACDecoder() {
        if (!inited) {
            // The result of the helper is ignored, so a failed load is not retried.
            NativeLibLoadHelper.load("kwflac");
            inited = true;
        }
    }

    public int downsampling(String path) {
        // Returns 0 when load() has not produced a handle.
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

    /**
     * Returns -1 when no file is open.
     */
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
        // A released decoder always counts as finished. Otherwise the native end flag is checked,
        // then the position in ms divided by 1000 is compared with getDuration(); 180999 gives
        // 180.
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
        // A negative failure code is returned but not stored as the handle, so isReleased()
        // stays true and release() does not pass it to closeFile.
        int result = openFile(path);
        this.handle = result < 0 ? -1 : result;
        return result;
    }

    @Override
    public int readSamples(float[] samples) {
        // Reallocated only when the array length changes; each float takes Float.SIZE / 8 = 4
        // bytes in native byte order.
        if (floatBuffer == null || floatBuffer.capacity() != samples.length) {
            int byteBufferSize = samples.length * Float.SIZE / 8;
            ByteBuffer byteBuffer = ByteBuffer.allocateDirect(byteBufferSize);
            byteBuffer.order(ByteOrder.nativeOrder());
            floatBuffer = byteBuffer.asFloatBuffer();
        }

        // Zero means end of data; the native file is closed and the handle is reset.
        if (readSamples(handle, floatBuffer, samples.length) == 0) {
            closeFile(handle);
            handle = -1;
            return 0;
        }
        ((Buffer) floatBuffer).position(0);
        floatBuffer.get(samples);
        // Returns the full array length for any nonzero native result.
        return samples.length;
    }

    @Override
    public int readSamples(short[] samples) {
        // The short array goes straight to native code, and 0 is returned without a handle.
        if (handle != -1) {
            return readSamples(handle, samples, samples.length);
        }
        return 0;
    }

    @Override
    public void release() {
        // Closing resets the handle, so repeated calls are harmless.
        if (handle != -1) {
            closeFile(handle);
            handle = -1;
        }
    }

    @Override
    public void seekTo(int posMillel) {
        // Ignored when no file is open.
        if (handle != -1) {
            seekTo(handle, posMillel);
        }
    }

}
