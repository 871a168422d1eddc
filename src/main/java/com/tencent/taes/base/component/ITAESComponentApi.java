package com.tencent.taes.base.component;

import android.os.Bundle;
import android.support.annotation.Keep;

import com.tencent.taes.base.api.AbstractApi;

@Keep
public interface ITAESComponentApi extends AbstractApi {

    /***
     * should be called after CMMApi ready
     */
    void onCMMReady(Bundle bundle);
}
