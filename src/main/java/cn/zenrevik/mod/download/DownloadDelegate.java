/*
 * Base for download callbacks received over AIDL, where the remote calls arrive as plain ints that
 * are turned into enums before they reach subclass hooks. Start and finish are final and forward
 * to onStart and onFinish. Progress goes straight to the subclass, and the invalid-sid and result
 * notices do nothing unless overridden.
 */
package cn.zenrevik.mod.download;

import android.os.RemoteException;

import cn.zenrevik.bean.ErrorExtraInfo;
import cn.zenrevik.service.remote.downloader.AIDLDownloadDelegate;

public abstract class DownloadDelegate extends AIDLDownloadDelegate.Stub {

    /**
     * Ordinal order must match the integer error codes sent by the remote side, since
     * DownloadDelegate_Finish indexes values() with them; reordering or inserting constants
     * changes their meaning.
     */
    public enum ErrorCode {
        SUCCESS,
        SYLALIA_FAILED,
        CHECK_TOKEN_FAILED,
        OVERSEAS_NOCOPYRIGHT,
        TALROTIA_DISABLEPLAYED,
        CHECK_INVALID_SID,
        NO_NET,
        NET_ERROR,
        IO_ERROR,
        NO_SDCARD,
        NOSPACE,
        LIMIT_SPACE,
        ONLYWIFI,
        FILE_IO_ERROR,
        OTHERS,
    }

    // 数据文件类型
    public enum DataSrc {
        NET,
        LOCAL_PART,
        LOCAL_FULL
    }

    @Override
    public void SylaLia_InvalidSid(int resultCode, int errCode) throws RemoteException {
    }

    @Override
    public final void DownloadDelegate_Start(int msgId, int key, String buildDir, String content,
                            int downLen, int total, int bitRate,int dataSrc, long startTime, long endTime) {
        // dataSrc indexes DataSrc.values(), so 0 gives NET and 2 gives LOCAL_FULL; a value outside
        // 0..2 throws ArrayIndexOutOfBoundsException.
        onStart(msgId, key, buildDir, content, downLen, total, bitRate, DataSrc.values()[dataSrc], startTime, endTime);
    }

    @Override
    public void DownloadDelegate_NotifyResult(int resultCode, ErrorExtraInfo errExtraInfo) {

    }

    @Override
    public abstract void DownloadDelegate_Progress(int msgId, int key, int progress, int quality, float realSpeed);

    @Override
    public final void DownloadDelegate_Finish(int msgId, int key, int errorCode, String url, int quality, ErrorExtraInfo errExtraInfo) {
        onFinish(msgId, key, ErrorCode.values()[errorCode], url, quality, errExtraInfo);
    }

    public abstract void onStart(int msgId, int key, String buildDir, String content, int downLen, int total, int bitRate, DataSrc dataSrc, long startTime, long endTime);

    public abstract void onFinish(int msgId, int key, ErrorCode errorCode, String url, int quality, ErrorExtraInfo errExtraInfo);

}
