/*
 * Holds one audiobook's metadata and passes it between Android components either as a Parcelable
 * or as Serializable. The Parcelable path runs through CREATOR, the Parcel constructor and
 * writeToParcel, which must all keep one field order. updateFrom merges a second copy of the same
 * book into this one, and equals treats books with the same mBookId as equal.
 */
package com.zenrevik.tskit.open.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;

import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.util.StringUtils;

import java.io.Serializable;

/**
 * 封装有声书本信息类
 */
public class BookBean extends BaseQukuItem implements Parcelable, Serializable {
    public String mDescription;

    public static final Creator CREATOR = new Creator() {
        public BookBean createBook(Parcel in) {
            return new BookBean(in);
        }

        public BookBean[] newBookArray(int size) {
            return new BookBean[size];
        }

        @Override
        public Object createFromParcel(Parcel in) {
            return createBook(in);
        }

        @Override
        public Object[] newArray(int size) {
            return newBookArray(size);
        }
    };
    public String mLsrc;
    public String mPsrc;
    public String mPublisher;
    public long mBookId;
    public String mName;
    public String mTitle;
    public String mSubtitle;
    public String mArtist;
    public int mCount;
    public long mPlayCount;
    public String mImgUrl;
    public String mBigImgUrl;
    public int mChapterCount;
    public int mStateType = -1;
    public boolean mIsFinished =false;
    public int mPriceType = 1;
    public String mCategory;
    public String mSummary;

    /**
     * A fresh book starts with the artist placeholder, which updateFrom treats as unset and
     * replaces when the other book has an artist.
     */
    public BookBean() {
        mArtist = "佚名";
    }

    /**
     * Reads in exactly writeToParcel's order, since a Parcel carries no field names and one
     * mismatched read shifts every later value. mSubtitle, mPublisher, mChapterCount, mIsFinished,
     * mPriceType, mCategory and mSummary are not carried, so a rebuilt copy keeps their defaults.
     */
    protected BookBean(Parcel in) {
        mLsrc = in.readString();
        mPsrc = in.readString();
        mBookId = in.readLong();
        mName = in.readString();
        mTitle = in.readString();
        mArtist = in.readString();
        mCount = in.readInt();
        mPlayCount = in.readLong();
        mImgUrl = in.readString();
        mStateType = in.readInt();
        mBigImgUrl = in.readString();
        mDescription = in.readString();
    }

    /**
     * mPriceType and mIsFinished always come from book; every other copied field is taken only
     * while it is unset here (0, or not isNotEmpty), so values already present win. For example,
     * this.mCount 0 with book.mCount 12 becomes 12, but this.mCount 5 stays 5. A null book changes
     * nothing, and mTitle, mLsrc, mStateType and mDescription are never touched.
     */
    public void updateFrom(BookBean book) {
        if (book == null) {
            return;
        }
        if (this.mBookId == 0) {
            this.mBookId = book.mBookId;
        }
        this.mPriceType = book.mPriceType;
        this.mIsFinished = book.mIsFinished;
        if (!StringUtils.isNotEmpty(this.mName)) {
            this.mName = book.mName;
        }
        // The placeholder artist also counts as unset; if book's artist is null, the placeholder
        // is kept instead of storing null.
        if (!StringUtils.isNotEmpty(this.mArtist) || "佚名".equals(this.mArtist)) {
            this.mArtist = book.mArtist == null ? "佚名" : book.mArtist;
        }
        if (!StringUtils.isNotEmpty(this.mImgUrl)) {
            this.mImgUrl = book.mImgUrl;
        }

        if (!StringUtils.isNotEmpty(this.mSubtitle)) {
            this.mSubtitle = book.mSubtitle;
        }

        if (!StringUtils.isNotEmpty(this.mBigImgUrl)) {
            this.mBigImgUrl = book.mBigImgUrl;
        }

        if (this.mPlayCount == 0) {
            this.mPlayCount = book.mPlayCount;
        }
        if (!StringUtils.isNotEmpty(this.mPsrc)) {
            this.mPsrc = book.mPsrc;
        }
        if (!StringUtils.isNotEmpty(this.mCategory)) {
            this.mCategory = book.mCategory;
        }
        if (this.mCount == 0) {
            this.mCount = book.mCount;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Equality rests on mBookId alone, so books that differ in every other field but share an id
     * are equal; a null argument is handed to the superclass's equals.
     */
    @Override
    public boolean equals(@Nullable Object obj) {
        if (obj != null) {
            BookBean book = (BookBean) obj;
            return this.mBookId == book.mBookId;
        } else {
            return super.equals(obj);
        }
    }

    @Override
    public String toString() {
        return "BookBean{" +
                "lsrc='" + mLsrc + '\'' +
                ", psrc='" + mPsrc + '\'' +
                ", mBookId=" + mBookId +
                ", mName='" + mName + '\'' +
                ", mTitle='" + mTitle + '\'' +
                ", mArtist='" + mArtist + '\'' +
                ", mCount=" + mCount +
                ", mPlayCount=" + mPlayCount +

                ", mImgUrl='" + mImgUrl + '\'' +

                ", mBigImgUrl='" + mBigImgUrl + '\'' +
                ", mStateType=" + mStateType +
                '}' + "\n";
    }


    /**
     * Writes twelve fields in the order the Parcel constructor reads them back, so any change must
     * be made on both sides together.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mLsrc);
        dest.writeString(this.mPsrc);
        dest.writeLong(this.mBookId);
        dest.writeString(this.mName);
        dest.writeString(this.mTitle);
        dest.writeString(this.mArtist);
        dest.writeInt(this.mCount);
        dest.writeLong(this.mPlayCount);
        dest.writeString(this.mImgUrl);
        dest.writeInt(this.mStateType);
        dest.writeString(this.mBigImgUrl);
        dest.writeString(this.mDescription);
    }
}
