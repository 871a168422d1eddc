/*
 * Carries one car model for the in-car recommendation and detail pages across a Parcel. It holds
 * image links, descriptions, share data and the ids of its song lists. The writer and the Parcel
 * constructor must list the ten fields in the same order: id, name, the four display strings,
 * songListIds, the two share strings and then promoteImageChroma.
 */
package cn.zenrevik.kwmusiccar.remote.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class CarModelBean implements Parcelable {

    public final int id;
    public final String name;
    public final String promoteImage; //车机推荐页小图
    public final String detailIcon; //车机详情页头像
    public final String detailBackImage; //车机详情页封面
    public final String detailDesc; //车机详情页描述
    /**
     * Only the reference is final. The constructor keeps the caller's array without copying, so
     * later changes to that array show through this bean.
     */
    public final long[] songListIds; //车机使用的歌单id
    public final String shareImage; //车型分享封面
    public final String shareDesc; //车型分享描述
    public final int promoteImageChroma;//车机推荐页小图主色调

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(promoteImage);
        dest.writeString(detailIcon);
        dest.writeString(detailBackImage);
        dest.writeString(detailDesc);
        // writeLongArray also accepts null, and createLongArray then returns null. An empty array
        // round-trips as an empty array, so callers must handle both cases.
        dest.writeLongArray(songListIds);
        dest.writeString(shareImage);
        dest.writeString(shareDesc);
        dest.writeInt(promoteImageChroma);
    }

    public CarModelBean(int id, String name, String promoteImage,
                        String detailIcon, String detailBackImage, String detailDesc,
                        long[] songListIds, String shareImage, String shareDesc, int promoteImageChroma) {
        this.id = id;
        this.name = name;
        this.promoteImage = promoteImage;
        this.detailIcon = detailIcon;
        this.detailBackImage = detailBackImage;
        this.detailDesc = detailDesc;
        this.songListIds = songListIds;
        this.shareImage = shareImage;
        this.shareDesc = shareDesc;
        this.promoteImageChroma = promoteImageChroma;
    }

    /**
     * This constructor mirrors writeToParcel line for line. Adding a field means adding it at the
     * same position in both places.
     */
    private CarModelBean(Parcel in) {
        id = in.readInt();
        name = in.readString();
        promoteImage = in.readString();
        detailIcon = in.readString();
        detailBackImage = in.readString();
        detailDesc = in.readString();
        songListIds = in.createLongArray();
        shareImage = in.readString();
        shareDesc = in.readString();
        promoteImageChroma = in.readInt();
    }

    /**
     * Lets Android rebuild instances and arrays of this bean from a Parcel.
     */
    public static final Creator<CarModelBean> CREATOR = new Creator<CarModelBean>() {
        @Override
        public CarModelBean createFromParcel(Parcel source) {
            return new CarModelBean(source);
        }

        @Override
        public CarModelBean[] newArray(int size) {
            return new CarModelBean[size];
        }
    };
}
