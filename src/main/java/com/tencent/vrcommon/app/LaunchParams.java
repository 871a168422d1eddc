/*
 * Describes a launch request: a launch type plus options for wake type, TTS text, the ASR sound
 * cue, auto-close, sprite modal and dim flags, a page index and a DOA direction mode. Callers fill
 * a Builder, and build() validates and normalizes those values before copying them into a new
 * instance. Instances are read-only through getters. They cross processes as a Parcel that holds
 * all nine fields in one fixed order, with booleans written as single bytes.
 */
package com.tencent.vrcommon.app;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.IntDef;
import android.support.annotation.Keep;
import android.text.TextUtils;

import com.tencent.wecarspeech.speechcommon.doa.DoaDirectionMode;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Keep
public class LaunchParams implements Parcelable {
    public static final int TYPE_START_ASR = 1;
    public static final int TYPE_SHOW_SETTING = 2;
    public static final int TYPE_SHOW_HELP = 3;
    public static final int TYPE_SHOW_DATA_UPGRADE = 4;
    public static final int TYPE_ACTIVE_SPRITE = 6;
    public static final int TYPE_UPDATE_SPRITE = 7;
    public static final int TYPE_OPEN_WIDGET_CONTAINER = 8;
    public static final int TYPE_CLOSE_SETTING = 9;
    public static final int TYPE_CLOSE_HELP = 10;//TYPE_SHOW_HELP对应的关闭

    /**
     * Lists nine launch types; SOURCE retention means only lint enforces them, so the constructor
     * accepts any int at runtime.
     */
    @IntDef({TYPE_START_ASR, TYPE_SHOW_SETTING, TYPE_SHOW_HELP, TYPE_SHOW_DATA_UPGRADE, TYPE_ACTIVE_SPRITE, TYPE_UPDATE_SPRITE, TYPE_OPEN_WIDGET_CONTAINER, TYPE_CLOSE_HELP, TYPE_CLOSE_SETTING})
    @Retention(RetentionPolicy.SOURCE)
    @Target({ElementType.PARAMETER, ElementType.METHOD, ElementType.FIELD})
    public @interface LaunchType {
    }

    /**
     * SettingPageIndex is not applied to setPageIndex, so any int is accepted there, not just
     * these three values.
     */
    public static final int INDEX_SETTING_HELP = 0;
    public static final int INDEX_SETTING_SETTING = 1;
    public static final int INDEX_SETTING_JD = 2;

    @IntDef({INDEX_SETTING_HELP, INDEX_SETTING_SETTING, INDEX_SETTING_JD})
    @Retention(RetentionPolicy.SOURCE)
    @Target({ElementType.PARAMETER, ElementType.METHOD, ElementType.FIELD})
    public @interface SettingPageIndex {
    }

    @Keep
    public static class Builder {

        private boolean bSpriteModal;
        private boolean bDimBehind;
        /**
         * True by default, so the sound cue is enabled unless setAsrSoundEnable(false) is called.
         */
        private boolean bPlayAsrBee = true;//default open asr bee.
        private String bWakeType;
        private String bAsrTTS;
        private boolean bAutoClose;
        private int bLaunchType;
        /**
         * Stays -1, which lies outside the 0..2 page constants, unless setPageIndex is called.
         */
        private int bPageIndex = -1;
        /**
         * Stays 0 unless setDoaDirectionMode receives a non-null mode.
         */
        private int bDoaDirectionMode = 0;

        public Builder(@LaunchType int launchType) {
            bLaunchType = launchType;
        }

        public Builder setAsrTTS(String asrTTS) {
            bAsrTTS = asrTTS;
            return this;
        }

        public Builder setWakeType(String wakeType) {
            bWakeType = wakeType;
            return this;
        }

        public Builder setAsrSoundEnable(boolean playAsrBee) {
            bPlayAsrBee = playAsrBee;
            return this;
        }

        public Builder setAutoCloseEnabled(boolean autoClose) {
            bAutoClose = autoClose;
            return this;
        }

        /**
         * Dimming is kept only for a modal sprite: for example, (false, true) is stored as
         * modal=false and dim=false, while (true, true) is kept as given.
         */
        public Builder setSpriteModalState(boolean modal, boolean dimBehind) {
            bSpriteModal = modal;
            bDimBehind = dimBehind;

            if (!bSpriteModal && bDimBehind) {
                bDimBehind = false;
            }

            return this;
        }

        public Builder setPageIndex(int pageIndex) {
            bPageIndex = pageIndex;
            return this;
        }

