package com.tencent.taes.remote.api.account.bean;

/**
 * The account dialogs: login and refresh of the access code.
 */
public enum DialogType {
    LOGIN,
    REFRESH_CODE
}
