package com.tencent.sceneengine;

import android.support.annotation.Keep;

import com.tencent.sceneengine.model.MossInfo;

import java.util.List;

/**
 * Results of the nearby and along-route mini program searches; either method may run on the HTTP
 * client's callback thread.
 */
@Keep
public interface IQueryCallback {
    /**
     * 小程序查询成功回调
     *
     * @param code          响应码
     * @param miniProograms 搜索结果
     */
    void onSuccess(int code, List<MossInfo> miniProograms);

    /**
     * 小程序查询失败回调
     *
     * @param errCode 错误码
     * @param errMsg  错误描述
     */
    void onFailed(int errCode, String errMsg);
}