        /**
         * A null mode leaves the current value unchanged, either 0 or the last non-null mode's
         * toInt().
         */
        public Builder setDoaDirectionMode(DoaDirectionMode mode) {
            if (mode != null) {
                bDoaDirectionMode = mode.toInt();
            }
            return this;
        }

        /**
         * The instance is created before validation, so an exception here simply discards it; the
         * normalization step writes to the builder's own fields, so it also persists in this
         * builder.
         */
        public LaunchParams build() {
            LaunchParams ret = new LaunchParams(bLaunchType);

            // TextUtils.isEmpty is true for both null and "", so TYPE_START_ASR with no wake type,
            // or with an empty one, throws; other types may leave it unset.
            if (bLaunchType == LaunchParams.TYPE_START_ASR && TextUtils.isEmpty(bWakeType)) {
                throw new IllegalArgumentException("can not use empty wakeType with LaunchParams.TYPE_START_ASR");
            }

            // Help and setting launches always end up modal and undimmed, overriding anything
            // passed to setSpriteModalState; for example, (false, true) becomes modal=true and
            // dim=false.
            if (bLaunchType == TYPE_SHOW_HELP || bLaunchType == TYPE_SHOW_SETTING) {
                bSpriteModal = true;
                bDimBehind = false;
            }

            ret.mPlayAsrBee = bPlayAsrBee;
            ret.mWakeType = bWakeType;
            ret.mAsrTTS = bAsrTTS;
            ret.mSpriteModal = bSpriteModal;
            ret.mDimBehind = bDimBehind;
            ret.mAutoClose = bAutoClose;
            ret.mPageIndex = bPageIndex;
            ret.mDoaDirectionMode = bDoaDirectionMode;

            return ret;
        }

    }

    private int mLaunchType;
    private boolean mSpriteModal;
    private boolean mDimBehind;
    private boolean mPlayAsrBee;
    private String mWakeType;
    private String mAsrTTS;
    private boolean mAutoClose;
    /**
     * Defaults to -1, matching the builder's default.
     */
    private int mPageIndex = -1;
    private int mDoaDirectionMode;

    public String getAsrTTS() {
        return mAsrTTS;
    }

    public int getDoaDirectionMode() {
        return mDoaDirectionMode;
    }

    @LaunchType
    public int getLaunchType() {
        return mLaunchType;
    }

    public int getPageIndex() {
        return mPageIndex;
    }

    public String getWakeType() {
        return mWakeType;
    }

    public boolean isAsrSoundEnabled() {
        return mPlayAsrBee;
    }

    public boolean isAutoCloseEnabled() {
        return mAutoClose;
    }

    public boolean isDimBehind() {
        return mDimBehind;
    }

    public boolean isSpriteModal() {
        return mSpriteModal;
    }

    private LaunchParams(@LaunchType int launchType) {
        mLaunchType = launchType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The field order here is the wire format: type, three flag bytes, wake type, TTS text,
        // auto-close byte, page index, DOA mode. The Parcel constructor must read them in the same
        // order.
        out.writeInt(mLaunchType);
        out.writeByte(mSpriteModal ? (byte) 1 : (byte) 0);
        out.writeByte(mDimBehind ? (byte) 1 : (byte) 0);
        out.writeByte(mPlayAsrBee ? (byte) 1 : (byte) 0);
        out.writeString(mWakeType);
        out.writeString(mAsrTTS);
        out.writeByte(mAutoClose ? (byte) 1 : (byte) 0);
        out.writeInt(mPageIndex);
        out.writeInt(mDoaDirectionMode);
    }

    /**
     * Mirrors writeToParcel step by step; any nonzero byte reads as true.
     */
    protected LaunchParams(Parcel in) {
        mLaunchType = in.readInt();
        mSpriteModal = in.readByte() != 0;
        mDimBehind = in.readByte() != 0;
        mPlayAsrBee = in.readByte() != 0;
        mWakeType = in.readString();
        mAsrTTS = in.readString();
        mAutoClose = in.readByte() != 0;
        mPageIndex = in.readInt();
        mDoaDirectionMode = in.readInt();
    }

    public static final Creator<LaunchParams> CREATOR = new Creator<LaunchParams>() {
        @Override
        public LaunchParams createFromParcel(Parcel source) {
            return new LaunchParams(source);
        }

        @Override
        public LaunchParams[] newArray(int size) {
            return new LaunchParams[size];
        }
    };
}
