/*
 * Runnable that start posts to the TaskExecutor. It binds the MSA service with the current app
 * identifier when init created a binder; otherwise it tells the callback at once that no
 * identifiers are available, passing false and empty strings.
 */
package com.ixtatix.tme.star.msaid;

import com.ixtatix.tme.star.provider.DeviceUtils;

import idcallback.IdCallback;

public final class MsaStartTask implements Runnable {
    public final MsaIdentifierProvider listener;

    public MsaStartTask(MsaIdentifierProvider msaIdentifierProvider) {
        this.listener = msaIdentifierProvider;
    }

    @Override
    public final void run() {
        MsaIdentifierProvider msaIdentifierProvider = this.listener;
        MsaServiceBinder binder = msaIdentifierProvider.service;
        if (binder != null) {
            binder.bindMsaService(DeviceUtils.getAppIdentifier(msaIdentifierProvider.context));
        } else {
            IdCallback idCallback = msaIdentifierProvider.callback;
            if (idCallback != null) {
                idCallback.onResult(false, "", "", false);
            }
        }
    }
}
