/*
 * Decodes audio through a native library, holding one native handle per instance. load opens a
 * file and sets the handle. Reads, queries, seeks and downsampling pass that handle to native
 * methods. release, or a float read that returns zero, closes the file and resets the handle to
 * -1. Most public methods return 0 or do nothing while no handle is open, but getSamplerate,
 * getBitrate, getSamplePerFrame and the float read pass the handle on without checking it.
 */
package cn.zenrevik.service.kwplayer.codec;

import cn.zenrevik.base.natives.NativeLibLoadHelper;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public final class NativeWMADecoder implements IDecoder {
    public static String[] formats = new String[]{"wma"};
    /**
     * Static flag set after the first constructor loads the library, so later instances skip the
     * load.
     */
    private static boolean inited;
    private FloatBuffer floatBuffer;
    /**
     * -1 means no open file; isReleased and the guarded methods test for it.
     */
    private int handle = -1;

    private native void closeFile(int i);

    private native int downsampling(int i, String str);

    private native int getBitrate(int i);

    private native int getChannelNum(int i);

    private native int getCurrentPosition(int i);

    private native int getDuration(int i);

    private native int getSamplePerFrame(int i);

    private native int getSamplerate(int i);

    private native int isReadFinished(int i);

    private native int openFile(String str);

    private native int seekTo(int i, int i2);

    public native int readSamples(int i, FloatBuffer floatBuffer, int i2);

    public native int readSamples(int i, ShortBuffer shortBuffer, int i2);

    public native int readSamples(int i, short[] sArr, int i2);

    public NativeWMADecoder() {
        if (!inited) {
            NativeLibLoadHelper.load("kwwma");
            inited = true;
        }
    }

    public int load(String fileName) {
        int result = openFile(fileName);
        // Results of 10 or more encode the handle as (handle + 1) * 10
        if (result >= 10) {
            // For example, a result of 30 stores handle 2, while the raw 30 is still returned to
            // the caller.
            this.handle = (result / 10) - 1;
            return result;
        } else if (result < 0) {
            // A negative result is a failure code; it is returned but leaves no handle.
            this.handle = -1;
            return result;
        } else {
            // Other results below 10 are stored as the handle unchanged.
            this.handle = result;
        }
        return this.handle;
    }

    public int downsampling(String strDir) {
        if (this.handle != -1) {
            return downsampling(this.handle, strDir);
        }
        return 0;
    }

    public int readSamples(short[] samples) {
        if (this.handle != -1) {
            return readSamples(this.handle, samples, samples.length);
        }
        return 0;
    }

    public int readSamples(float[] samples) {
        // The direct buffer is kept between calls and rebuilt only when the array length changes,
        // so repeated reads of the same size reuse it.
        if (this.floatBuffer == null || this.floatBuffer.capacity() != samples.length) {
            // Four bytes per float, so a 1024-sample array allocates 4096 bytes.
            int bytesPerFloat = 32 / 8;
            ByteBuffer buffer = ByteBuffer.allocateDirect(samples.length * bytesPerFloat);
            // The float view uses native byte order, so values the native side writes read back as
            // the same floats.
            buffer.order(ByteOrder.nativeOrder());
            this.floatBuffer = buffer.asFloatBuffer();
        }
        if (readSamples(this.handle, this.floatBuffer, samples.length) == 0) {
            // A zero read closes the native file and clears the handle, so isReleased reports
            // true.
            closeFile(this.handle);
            this.handle = -1;
            return 0;
        }
        // The buffer is rewound before the copy, and the whole array is filled and its length
        // returned, whatever nonzero count the native read gave.
        this.floatBuffer.position(0);
        this.floatBuffer.get(samples);
        return samples.length;
    }

    public int getSamplerate() {
        return getSamplerate(this.handle);
    }

    public int getChannelNum() {
        if (this.handle != -1) {
            return getChannelNum(this.handle);
        }
        return 0;
    }

    public int getDuration() {
        if (this.handle != -1) {
            return getDuration(this.handle);
        }
        return 0;
    }

    public int getBitrate() {
        return getBitrate(this.handle);
    }

    public int getSamplePerFrame() {
        return getSamplePerFrame(this.handle);
    }

    public int getCurrentPosition() {
        if (this.handle != -1) {
            return getCurrentPosition(this.handle);
        }
        return 0;
    }

    public void seekTo(int position) {
        if (this.handle != -1) {
            seekTo(this.handle, position);
        }
    }

    public boolean isFinished() {
        if (isReleased()) {
            return true;
        }
        if (isReadFinished(this.handle) == 1) {
            return true;
        }
        // Integer division means positions 215000 through 215999 all match a duration of 215.
        if (getCurrentPosition() / 1000 == getDuration()) {
            return true;
        }
        return false;
    }

    public void release() {
        // The guard makes repeated calls, or a call after a zero-length float read already closed
        // the file, do nothing.
        if (this.handle != -1) {
            closeFile(this.handle);
            this.handle = -1;
        }
    }

    public boolean isReleased() {
        return this.handle == -1;
    }

    public int getHandle() {
        return this.handle;
    }

    public String[] getFormats() {
        return formats;
    }
}
