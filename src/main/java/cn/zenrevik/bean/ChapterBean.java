/*
 * Holds one chapter record and moves it between JSON, the changting_chapter table, Android parcels
 * and in-memory copies. Gson reads fields through their SerializedName keys, including the
 * alternates. The database layer maps the DbColumn fields. writeToParcel and the Parcel
 * constructor must handle every field in the same order. equals and hashCode depend only on the
 * chapter id mRid, and getDownIcon turns the download and play flags into a single icon choice.
 */
package cn.zenrevik.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import com.google.gson.annotations.SerializedName;
import app.db.TableName;

import cn.zenrevik.changtingkit.db.DbColumn;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@TableName(name = "changting_chapter")
public class ChapterBean implements Parcelable {

    /**
     * Gson accepts chapterId, rid or id for this value. It is also the unique chapter_id column
     * and the only field that equals and hashCode read.
     */
    @SerializedName(value = "chapterId", alternate = {"rid", "id"})
    @DbColumn(name = "chapter_id", type = DbColumn.Type.Int, unique = true)
    public long mRid;

    @SerializedName("name")
    @DbColumn(name = "chapter_name", type = DbColumn.Type.Text, notNull = true)
    public String mName;

    @SerializedName("duration")
    @DbColumn(name = "duration", type = DbColumn.Type.Int, notNull = true)
    public int mDuration;
    @SerializedName(value = "track")
    @DbColumn(name = "chapter_index", type = DbColumn.Type.Int, notNull = true)
    public int mIndex;
    @SerializedName(value = "albumid", alternate = {"albumId"})
    @DbColumn(name = "book_id", type = DbColumn.Type.Int, notNull = true)
    public long mBookId;
    @SerializedName(value = "album")
    @DbColumn(name = "book_name", type = DbColumn.Type.Text, notNull = true)
    public String mBookName;


    @SerializedName("artist")
    @DbColumn(name = "artist", type = DbColumn.Type.Text)
    public String mArtist;

    /**
     * Read from JSON as mPayFlag, pay_flag or pay, and stored in the payFlag column.
     */
    @SerializedName(value = "mPayFlag", alternate = {"pay_flag", "pay"})
    @DbColumn(name = "payFlag", type = DbColumn.Type.Int, notNull = true)
    public long mPayFlag;

    /**
     * Has a SerializedName but no DbColumn. It travels through JSON, the copy constructor and
     * parcels, but has no column in the chapter table.
     */
    @SerializedName(value = "sourceInfo", alternate = {"minfo"})
    public String sourceInfo;

    @DbColumn(name = "progress", type = DbColumn.Type.Int, notNull = true)
    @SerializedName("progress")
    public int mProgress;
    /**
     * Has a DbColumn but no SerializedName, so Gson can match it only under the Java name
     * AccessTime.
     */
    @DbColumn(name = "last_access_time", type = DbColumn.Type.Int, notNull = true)
    public long AccessTime;

    @DbColumn(name = "paytype", type = DbColumn.Type.Int)
    public int mPayType;

    /**
     * Selects the VIP icon in getDownIcon when candownload is false.
     */
    @DbColumn(name = "canplay", type = DbColumn.Type.Int)
    public boolean canplay;

    @DbColumn(name = "pnum", type = DbColumn.Type.Int)
    @SerializedName("pnum")
    public long mPlayNum;//播放次数

    @DbColumn(name = "releasedate", type = DbColumn.Type.Text)
    @SerializedName("releasedate")
    public String mReleaseData;//发布时间

    /**
     * From here down the fields have no annotations. Gson matches them by their Java names, and
     * none of them has a table column.
     */
    public float cScore;
    public int cCnt;

    public int mType;
    public int mHotIndex;
    public int mBitrate;

    /**
     * Together with downloadable, selects the DISABLE icon in getDownIcon.
     */
    public boolean isZenraTro;//是否限免
    public int chargeType;
    public String fileFormat = "";
    public boolean playable = true;
    public boolean downloadable = true;
    /**
     * Holds an android.view.View visibility constant, starts at View.GONE, and is copied and
     * parceled like the other fields.
     */
    public int visible = View.GONE;
    public long mTimestamp;

    public String mResPath = "";
    public int mCacheState = -1;
    public boolean mIsError = false;
    public String mFilePath;
    public String mImgUrl;
    public String mDownloadUrl = "";

    public String mPlayLinkInfo;
    public String mDownLinkInfo;

    /**
     * Distinct from downloadable: getDownIcon returns NORMAL on candownload alone, while its
     * DISABLE branch tests downloadable instead.
     */
    public boolean candownload;

    public ChapterBean() {

    }

