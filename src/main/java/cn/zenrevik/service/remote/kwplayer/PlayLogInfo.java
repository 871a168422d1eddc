/*
 * Carries one playback's log details between processes as a Parcelable: bitrate, format, whether
 * the file was local, average speed, an ErrorExtraInfo, player time, file path, player type and a
 * buffer description. writeToParcel and CREATOR.createFromParcel must keep one field order, and
 * only the fields they list cross the parcel.
 */
package cn.zenrevik.service.remote.kwplayer;

import android.os.Parcel;
import android.os.Parcelable;

import cn.zenrevik.bean.ErrorExtraInfo;

public class PlayLogInfo implements Parcelable {

    public int bitrate;//当前播放音质
    public String format;//格式
    public boolean download;//播放的本地文件还是在线
    public int averageSpeed;//下载速度
    public ErrorExtraInfo errorExtraInfo;//错误附加信息
    public long playerTime;//播放器耗时
    public String filePath;//播放文件路径
    public long fileSize;
    public long sylaLiaTime;//防盗链时间
    public long cdnTime;
    public int playerType;//解码器类型
    public String bufferDesc;//缓冲描述

    public static final Creator<PlayLogInfo> CREATOR = new Creator<PlayLogInfo>() {
        @Override
        public PlayLogInfo createFromParcel(Parcel in) {
            // Fields are read in the same order writeToParcel writes them. fileSize,
            // sylaLiaTime and cdnTime are not in the parcel, so they stay 0 on the receiving
            // side.
            PlayLogInfo info = new PlayLogInfo();
            info.bitrate = in.readInt();
            info.format = in.readString();
            // download travels as an int (1 for true, 0 for false), and any nonzero value reads
            // back as true.
            info.download = in.readInt() != 0;
            info.averageSpeed = in.readInt();
            // readParcelable needs a class loader to resolve the class name that writeParcelable
            // stored; ErrorExtraInfo's own loader is used, and a null errorExtraInfo reads back as
            // null.
            info.errorExtraInfo = in.readParcelable(ErrorExtraInfo.class.getClassLoader());
            info.playerTime = in.readLong();
            info.filePath = in.readString();
            info.playerType = in.readInt();
            info.bufferDesc = in.readString();
            return info;
        }

        @Override
        public PlayLogInfo[] newArray(int size) {
            return new PlayLogInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(bitrate);
        dest.writeString(format);
        dest.writeInt(download? 1 : 0);
        dest.writeInt(averageSpeed);
        // flags are passed on to ErrorExtraInfo's own writeToParcel.
        dest.writeParcelable(errorExtraInfo, flags);
        dest.writeLong(playerTime);
        dest.writeString(filePath);
        dest.writeInt(playerType);
        dest.writeString(bufferDesc);
    }


}
