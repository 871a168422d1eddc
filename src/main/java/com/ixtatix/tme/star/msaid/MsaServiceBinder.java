/*
 * Holds the binding state for the MSA identifier service: the context, the ServiceConnection, and
 * the proxy that MsaServiceConnection stores once the service connects. bindMsaService sends an
 * explicit bind intent that carries the app identifier. When bindService returns false, it reports
 * an all-empty result to the provider's callback at once, because no connection callback will
 * follow.
 */
package com.ixtatix.tme.star.msaid;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.util.Objects;

import idcallback.IdCallback;

public final class MsaServiceBinder {
    public MsaServiceConnection connection;
    public final Context context;
    public MsaInterface msaService;
    public final MsaIdentifierProvider listener;

    public MsaServiceBinder(Context context, MsaIdentifierProvider msaIdentifierProvider) {
        // A null context fails fast here with a NullPointerException instead of later at bind
        // time.
        Objects.requireNonNull(context, "Context can not be null.");
        this.context = context;
        this.listener = msaIdentifierProvider;
        // The connection is created once here and reused by every bindMsaService call.
        this.connection = new MsaServiceConnection(this, msaIdentifierProvider);
    }

    public final void bindMsaService(String str) {
        Intent intent = new Intent();
        intent.setClassName("", "com.mdid.msa.service.MsaIdService");
        intent.setAction("com.bun.msa.action.bindto.service");
        intent.putExtra("", str);

        int flags = Context.BIND_AUTO_CREATE;
        // targetSdk与系统版本均为34及以上时，额外加上512标志位
        if (context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            flags |= 512;
        }
        // On success, the result arrives later through MsaServiceConnection.onServiceConnected, so
        // nothing is reported here.
        if (this.context.bindService(intent, this.connection, flags)) {
            return;
        }
        MsaIdentifierProvider msaIdentifierProvider = this.listener;
        if (msaIdentifierProvider != null) {
            IdCallback idCallback = msaIdentifierProvider.callback;
            if (idCallback != null) {
                idCallback.onResult(false, "", "", false);
            }
        }
    }
}
