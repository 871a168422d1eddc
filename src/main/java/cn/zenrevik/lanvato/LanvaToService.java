/*
 * Bound service that hands every client the same LanvaToState binder, taken from UiBridge when the
 * service is created, and returns START_STICKY so the system restarts it if it is killed.
 */
package cn.zenrevik.lanvato;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import app.ui.facade.UiBridge;

public class LanvaToService extends Service {

    private final LanvaToAidlInterface.LanvaToState binder = UiBridge.INSTANCE.getLanvaToBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }
}
