package com.tencent.taes.remote.api.account.listener;

/**
 * The app's event tracking, handed to the account dialogs.
 */
public interface IEventTrackCallBack {
}
