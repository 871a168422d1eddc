/*
 * Radio handler contract: radio control and app control requests, each answered through an
 * IResponse.
 */
package com.jallatec.sdk.vr.radio;

import com.jallatec.sdk.vr.common.IResponse;
import com.jallatec.sdk.vr.common.MediaCtrlIntent;

public interface IRadioIntentHandling {
    void handleCtrlRadio(ICtrlLocalRadioIntent intent, IResponse response);

    void handleCtrlApp(MediaCtrlIntent intent, IResponse response);
}
