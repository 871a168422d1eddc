package com.tencent.taes.remote.api.account.bean;

/**
 * Day or night look of the account dialogs.
 */
public enum UIMode {
    day,
    night
}
