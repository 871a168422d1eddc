package com.tencent.taes.framework.server;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.IBinder;

import com.tencent.taes.TaesLog;

import java.util.List;

/**
 * Connection to the service that hosts a component: finds the service for an action in a package
 * and binds it.
 */
public abstract class SubServiceConnection implements ServiceConnection {

    private static final String TAG = "SubServiceConnection";

    private final Context mContext;

    public SubServiceConnection(Context context) {
        mContext = context;
    }

    /**
     * @return the intent aimed at the package's service for the intent's action, null when the
     * package has none
     */
    public Intent resolveIntent(Context context, Intent intent, String pkgName) {
        Intent query = new Intent(intent).setPackage(pkgName);
        List<ResolveInfo> services = context.getPackageManager().queryIntentServices(query, 0);
        if (services == null || services.isEmpty()) {
            return null;
        }
        ResolveInfo info = services.get(0);
        return new Intent(intent).setComponent(new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name));
    }

    /**
     * @param extras added to the bind intent, may be null
     */
    public boolean connect(Intent intent, Bundle extras) {
        if (extras != null) {
            intent.putExtras(extras);
        }
        boolean bound = mContext.bindService(intent, this, Context.BIND_AUTO_CREATE);
        TaesLog.i(TAG, "connect " + intent.getComponent() + " bound=" + bound);
        return bound;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        onSubServiceConnected(service);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        onSubServiceDisconnected();
    }

    protected abstract void onSubServiceConnected(IBinder bindBinder);

    protected abstract void onSubServiceDisconnected();
}
