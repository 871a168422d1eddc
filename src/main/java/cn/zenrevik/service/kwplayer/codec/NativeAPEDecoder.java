/*
 * Decodes APE audio through a native library addressed by an integer handle. Calling load() is
 * required before the reads, seeks and most getters give real data. Until then, or after
 * release(), the handle is -1 and the guarded getters return 0. A float read that returns no data
 * closes the file and resets the handle, so isFinished() then reports true.
 */
package cn.zenrevik.service.kwplayer.codec;

import cn.zenrevik.base.natives.NativeLibLoadHelper;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public final class NativeAPEDecoder implements IDecoder {

    /**
     * Set after the first load attempt whatever its result, so later instances do not try again.
     */
    private static boolean inited;

    /**
     * Shared static array returned by getFormats(); only the "ape" extension is listed.
     */
    public static String[] formats = { "ape" };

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

    public NativeAPEDecoder() {
        if (!inited) {
            // The return value of the helper is not checked here.
            NativeLibLoadHelper.load("kwape");
            inited = true;
        }
    }

    public int downsampling(String path) {
        // Without an open file this returns 0 and skips the native call.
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
     * Returns the handle decoded in load(), not the raw value from openFile.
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
        // A released decoder always counts as finished; otherwise the native end flag and then
        // position in ms divided by 1000 against getDuration() decide.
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
        int tmp = openFile(path);
        // The native open encodes its result: values of 10 or more give handle tmp / 10 - 1, so 30
        // gives handle 2; negative values are failures and leave no handle; other smaller values
        // are stored as returned.
        if (tmp >= 10) {
            handle = tmp / 10 - 1;
        } else if (tmp < 0) {
            handle = -1;
        } else {
            handle = tmp;
        }
        return tmp;
    }

    @Override
    public int readSamples(float[] samples) {
        // The direct float buffer is reused while the array length stays the same; a 1024-sample
        // array needs 4096 bytes.
        if (floatBuffer == null || floatBuffer.capacity() != samples.length) {
            int byteBufferSize = samples.length * Float.SIZE / 8;
            ByteBuffer byteBuffer = ByteBuffer.allocateDirect(byteBufferSize);
            byteBuffer.order(ByteOrder.nativeOrder());
            floatBuffer = byteBuffer.asFloatBuffer();
        }

        // Zero means end of data; the native file is closed and handle is reset.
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
        // Reads into the short array through the native array overload, and returns 0 when no file
        // is open.
        if (handle != -1) {
            return readSamples(handle, samples, samples.length);
        }
        return 0;
    }

    @Override
    public void release() {
        // The handle is reset after closing, so a later release() or seekTo() is a no-op.
        if (handle != -1) {
            closeFile(handle);
            handle = -1;
        }
    }

    @Override
    public void seekTo(int posMillel) {
        // Seeking without an open file is ignored.
        if (handle != -1) {
            seekTo(handle, posMillel);
        }
    }

}
