/*
 * Local radio control request that also exposes its raw text.
 */
package com.jallatec.sdk.vr.radio;

public interface ICtrlLocalRadioIntent extends ILocalRadioIntent {
    String getRawText();
}
