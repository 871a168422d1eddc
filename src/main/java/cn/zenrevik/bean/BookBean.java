/*
 * Holds one book and moves it between the local table changting_book, JSON parsed by Gson, Android
 * Parcels and Java serialization. DbColumn marks which fields are stored, SerializedName lists the
 * JSON keys each field accepts, and Parcel transfer covers a smaller fixed set written and read in
 * the same order. Identity is the book id alone, since equals, hashCode and isEmpty all use
 * mBookId. setBook merges another book in by filling blank fields, the copy constructor copies
 * most fields outright, and getDes turns the JSON summary into plain text and caches it.
 */
package cn.zenrevik.bean;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.changtingkit.db.DbColumn;

import java.io.Serializable;
import java.util.List;

import app.db.TableName;
import com.google.gson.annotations.SerializedName;

import org.json.JSONArray;
import org.json.JSONObject;

@TableName(name = "changting_book")
public class BookBean implements Parcelable, Serializable {
    /**
     * Fixed id for Java serialization; changing it makes previously serialized BookBean data
     * unreadable.
     */
    private static final long serialVersionUID = 3985672550071260541L;

    public long favcnt;
    /**
     * 是否已订阅
     */
    public boolean isFavorite;
    /**
     * Field initializers run in every constructor. A book built from a Parcel, or the copy
     * constructor's null case, still has dataType 1 and isDownloadReverse false.
     */
    public boolean isDownloadReverse = false;
    public int dataType = 1;
    /**
     * Gson fills this field from any of the keys mArtist, artistName or artist. The id, name and
     * image fields below use the same alternate-key pattern.
     */
    @SerializedName(value = "mArtist", alternate = {"artistName", "artist"})
    public String mArtist;
    @DbColumn(name = "lsrc", type = DbColumn.Type.Text)
    public String lsrc;
    @DbColumn(name = "psrc", type = DbColumn.Type.Text)
    public String psrc;
    /**
     * Primary key of the table and the only field behind equals, hashCode and isEmpty; 0 means no
     * book.
     */
    @DbColumn(name = "book_id", primaryKey = true, type = DbColumn.Type.Int)
    @SerializedName(value = "mBookId", alternate = {"albumId", "id"})
    public long mBookId;
    @DbColumn(name = "book_name", notNull = true, type = DbColumn.Type.Text)
    @SerializedName(value = "mName", alternate = {"albumName", "name"})
    public String mName;
    @DbColumn(name = "book_title", notNull = true, type = DbColumn.Type.Text)
    @SerializedName("title")
    public String mTitle;
    @DbColumn(name = "book_chapter_count", notNull = true, type = DbColumn.Type.Int)
    @SerializedName("songNum")
    public int mCount;
    @DbColumn(name = "playCnt", notNull = true, type = DbColumn.Type.Int)
    @SerializedName("playCnt")
    public long mPlayCount;
    /**
     * Stays -1 until JSON, a Parcel or a copy sets it.
     */
    @DbColumn(name = "updateStatus", notNull = true, type = DbColumn.Type.Int)
    @SerializedName("upstatus")
    public int mStateType = -1;
    public long mHotIndex;
    public String mSummary;
    public int mType;
    public int mNewChapter;
    @DbColumn(name = "mPid", type = DbColumn.Type.Int)
    public int mPid;
    @DbColumn(name = "coverImg", type = DbColumn.Type.Text)
    @SerializedName(value = "mImgUrl", alternate = {"coverImg", "pic"})
    public String mImgUrl;
    @DbColumn(name = "bigcoverImg", type = DbColumn.Type.Text)
    @SerializedName("img")
    public String mBigImgUrl;
    @DbColumn(name = "summary", type = DbColumn.Type.Text)
    public String mDigest;
    @DbColumn(name = "desc", type = DbColumn.Type.Text)
    public String desc;
    @SerializedName(value = "mArtistId", alternate = {"artistid"})
    public String mArtistId;
    @DbColumn(name = "artistImg", type = DbColumn.Type.Text)
    //歌手图片
    public String artistImg;
    public int mCnt;
    //评分
    public float mScore;

    public List<ArtistBean> artistBeans;
    @DbColumn(name = "tpCy", type = DbColumn.Type.Text)
    public String tpCy;
    @DbColumn(name = "rankName", type = DbColumn.Type.Text)
    public String rankName;

    public String superScriptImg;
    /**
     * 排行信息
     */
    @DbColumn(name = "rankInfo", type = DbColumn.Type.Text)
    public String rankInfo;
    @DbColumn(name = "sourceId", type = DbColumn.Type.Int)
    public int sourceId;

    /**
     * 排行榜子元素id
     */
    @DbColumn(name = "rankChildId", type = DbColumn.Type.Int)
    public int rankChildId;

    /**
     * 排行榜Id
     */
    @DbColumn(name = "rankId", type = DbColumn.Type.Int)
    public int rankId;

    /**
     * 分类id
     */
    @DbColumn(name = "categoryId", notNull = true, type = DbColumn.Type.Int)
    public int categoryId;

