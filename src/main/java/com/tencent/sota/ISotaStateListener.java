package com.tencent.sota;

import android.support.annotation.Keep;

/**
 * 增量检测状态回调接口
 */

@FunctionalInterface
@Keep
public interface ISotaStateListener extends ISotaStateCallBack {

}
