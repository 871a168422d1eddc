package com.tencent.taes.remote.api.account.bean;

/**
 * The app that asked for the login dialog.
 */
public enum TriggerSource {
    navi,
    suixing,
    speech,
    iqt,
    mpp
}
