package com.tencent.rfix.lib.reporter;

import com.tencent.rfix.loader.entity.RFixLoadResult;

/**
 * RFix Load 效果上报
 */
public interface ILoadReporter {

    /**
     * 上报RFix Load结果
     */
    void onLoadResult(RFixLoadResult result);
}
