/*
 * Receives the binding callbacks of the MSA service. On connect, it wraps the binder, stores the
 * result in the owning MsaServiceBinder and starts a MsaConnectionTask on the TaskExecutor to read
 * the identifiers. On disconnect, it clears the stored proxy so later queries see no service.
 */
package com.ixtatix.tme.star.msaid;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;

import com.ixtatix.tme.star.concurrent.TaskExecutor;

public final class MsaServiceConnection implements ServiceConnection {
    public final MsaIdentifierProvider listener;
    public final MsaServiceBinder owner;

    public MsaServiceConnection(MsaServiceBinder msaServiceBinder, MsaIdentifierProvider msaIdentifierProvider) {
        this.owner = msaServiceBinder;
        this.listener = msaIdentifierProvider;
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        this.owner.msaService = null;
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        synchronized (this) {
            MsaServiceBinder binder = this.owner;
            int stubValue = MsaStub.defaultValue;
            MsaInterface msaInterface;
            // A local interface of the matching type is used directly, and any other binder is
            // wrapped in a MsaProxy for cross-process calls; a null binder stores null, and
            // MsaConnectionTask then returns without a callback.
            if (iBinder == null) {
                msaInterface = null;
            } else {
                IInterface localInterface = iBinder.queryLocalInterface("");
                msaInterface = localInterface != null && localInterface instanceof MsaInterface ? (MsaInterface) localInterface : new MsaProxy(iBinder);
            }
            binder.msaService = msaInterface;
            TaskExecutor.instance.execute(new MsaConnectionTask(this.owner.msaService, this.listener));
        }
    }
}
