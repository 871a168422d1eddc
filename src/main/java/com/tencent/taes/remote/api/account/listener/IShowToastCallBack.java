package com.tencent.taes.remote.api.account.listener;

/**
 * The app's way of showing a toast, handed to the account dialogs.
 */
public interface IShowToastCallBack {
}