    /**
     * Held in memory only: it has no DbColumn and is not parceled, and the copy constructor shares
     * the same Bitmap instance.
     */
    public Bitmap mImageBp;

    @DbColumn(name = "urlscheme", type = DbColumn.Type.Text)
    public String urlscheme;

    /**
     * Search context is reachable only through the accessors below and is neither parceled nor
     * copied by the copy constructor.
     */
    private String searchKeyword;
    private String searchNO;
    private String searchMode;
    private String searchSNUM;
    private String searchGroup;

    /**
     * A new book starts with the placeholder artist string, which setMArtistName treats like a
     * blank artist.
     */
    public BookBean() {
        mArtist = "\u4f5a\u540d";
    }

    /**
     * Parcelable factory; createFromParcel delegates to the protected Parcel constructor.
     */
    public static final Parcelable.Creator<BookBean> CREATOR = new Parcelable.Creator<BookBean>() {
        public BookBean createFromParcel(Parcel source) {
            return new BookBean(source);
        }

        public BookBean[] newArray(int size) {
            return new BookBean[size];
        }
    };

    /**
     * Compares only mBookId, so two beans with the same id are equal whatever their other fields
     * hold. A null argument goes to Object.equals and yields false.
     */
    public boolean equals(Object bean) {
        if (bean != null) {
            return mBookId == ((BookBean) bean).mBookId;
        }
        return super.equals(bean);
    }

    /**
     * Folds the 64-bit id into 32 bits by XOR of its high and low halves, consistent with equals;
     * id 0x100000002 gives 1 ^ 2 = 3.
     */
    @Override
    public int hashCode() {
        return (int) (mBookId ^ (mBookId >>> 32));
    }

    private String des;