    /**
     * Copies mInfo field by field. A null mInfo leaves the initializer defaults: empty strings,
     * playable and downloadable true, visible GONE, mCacheState -1. mPlayLinkInfo, mDownLinkInfo
     * and mTimestamp are not copied and stay null or 0. String fields share references with the
     * source.
     */
    public ChapterBean(ChapterBean mInfo) {
        if (mInfo == null) {
            return;
        }
        this.mBookId = mInfo.mBookId;
        this.mPlayNum = mInfo.mPlayNum;
        this.mName = mInfo.mName;
        this.mReleaseData = mInfo.mReleaseData;
        this.mArtist = mInfo.mArtist;
        this.mDuration = mInfo.mDuration;
        this.mRid = mInfo.mRid;
        this.mBookName = mInfo.mBookName;
        this.mIndex = mInfo.mIndex;
        this.mPayFlag = mInfo.mPayFlag;

        this.sourceInfo = mInfo.sourceInfo;
        this.mResPath = mInfo.mResPath;
        this.mIsError = mInfo.mIsError;
        this.mHotIndex = mInfo.mHotIndex;
        this.canplay = mInfo.canplay;
        this.mCacheState = mInfo.mCacheState;
        this.mFilePath = mInfo.mFilePath;
        this.mBitrate = mInfo.mBitrate;
        this.visible = mInfo.visible;
        this.cScore = mInfo.cScore;
        this.cCnt = mInfo.cCnt;
        this.mType = mInfo.mType;
        this.mImgUrl = mInfo.mImgUrl;
        this.mDownloadUrl = mInfo.mDownloadUrl;
        this.chargeType = mInfo.chargeType;
        this.fileFormat = mInfo.fileFormat;
        this.playable = mInfo.playable;
        this.downloadable = mInfo.downloadable;
        this.candownload = mInfo.candownload;
        this.isZenraTro = mInfo.isZenraTro;
        this.mPayType = mInfo.mPayType;
        this.mProgress = mInfo.mProgress;
        this.AccessTime = mInfo.AccessTime;
    }

    /**
     * For null or empty input, returns Collections.emptyList(), which rejects add and remove.
     * Otherwise returns a new ArrayList with a fresh ChapterBean per element, so changing a copy's
     * fields leaves the input beans unchanged. A null element becomes a default bean.
     */
    public static List<ChapterBean> copyList(List<ChapterBean> input) {
        if (input == null || input.isEmpty()) {
            return Collections.emptyList();
        }

        List<ChapterBean> result = new ArrayList<>(input.size());

        for (ChapterBean src : input) {
            result.add(new ChapterBean(src));
        }

        return result;
    }

    /**
     * 下载图标
     */
    public enum DownIconType{
        NORMAL,DISABLE,VIP,MONEY
    }

