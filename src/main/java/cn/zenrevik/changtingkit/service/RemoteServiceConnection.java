/*
 * Holds the single client-side binding to RemoteService. When the service connects, it wraps the
 * binder as AIDLPlayContentInterface, gives the service a delegate and a local client token, and
 * watches the binder for death, then lets the base class finish its own handling. The interface is
 * available through getPlayInterface while connected and is cleared on disconnect, so callers get
 * null before the first connection and after a disconnect. Each callback opens with a SwordProxy
 * guard that can replace its body.
 */
package cn.zenrevik.changtingkit.service;

import android.content.ComponentName;
import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import cn.zenrevik.base.log.DebugLog;
import cn.zenrevik.base.log.Logger;
import cn.zenrevik.service.BaseService;
import cn.zenrevik.service.BaseServiceConnection;
import cn.zenrevik.service.remote.AIDLPlayContentInterface;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordSwitches;

import delegate.DelegateHolder;

public class RemoteServiceConnection extends BaseServiceConnection {
    private static final String TAG = "KtRemoteServiceConnection";
    /**
     * Created eagerly at class load; the private constructor makes it the only instance, so all
     * callers share one playInterface.
     */
    private static final RemoteServiceConnection INSTANCE = new RemoteServiceConnection();
    private AIDLPlayContentInterface playInterface;
    /**
     * A local Binder created once and passed through setClient on every connection, so the service
     * receives the same token from this process each time.
     */
    private final IBinder clientBinder = new Binder();

    private RemoteServiceConnection() {
    }

    public static RemoteServiceConnection getInstance() {
        return INSTANCE;
    }

    @Override
    public Class<? extends BaseService> getServiceClass() {
        return RemoteService.class;
    }

    public AIDLPlayContentInterface getPlayInterface() {
        return playInterface;
    }

    /**
     * The platform calls this on a binder thread when the remote process dies.
     */
    private IBinder.DeathRecipient deathRecipient = new IBinder.DeathRecipient() {

        @Override
        public void binderDied() {
            byte[] switches = SwordSwitches.switches1;
            if (switches != null && ((switches[1433] >> 0) & 1) > 0
                    && SwordProxy.proxyOneArg(null, this, 11465).isSupported) {
                return;
            }
            Log.e("KtRemoteServiceConnection", "play Service binderDied ");
            // Detaches the recipient from the same binder it was linked to in onServiceConnected;
            // playInterface itself stays set here and is cleared in onServiceDisconnected.
            if (playInterface != null) {
                playInterface.asBinder().unlinkToDeath(deathRecipient, 0);
            }
        }
    };

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[1434] >> 4) & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{componentName, iBinder}, this, 11477).isSupported) {
            return;
        }
        Logger.info(TAG, "onServiceConnected componentName: " + componentName.getClassName());
        // asInterface returns the local object when service and client share a process, and a
        // proxy otherwise.
        playInterface = AIDLPlayContentInterface.Stub.asInterface(iBinder);

        // Each of the three setup calls has its own try, so a failure in one still lets the others
        // run and the base callback still fire.
        try {
            playInterface.setDelegate(DelegateHolder.get());
        } catch (RemoteException e) {
            DebugLog.logException(TAG, e);
        }

        try {
            iBinder.linkToDeath(deathRecipient, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            playInterface.setClient(clientBinder);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Called last, so playInterface is already set and linked when the base class runs.
        super.onServiceConnected(componentName, iBinder);
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[1435] >> 4) & 1) > 0
                && SwordProxy.proxyOneArg(componentName, this, 11485).isSupported) {
            return;
        }
        super.onServiceDisconnected(componentName);
        Logger.info(TAG, "onServiceDisconnected componentName: " + componentName.getClassName());
        // Cleared after the base callback, so code run by the base can still read the old
        // interface.
        playInterface = null;
    }
}