    /**
     * Parses mDigest as a JSON array and joins the context of each element whose type is TEXT,
     * each followed by a newline. An array of a TEXT element with context a and an IMG element
     * gives a plus a newline. If mDigest does not parse as an array, or an element is not an
     * object, the exception path returns the raw mDigest instead. The result is cached in des, but
     * an empty result is recomputed on the next call.
     */
    public String getDes() {
        if (TextUtils.isEmpty(des)) {
            try {
                JSONArray jsonArray = new JSONArray(mDigest);
                StringBuffer stringBuffer = new StringBuffer();
                if (jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); ++i) {
                        JSONObject jsonObject = jsonArray.optJSONObject(i);
                        if ("TEXT".equals(jsonObject.optString("type"))) {
                            stringBuffer.append(jsonObject.opt("context"));
                            stringBuffer.append("\n");
                        }
                    }
                }
                des = stringBuffer.toString();
            } catch (Exception e) {
                des = mDigest;
                return des;
            }
        }
        return des;
    }

    /**
     * Returns name - artist, or the name alone when StringUtils.isBlankOrNullString reports the
     * artist blank; name X and artist Y give X - Y.
     */
    public final String getWholeTitle() {
        String songName = null;
        if (StringUtils.isBlankOrNullString(mArtist)) {
            songName = mName;
        } else {
            songName = mName + " - " + mArtist;
        }

        return songName;
    }

    /**
     * Merges another book into this one. Id, dataType, isDownloadReverse and categoryId always
     * come from song; name, artist, cover, play source and chapter count are filled only where
     * this book lacks them, so existing values win. A null song leaves this book unchanged.
     */
    public void setBook(BookBean song) {
        if (song == null) {
            return;
        }

        mBookId = song.mBookId;
        dataType = song.dataType;
        isDownloadReverse = song.isDownloadReverse;

        setMBookName(song.mName);
        setMArtistName(song.mArtist);
        setMBookImgUrl(song.mImgUrl);

        setMBookPlaySrc(song.psrc);
        setMChapterCount(song.mCount);

        categoryId = song.categoryId;
    }

    private void setMBookName(String value) {
        if (StringUtils.isBlankOrNullText(mName)) {
            mName = value;
        }
    }

    /**
     * Unlike the other fill-in setters, this one also replaces the placeholder artist. A null
     * incoming value restores the placeholder rather than null.
     */
    private void setMArtistName(String value) {
        if (StringUtils.isBlankOrNullText(mArtist) || "\u4f5a\u540d".equals(mArtist)) {
            mArtist = (value != null) ? value : "\u4f5a\u540d";
        }
    }

    private void setMBookImgUrl(String value) {
        if (StringUtils.isBlankOrNullText(mImgUrl)) {
            mImgUrl = value;
        }
    }

    private void setMBookPlaySrc(String value) {
        if (StringUtils.isBlankOrNullText(psrc)) {
            psrc = value;
        }
    }

    /**
     * 0 marks an empty chapter count, so a book that already has a nonzero count keeps it.
     */
    private void setMChapterCount(int value) {
        if (mCount == 0) {
            mCount = value;
        }
    }

    /**
     * No file descriptors are written, hence 0.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order must match the Parcel constructor read for read, so a new field goes at the
     * same position in both. Fields not written here, such as dataType, mDigest and favorite
     * state, come back at their defaults.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.lsrc);
        dest.writeString(this.psrc);
        dest.writeLong(this.mBookId);
        dest.writeString(this.mName);
        dest.writeString(this.mTitle);
        dest.writeString(this.mArtist);
        dest.writeInt(this.mCount);
        dest.writeLong(this.mPlayCount);
        dest.writeString(this.mImgUrl);
        dest.writeInt(this.mStateType);
        dest.writeString(this.mBigImgUrl);
        dest.writeString(this.mArtistId);

        dest.writeString(tpCy);
        dest.writeString(rankName);
        dest.writeString(rankInfo);
        dest.writeInt(sourceId);
        dest.writeInt(rankChildId);
        dest.writeInt(rankId);

        dest.writeInt(this.categoryId);
    }

    /**
     * Reads in exactly the order writeToParcel writes.
     */
    protected BookBean(Parcel in) {
        this.lsrc = in.readString();
        this.psrc = in.readString();
        this.mBookId = in.readLong();
        this.mName = in.readString();
        this.mTitle = in.readString();
        this.mArtist = in.readString();
        this.mCount = in.readInt();
        this.mPlayCount = in.readLong();
        this.mImgUrl = in.readString();
        this.mStateType = in.readInt();
        this.mBigImgUrl = in.readString();
        this.mArtistId = in.readString();
        this.tpCy = in.readString();
        this.rankName = in.readString();
        this.rankInfo = in.readString();
        this.sourceId = in.readInt();
        this.rankChildId = in.readInt();
        this.rankId = in.readInt();

        this.categoryId = in.readInt();
    }

    /**
     * Copies most fields one by one; a null source artist becomes the placeholder. favcnt,
     * isFavorite, artistBeans, superScriptImg, the search fields and the cached description are
     * not copied. A null book returns early with mArtist still null, because this constructor does
     * not run the no-argument one.
     */
    public BookBean(BookBean book) {
        if (book == null) {
            return;
        }

        this.mBookId = book.mBookId;
        this.dataType = book.dataType;
        this.isDownloadReverse = book.isDownloadReverse;
        this.mName = book.mName;
        this.mArtist = (book.mArtist != null) ? book.mArtist : "\u4f5a\u540d";
        this.mImgUrl = book.mImgUrl;
        this.psrc = book.psrc;
        this.mCount = book.mCount;
        this.lsrc = book.lsrc;

        this.mTitle = book.mTitle;
        this.mPlayCount = book.mPlayCount;
        this.mStateType = book.mStateType;
        this.mBigImgUrl = book.mBigImgUrl;
        this.mArtistId = book.mArtistId;
        this.mHotIndex = book.mHotIndex;
        this.mSummary = book.mSummary;
        this.mType = book.mType;
        this.mNewChapter = book.mNewChapter;
        this.mPid = book.mPid;

        this.mDigest = book.mDigest;
        this.desc = book.desc;
        this.artistImg = book.artistImg;
        this.mCnt = book.mCnt;
        this.mScore = book.mScore;
        this.mImageBp = book.mImageBp;

        this.rankChildId = book.rankChildId;
        this.rankId = book.rankId;
        this.sourceId = book.sourceId;
        this.rankName = book.rankName;
        this.rankInfo = book.rankInfo;

        this.categoryId = book.categoryId;

        this.urlscheme = book.urlscheme;

        this.tpCy = book.tpCy;
    }

    /**
     * Treats null and an id of 0 alike as no book.
     */
    public static boolean isEmpty(BookBean bean) {
        if (bean == null || bean.mBookId == 0) {
            return true;
        }

        return false;
    }

    public String getSearchGroup() {
        return searchGroup;
    }

    public String getSearchKeyword() {
        return searchKeyword;
    }

    public String getSearchMode() {
        return searchMode;
    }

    public String getSearchNO() {
        return searchNO;
    }

    public String getSearchSNUM() {
        return searchSNUM;
    }

    public void setSearchGroup(String searchGroup) {
        this.searchGroup = searchGroup;
    }

    public void setSearchKeyword(String searchKeyword) {
        this.searchKeyword = searchKeyword;
    }

    public void setSearchMode(String searchMode) {
        this.searchMode = searchMode;
    }

    public void setSearchNO(String searchNO) {
        this.searchNO = searchNO;
    }

    public void setSearchSNUM(String searchSNUM) {
        this.searchSNUM = searchSNUM;
    }

    /**
     * Covers only the identifying and display fields and ends with a newline, like
     * ArtistBean.toString.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("BookBean{");
        sb.append("lsrc='").append(lsrc).append('\'');
        sb.append(", psrc='").append(psrc).append('\'');
        sb.append(", mBookId=").append(mBookId);
        sb.append(", mName='").append(mName).append('\'');
        sb.append(", mTitle='").append(mTitle).append('\'');
        sb.append(", mArtist='").append(mArtist).append('\'');
        sb.append(", mCount=").append(mCount);
        sb.append(", mPlayCount=").append(mPlayCount);
        sb.append(", mImgUrl='").append(mImgUrl).append('\'');
        sb.append(", mBigImgUrl='").append(mBigImgUrl).append('\'');
        sb.append(", mStateType=").append(mStateType);
        sb.append('}');
        sb.append('\n');
        return sb.toString();
    }
}
