/*
 * Carries one MediaCtrlAction, which subclasses supply through getAction.
 */
package com.jallatec.sdk.vr.common;

public abstract class MediaCtrlIntent {
    public MediaCtrlIntent() {
    }

    public abstract MediaCtrlAction getAction();
}
