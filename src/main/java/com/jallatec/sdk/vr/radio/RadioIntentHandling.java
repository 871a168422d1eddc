/*
 * Default IRadioIntentHandling with empty bodies; subclasses override the requests they handle,
 * and anything left unoverridden never calls the IResponse.
 */
package com.jallatec.sdk.vr.radio;

import com.jallatec.sdk.vr.common.IResponse;
import com.jallatec.sdk.vr.common.MediaCtrlIntent;

public class RadioIntentHandling implements IRadioIntentHandling {
    public RadioIntentHandling() {
    }

    public void handleCtrlRadio(ICtrlLocalRadioIntent param, IResponse response) {

    }

    public void handleCtrlApp(MediaCtrlIntent ctrlAppIntent, IResponse response) {

    }
}
