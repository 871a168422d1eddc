package com.tencent.qqmusic.geekbench.bean;

import java.util.HashMap;

/**
 * Callback that receives the score and the hardware report together in one call.
 */
public interface IResultListener {
    /**
     * 请求结果返回
     * @param result 评级和分数
     * @param report 硬件性能报告
     */
    void onResult(ScoreResult result, HashMap<String, String> report);
}
