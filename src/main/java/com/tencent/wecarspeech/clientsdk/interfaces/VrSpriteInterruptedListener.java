package com.tencent.wecarspeech.clientsdk.interfaces;

import android.support.annotation.Keep;

import com.tencent.wecarspeech.vframework.ISpriteInterruptedListener;

/**
 * VR sprite interrupted listener
 */
@Keep
public abstract class VrSpriteInterruptedListener extends ISpriteInterruptedListener.Stub {

    /**
     *
     * @param id
     */
    public abstract void onVrSpriteInterrupted(long id);
}
