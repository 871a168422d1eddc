/*
 * Base service that owns a single AIDLPlayContentInterfaceImp binder. It creates the binder on
 * first onCreate and returns the same binder to every bind request. It also keeps the most
 * recently created instance in a static field.
 */
package cn.zenrevik.service.remote;

import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;

import app.log.LogManager;

import cn.zenrevik.service.BaseService;

public class RemoteServiceWrap extends BaseService {

    /**
     * Overwritten by each onCreate, so it holds the most recently created service and is null
     * until the first one.
     */
    private static RemoteServiceWrap instance;
    private AIDLPlayContentInterfaceImp playContentInterface;

    @Override
    public void onCreate() {
        super.onCreate();
        if (playContentInterface == null) {
            LogManager.info("RemoteService", "playContentInterface create");
            playContentInterface = new AIDLPlayContentInterfaceImp();
        }
        instance = this;
    }

    public static RemoteServiceWrap getInstance() {
        return instance;
    }

    /**
     * Returns null before onCreate has run.
     */
    public IBinder getIBinder() {
        return playContentInterface;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Every client gets the same binder object instead of a new one per bind.
        return getIBinder();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

}