    /**
     * 如果能下载--普通
     * 限免且不能下载--置灰
     * 不能下载且可以播放--vip
     * 其他情况显示--money
     */
    public DownIconType getDownIcon() {
        // Checked in order: candownload wins even when isZenraTro is set. The !candownload test
        // in the VIP branch always holds, because the first branch already returned.
        if (candownload) {
            return DownIconType.NORMAL;
        } else if (isZenraTro && !downloadable) {
            // Example: candownload false, isZenraTro true and downloadable false gives DISABLE
            // even when canplay is true. With downloadable true instead, canplay true gives VIP
            // and canplay false gives MONEY.
            return DownIconType.DISABLE;
        } else if (canplay&&!candownload) {
            return DownIconType.VIP;
        } else {
            return DownIconType.MONEY;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes every instance field in a fixed order, which the Parcel constructor must read back
     * exactly. Adding, removing or reordering a write without the same change there shifts every
     * later read. Booleans go out as one byte, 1 or 0. Unlike the copy constructor, this also
     * carries mPlayLinkInfo, mDownLinkInfo and mTimestamp.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.mBookId);
        dest.writeByte(this.canplay ? (byte) 1 : (byte) 0);
        dest.writeString(this.mName);
        dest.writeString(this.mArtist);
        dest.writeInt(this.mDuration);
        dest.writeInt(this.mProgress);
        dest.writeLong(this.mRid);
        dest.writeString(this.mBookName);
        dest.writeInt(this.mIndex);
        dest.writeLong(this.mPayFlag);
        dest.writeByte(this.mIsError ? (byte) 1 : (byte) 0);
        dest.writeInt(this.mHotIndex);
        dest.writeString(this.mResPath);
        dest.writeInt(this.mCacheState);
        dest.writeString(this.mFilePath);
        dest.writeInt(this.mBitrate);
        dest.writeInt(this.visible);
        dest.writeLong(this.AccessTime);
        dest.writeFloat(this.cScore);
        dest.writeInt(this.cCnt);
        dest.writeInt(this.mType);
        dest.writeString(this.mImgUrl);
        dest.writeString(this.mDownloadUrl);
        dest.writeInt(this.chargeType);
        dest.writeString(this.fileFormat);
        dest.writeString(this.sourceInfo);
        dest.writeInt(this.mPayType);
        dest.writeLong(this.mPlayNum);
        dest.writeString(this.mReleaseData);
        dest.writeString(this.mDownLinkInfo);
        dest.writeString(this.mPlayLinkInfo);
        dest.writeLong(this.mTimestamp);
        dest.writeByte(this.candownload ? (byte) 1 : (byte) 0);
        dest.writeByte(this.downloadable ? (byte) 1 : (byte) 0);
        dest.writeByte(this.playable ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isZenraTro ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads the fields in writeToParcel's order, and any nonzero byte becomes true. A string
     * written as null comes back null, replacing the empty-string initializer of fields such as
     * mResPath and fileFormat.
     */
    protected ChapterBean(Parcel in) {
        this.mBookId = in.readLong();
        this.canplay = in.readByte() != 0;
        this.mName = in.readString();
        this.mArtist = in.readString();
        this.mDuration = in.readInt();
        this.mProgress = in.readInt();
        this.mRid = in.readLong();
        this.mBookName = in.readString();
        this.mIndex = in.readInt();
        this.mPayFlag = in.readLong();
        this.mIsError = in.readByte() != 0;
        this.mHotIndex = in.readInt();
        this.mResPath = in.readString();
        this.mCacheState = in.readInt();
        this.mFilePath = in.readString();
        this.mBitrate = in.readInt();
        this.visible = in.readInt();
        this.AccessTime = in.readLong();
        this.cScore = in.readFloat();
        this.cCnt = in.readInt();
        this.mType = in.readInt();
        this.mImgUrl = in.readString();
        this.mDownloadUrl = in.readString();
        this.chargeType = in.readInt();
        this.fileFormat = in.readString();
        this.sourceInfo = in.readString();
        this.mPayType = in.readInt();
        this.mPlayNum = in.readLong();
        this.mReleaseData = in.readString();
        this.mDownLinkInfo = in.readString();
        this.mPlayLinkInfo = in.readString();
        this.mTimestamp = in.readLong();
        this.candownload = in.readByte() != 0;
        this.downloadable = in.readByte() != 0;
        this.playable = in.readByte() != 0;
        this.isZenraTro = in.readByte() != 0;
    }

    public static final Parcelable.Creator<ChapterBean> CREATOR = new Parcelable.Creator<ChapterBean>() {
        @Override
        public ChapterBean createFromParcel(Parcel source) {
            return new ChapterBean(source);
        }

        @Override
        public ChapterBean[] newArray(int size) {
            return new ChapterBean[size];
        }
    };

    /**
     * Equality compares only mRid. A non-ChapterBean argument throws ClassCastException instead of
     * returning false, and hashCode is derived from mRid to match.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        ChapterBean b = (ChapterBean) o;
        return b.mRid == mRid;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into 32 bits by XOR-ing its high and low halves, consistent with
        // equals on mRid. Example: mRid 4294967296 XOR 1 gives 4294967297, whose low 32 bits are
        // 1.
        return (int) (mRid ^ (mRid >>> 32));
    }

    public boolean isLocal() {
        return mType == 3;
    }

    @Override
    public String toString() {
        // Starts and ends with a newline. It leaves out several fields, among them mPayType,
        // chargeType, fileFormat, the flags used by getDownIcon and the link info strings.
        return "\nChapterBean{" +
                "" +
                ", mBookId=" + mBookId +
                ", mPlayNum=" + mPlayNum +
                ", mName='" + mName + '\'' +
                ", mReleaseData='" + mReleaseData + '\'' +
                ", mArtist='" + mArtist + '\'' +
                ", duration=" + mDuration +
                ", progress=" + mProgress +
                ", chapterId=" + mRid +
                ", mPayFlag=" + mPayFlag +
                ", mHotIndex=" + mHotIndex +
                ", index=" + mIndex +
                ", mIsError=" + mIsError +
                ", mResPath='" + mResPath + '\'' +
                ", mCacheState=" + mCacheState +
                ", mFilePath='" + mFilePath + '\'' +
                ", mBitrate=" + mBitrate +
                ", visible=" + visible +
                ", AccessTime=" + AccessTime +
                ", cScore=" + cScore +
                ", cCnt=" + cCnt +
                ", mType=" + mType +
                ", mBookName='" + mBookName + '\'' +
                ", mImgUrl='" + mImgUrl + '\'' +
                ", mDownloadUrl='" + mDownloadUrl + '\'' +
                ", sourceInfo='" + sourceInfo + '\'' +
                '}' + '\n';
    }
}
