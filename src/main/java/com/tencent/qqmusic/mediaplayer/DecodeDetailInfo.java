/*
 * Carries one decode's source and target sample rate, source and target bit depth, and a PCM
 * format code, and implements Parcelable so instances can pass through an Android Parcel.
 * writeToParcel and the Parcel constructor must handle the fields in the same order and with the
 * same types.
 */
package com.tencent.qqmusic.mediaplayer;

import android.os.Parcel;
import android.os.Parcelable;

public class DecodeDetailInfo implements Parcelable {

    /**
     * Possible pcmFormat codes; the constructor does not check the value it is given, so any int
     * can be stored.
     */
    public static final int PCM_FORMAT_BYTES_UNKNOWN = 0;
    public static final int PCM_FORMAT_BYTES_8_BITS = 1;
    public static final int PCM_FORMAT_BYTES_16_BITS = 2;
    public static final int PCM_FORMAT_FLOAT_32_BITS = 3;
    private long originSampleRate;
    private long targerSampleRate;
    private int originBitDepth;
    private int targetBitDepth;
    private int pcmFormat;

    public DecodeDetailInfo(long originSampleRate, long targerSampleRate, int originBitDepth, int targetBitDepth, int pcmFormat) {
        this.originSampleRate = originSampleRate;
        this.targerSampleRate = targerSampleRate;
        this.originBitDepth = originBitDepth;
        this.targetBitDepth = targetBitDepth;
        this.pcmFormat = pcmFormat;
    }

    public int getOriginBitDepth() {
        return originBitDepth;
    }

    public long getOriginSampleRate() {
        return originSampleRate;
    }

    public int getPcmFormat() {
        return pcmFormat;
    }

    public long getTargerSampleRate() {
        return targerSampleRate;
    }

    public int getTargetBitDepth() {
        return targetBitDepth;
    }

    @Override
    public String toString() {
        return "DecodeDetailInfo{" +
                "originSampleRate=" + originSampleRate +
                ", targerSampleRate=" + targerSampleRate +
                ", originBitDepth=" + originBitDepth +
                ", targetBitDepth=" + targetBitDepth +
                ", pcmFormat=" + pcmFormat +
                '}';
    }

    /**
     * Zero because only primitive values are written and no file descriptors are included.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.originSampleRate);
        dest.writeLong(this.targerSampleRate);
        dest.writeInt(this.originBitDepth);
        dest.writeInt(this.targetBitDepth);
        dest.writeInt(this.pcmFormat);
    }

    /**
     * Reads two longs and then three ints, mirroring writeToParcel; reordering either side would
     * put values into the wrong fields.
     */
    protected DecodeDetailInfo(Parcel in) {
        this.originSampleRate = in.readLong();
        this.targerSampleRate = in.readLong();
        this.originBitDepth = in.readInt();
        this.targetBitDepth = in.readInt();
        this.pcmFormat = in.readInt();
    }

    /**
     * Android's Parcelable mechanism looks up this public static field by the name CREATOR to
     * rebuild instances, so it must keep that name.
     */
    public static final Parcelable.Creator<DecodeDetailInfo> CREATOR = new Parcelable.Creator<DecodeDetailInfo>() {
        @Override
        public DecodeDetailInfo createFromParcel(Parcel source) {
            return new DecodeDetailInfo(source);
        }

        @Override
        public DecodeDetailInfo[] newArray(int size) {
            return new DecodeDetailInfo[size];
        }
    };
}
