/*
 * Callback contract for a file download: start, progress with byte counts and percentage, finished
 * file, or error text.
 */
package com.tencent.wecar.tts.client.net;

import java.io.File;

public interface DownLoadModlelCallBack {
    void onStart(long fileSize, long mTotalSize, float mCurProgress);
    void onProgress(long fileSize, long mTotalSize, float mCurProgress);   // 下载中
    void onFinish(File file);//下载成功后的操作
    void onError(String err);//下载过程中出现错误操作

}
