/*
 * Delivers a label list together with its app info list on success, or an error string on failure.
 */
package com.tencent.taes.local.api.moss;

import com.tencent.taes.local.api.moss.bean.MossAppInfo;
import com.tencent.taes.local.api.moss.bean.TaeMossLabel;

import java.util.List;

public interface MossRequestCallback {

    void onLabelSucceeded(List<TaeMossLabel> mLabelList, List<MossAppInfo> mAppInfoList);
    void onFailed(String err);
}
