/*
 * Hosts the player as a sticky service. onCreate initializes the play-mode manager, the play
 * initializer and the player controller, then registers a receiver for ACTION_CLOSE_SELF. When
 * that broadcast arrives, a handler message fires 500 ms later, stops the service and kills the
 * whole process. Binding returns the PlayerBinder created in init.
 */
package cn.zenrevik.kwmusiccar.player;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;

import cn.zenrevik.kwmusiccar.manager.PlayModeManager;
import cn.zenrevik.kwmusiccar.play.PlayerController;
import cn.zenrevik.kwmusiccar.startup.PlayInitializer;
import cn.zenrevik.kwmusiccar.utils.Logger2;

public class PlayerService extends Service {

    public static final String ACTION_CLOSE_SELF = "cn.zenrevik.kwmusiccar.action_close_self";

    private PlayerBinder binder;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        Logger2.d("Player_PlayerService", "onBind:"+intent);
        // Fallback only: init in onCreate normally has set binder already, and Android runs
        // onCreate before onBind.
        if (binder == null) {
            binder = new PlayerBinder();
        }
        return binder;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        Logger2.d("Player_PlayerService", "----------- onCreate -----------");
        init();
        registerCloseReceiver();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        registerCloseReceiver();
        unregisterReceiver(closeReceiver);
    }

    private void registerCloseReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_CLOSE_SELF);
        registerReceiver(closeReceiver, intentFilter);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger2.d("Player_PlayerService", "onStartCommand intent:" + intent);
        // START_STICKY asks the system to recreate the service after it is killed, so a later
        // onStartCommand may receive a null intent.
        return START_STICKY;
    }

    private void init() {
        Logger2.d("Player_PlayerService", "init PlayerService");
        binder = new PlayerBinder();
        PlayModeManager.getInstance().init(this);
        PlayInitializer.getInstance().init();
        PlayerController.getInstance().init(this);
    }

    private final BroadcastReceiver closeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The delayed message lets onReceive return before the process dies. Code 1 is the
            // only what value exitHandler acts on.
            exitHandler.sendEmptyMessageDelayed(1, 500);
        }
    };

    /**
     * Created while the service is constructed on the main thread, so handleMessage runs on the
     * main looper.
     */
    private final Handler exitHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // stopSelf alone would leave the process and its singletons alive, so killProcess
                // ends the app process right after.
                stopSelf();
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }
    };

}
