package com.tencent.sota.download;

import android.support.annotation.Keep;

/**
 * 下载进度监听器
 */
@Keep
public interface ISotaDownloadProgressListener extends ISotaDownloadProgressCallBack {

}
