/*
 * Holds one audiobook chapter's playback, download and display state and passes it between Android
 * components as a Parcelable. CREATOR, the Parcel constructor and writeToParcel share one field
 * order. equals identifies a chapter by mRid alone, and getDownIconType reduces the availability,
 * VIP and download flags to one of four DownIconType values.
 */
package com.zenrevik.tskit.open.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.view.View;

public class ChapterBean implements Parcelable {
    public long mBookId;
    public String mName;
    public String mArtist;
    public int mDuration;
    public long mRid;
    public String mBookName;
    public int mIndex;
    public long mPayFlag;

    /**
     * These flags are not in the Parcel; both constructors set isAvailable and isPlayable true, so
     * a parcelled copy has isDisabled, isDownloaded and isVip false whatever the source held.
     */
    public boolean isAvailable;
    public boolean isPlayable;
    public boolean isDisabled;
    public boolean isDownloaded;
    public boolean isVip;
    public boolean mIsError = false;

    public int mHotIndex;
    /**
     * mResPath, mDownloadUrl and mDirName start empty rather than null, but the Parcel constructor
     * overwrites them with the written values, which may be null.
     */
    public String mResPath = "";
    public int mVersion;
    public int mCacheState = -1;
    public String mFilePath;
    public int mBitrate;
    /**
     * Holds an android.view.View visibility constant, starting at View.GONE, and is carried
     * through the Parcel as a plain int.
     */
    public int visible = View.GONE;
    public long mAccessTime;
    public float mScore;
    public int mCount;
    public int mType;
    public String mImgUrl;
    public String mDownloadUrl = "";
    public String mSourceInfo;
    public String mReleaseDate;

    public int mLoadState;
    public String mDirName = "";

    public static final Creator CREATOR = new Creator() {

        public ChapterBean createChapter(Parcel in) {
            return new ChapterBean(in);
        }

        public ChapterBean[] newChapterArray(int size) {
            return new ChapterBean[size];
        }

        @Override
        public Object createFromParcel(Parcel in) {
            return createChapter(in);
        }

        @Override
        public Object[] newArray(int size) {
            return newChapterArray(size);
        }
    };

    public ChapterBean() {
        this.isPlayable = true;
        this.isAvailable = true;
    }

    /**
     * Reads 26 values in writeToParcel's order, which differs from declaration order (mLoadState
     * comes after mDownloadUrl, mVersion last); one mismatched read shifts every later value.
     */
    protected ChapterBean(Parcel in) {
        this.isPlayable = true;
        this.isAvailable = true;
        this.mBookId = in.readLong();
        this.mName = in.readString();
        this.mArtist = in.readString();
        this.mDuration = in.readInt();
        this.mRid = in.readLong();
        this.mBookName = in.readString();
        this.mIndex = in.readInt();
        this.mPayFlag = in.readLong();
        // The boolean travels as one byte, 1 for true and 0 for false; any nonzero byte reads back
        // as true.
        this.mIsError = in.readByte() != 0;
        this.mHotIndex = in.readInt();
        this.mResPath = in.readString();
        this.mCacheState = in.readInt();
        this.mFilePath = in.readString();
        this.mBitrate = in.readInt();
        this.visible = in.readInt();
        this.mAccessTime = in.readLong();
        this.mScore = in.readFloat();
        this.mCount = in.readInt();
        this.mType = in.readInt();
        this.mImgUrl = in.readString();
        this.mDownloadUrl = in.readString();
        this.mLoadState = in.readInt();
        this.mDirName = in.readString();
        this.mSourceInfo = in.readString();
        this.mReleaseDate = in.readString();
        this.mVersion = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Two chapters are equal when their mRid matches, regardless of book or index; null is never
     * equal.
     */
    @Override
    public boolean equals(@Nullable Object obj) {
        if (obj == null) {
            return false;
        }
        ChapterBean chapter = (ChapterBean) obj;
        return chapter.mRid == this.mRid;
    }

    @Override
    public String toString() {
        return "\n" +
                "ChapterBean{" +
                ", mBookId=" + mBookId +
                ", mName='" + mName + '\'' +
                ", mArtist='" + mArtist + '\'' +
                ", mDuration=" + mDuration +
                ", mRid=" + mRid +
                ", mPayFlag=" + mPayFlag +
                ", mHotIndex=" + mHotIndex +
                ", mIndex=" + mIndex +
                ", mIsError=" + mIsError +
                ", mResPath='" + mResPath + '\'' +
                ", mCacheState=" + mCacheState +
                ", mFilePath='" + mFilePath + '\'' +
                ", mBitrate=" + mBitrate +
                ", visible=" + visible +
                ", AccessTime=" + mAccessTime +
                ", cScore=" + mScore +
                ", cCnt=" + mCount +
                ", mType=" + mType +
                ", mBookName='" + mBookName + '\'' +
                ", mImgUrl='" + mImgUrl + '\'' +
                ", mDownloadUrl='" + mDownloadUrl + '\'' +
                ", sourceInfo='" + mSourceInfo + '\'' +
                ", releaseData='" + mReleaseDate + '\'' +
                '}' + "\n";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.mBookId);
        dest.writeString(this.mName);
        dest.writeString(this.mArtist);
        dest.writeInt(this.mDuration);
        dest.writeLong(this.mRid);
        dest.writeString(this.mBookName);
        dest.writeInt(this.mIndex);
        dest.writeLong(this.mPayFlag);
        dest.writeByte((byte) (this.mIsError ? 1 : 0));
        dest.writeInt(this.mHotIndex);
        dest.writeString(this.mResPath);
        dest.writeInt(this.mCacheState);
        dest.writeString(this.mFilePath);
        dest.writeInt(this.mBitrate);
        dest.writeInt(this.visible);
        dest.writeLong(this.mAccessTime);
        dest.writeFloat(this.mScore);
        dest.writeInt(this.mCount);
        dest.writeInt(this.mType);
        dest.writeString(this.mImgUrl);
        dest.writeString(this.mDownloadUrl);
        dest.writeInt(this.mLoadState);
        dest.writeString(this.mDirName);
        dest.writeString(this.mSourceInfo);
        dest.writeString(this.mReleaseDate);
        dest.writeInt(this.mVersion);
    }

    /**
     * Checks run in priority order. A downloaded chapter is NORMAL whatever its other flags;
     * otherwise it is DISABLE only when disabled and also not available; otherwise VIP decides,
     * with isDownloaded already false at that point; the rest fall to MONEY. For example,
     * isDisabled true with isAvailable true and isVip true gives VIP, and a freshly constructed
     * chapter (available, nothing else set) gives MONEY.
     */
    public DownIconType getDownIconType() {
        if (isDownloaded) {
            return DownIconType.NORMAL;
        } else if (isDisabled && !isAvailable) {
            return DownIconType.DISABLE;
        } else if (isVip && !isDownloaded) {
            return DownIconType.VIP;
        } else {
            return DownIconType.MONEY;
        }
    }

    public enum DownIconType {
        NORMAL,
        DISABLE,
        VIP,
        MONEY
    }
}
