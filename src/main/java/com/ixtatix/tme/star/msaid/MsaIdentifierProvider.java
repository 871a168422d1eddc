/*
 * Implements the IdProvider lifecycle for the MSA identifier service. init may start a helper
 * service and creates the MsaServiceBinder, start schedules MsaStartTask on the shared
 * TaskExecutor to bind, and release shuts down the remote side and unbinds. The public callback,
 * context and service fields are shared state read by MsaStartTask, MsaConnectionTask and
 * MsaServiceBinder, so init must run before start. isLimitTrackingEnabled also serves as the gate
 * MsaConnectionTask checks before it reads identifiers.
 */
package com.ixtatix.tme.star.msaid;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.ixtatix.tme.star.concurrent.TaskExecutor;
import com.ixtatix.tme.star.provider.DeviceUtils;
import com.ixtatix.tme.star.provider.IdProvider;

import idcallback.IdCallback;

public final class MsaIdentifierProvider implements IdProvider {
    public IdCallback callback;
    public Context context;
    public MsaServiceBinder service;
    /**
     * Created once per provider and reused by every start call, so repeated starts re-run the same
     * bind task.
     */
    public final MsaStartTask task = new MsaStartTask(this);


    @Override
    public final void init(Context context, IdCallback idCallback) {
        // If the package lookup throws NameNotFoundException, init stores only the callback and
        // context and leaves service null; MsaStartTask then reports an all-empty result instead
        // of binding.
        try {
            context.getPackageManager().getPackageInfo("", 0);
        } catch (PackageManager.NameNotFoundException ignored) {
            this.callback = idCallback;
            this.context = context;
            return;
        }
        String appIdentifier = DeviceUtils.getAppIdentifier(context);
        // The start-service intent is sent only when an app identifier is available, and a failure
        // in startService is swallowed so that binder creation still proceeds.
        if (!TextUtils.isEmpty(appIdentifier)) {
            Intent intent = new Intent();
            intent.setClassName("", "com.mdid.msa.service.MsaKlService");
            intent.setAction("com.bun.msa.action.start.service");
            intent.putExtra("", appIdentifier);
            try {
                context.startService(intent.putExtra("", true));
            } catch (Exception ignored) {
            }
        }
        this.service = new MsaServiceBinder(context, this);
        this.callback = idCallback;
        this.context = context;
    }

    @Override
    public final boolean isAvailable() {
        return false;
    }

    @Override
    public final void prepare() {
    }

    @Override
    public final void start() {
        TaskExecutor.instance.execute(this.task);
    }

    @Override
    public final void release() {
        // Acts only when a proxy is connected; connection and proxy are cleared even if shutdown
        // or unbindService throws, so a second release does nothing.
        MsaServiceBinder msaServiceBinder = this.service;
        if (msaServiceBinder != null) {
            MsaInterface msaInterface = msaServiceBinder.msaService;
            if (msaInterface != null) {
                try {
                    ((MsaProxy) msaInterface).shutdown();
                    MsaServiceConnection connection = msaServiceBinder.connection;
                    if (connection != null) {
                        msaServiceBinder.context.unbindService(connection);
                    }
                } catch (Exception ignored) {
                }
                msaServiceBinder.connection = null;
                msaServiceBinder.msaService = null;
            }
        }
    }


    /**
     * Returns false when there is no binder, when no proxy is connected or when the remote call
     * throws; only a connected proxy that reports a nonzero reply yields true.
     */
    public final boolean isLimitTrackingEnabled() {
        MsaServiceBinder msaServiceBinder = this.service;
        if (msaServiceBinder == null) {
            return false;
        }
        try {
            MsaInterface msaInterface = msaServiceBinder.msaService;
            if (msaInterface != null) {
                return ((MsaProxy) msaInterface).isLimitTrackingEnabled();
            }
            return false;
        } catch (Exception ignored) {
            return false;
        }
    }
}
