package com.tencent.wecarspeech.clientsdk.model;

import android.support.annotation.Keep;

/**
 * The help text a client gives the voice assistant about what can be said to it; sent to the
 * assistant as JSON.
 */
@Keep
public class HelpInfo {
}
