/*
 * Runs on a worker thread once the MSA binder connects. It polls the service until the service
 * reports the device as supported, then reads the limit-tracking flag, the OAID and the secondary
 * id through the provider's binder, and hands all three to the provider's callback. Each remote
 * call goes through a cast to MsaProxy, and a failed call yields an empty string, so the callback
 * receives non-null strings. If the service never reports support, or the provider or its callback
 * is null, no callback fires.
 */
package com.ixtatix.tme.star.msaid;

import java.util.concurrent.TimeUnit;

import idcallback.IdCallback;

public final class MsaConnectionTask implements Runnable {
    /**
     * Provider whose callback and binder are read after polling; when it is null the task ends
     * without reporting anything.
     */
    public final MsaIdentifierProvider listener;
    public final MsaInterface service;

    public MsaConnectionTask(MsaInterface msaInterface, MsaIdentifierProvider msaIdentifierProvider) {
        this.service = msaInterface;
        this.listener = msaIdentifierProvider;
    }

    @Override
    public final void run() {
        if (this.service == null) {
            return;
        }
        // Polling runs at least once and at most 30 times; for example, if the third
        // isSupportedDevice call returns true, attempts is 3 and the loop exits early.
        int attempts = 0;
        boolean isSupportedDevice = false;
        // An exception from sleep or from the cast ends polling with whatever isSupportedDevice
        // last returned, so the callback is skipped unless support was already seen.
        try {
            // 轮询服务是否就绪，最多30次
            do {
                TimeUnit.MICROSECONDS.sleep(10L);
                isSupportedDevice = ((MsaProxy) this.service).isSupportedDevice();
                attempts++;
            } while (!isSupportedDevice && attempts < 30);
        } catch (Exception ignored) {
        }
        if (isSupportedDevice) {
            MsaIdentifierProvider provider = this.listener;
            if (provider != null) {
                IdCallback idCallback = provider.callback;
                if (idCallback != null) {
                    // The flag passed to the callback is captured here, while each later
                    // isLimitTrackingEnabled call makes a fresh remote query through the
                    // provider's binder.
                    boolean limitTracking = provider.isLimitTrackingEnabled();
                    String oaid;
                    if (provider.isLimitTrackingEnabled()) {
                        MsaServiceBinder binder = provider.service;
                        try {
                            MsaInterface msaService = binder.msaService;
                            if (msaService != null) {
                                oaid = ((MsaProxy) msaService).getOaid();
                            } else {
                                oaid = "";
                            }
                        } catch (Exception e) {
                            oaid = "";
                        }
                        // The reply parcel can yield a null string, so null is turned into an
                        // empty string before it reaches the callback.
                        if (oaid == null) {
                            oaid = "";
                        }
                    } else {
                        oaid = "";
                    }
                    String secondaryId = "";
                    if (provider.isLimitTrackingEnabled()) {
                        MsaServiceBinder binder = provider.service;
                        String id;
                        try {
                            MsaInterface msaService = binder.msaService;
                            if (msaService != null) {
                                id = ((MsaProxy) msaService).getSecondaryId();
                            } else {
                                id = "";
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            id = "";
                        }
                        if (id != null) {
                            secondaryId = id;
                        }
                    }
                    idCallback.onResult(limitTracking, oaid, secondaryId, false);
                }
            }
        }
    }
}
