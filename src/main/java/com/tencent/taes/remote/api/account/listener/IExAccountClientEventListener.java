package com.tencent.taes.remote.api.account.listener;

/**
 * IAccountClientEventListener with the login dialog's events.
 */
public interface IExAccountClientEventListener extends IAccountClientEventListener {

    void onWXAccountBindError();

    void onWXRenewalSuccess();

    void onScanQrCode();
}
