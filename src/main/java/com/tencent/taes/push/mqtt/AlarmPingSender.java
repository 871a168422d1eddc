/*
 * Drives MQTT keep-alive pings through AlarmManager. init stores the comms object and creates the
 * receiver, and start and stop post registerAlarm and unregisterAlarm to one handler, so they run
 * in posting order off the caller's thread. registerAlarm listens for a broadcast action unique to
 * the client id and arms an exact wake-up alarm at the keep-alive interval. When the alarm fires,
 * the receiver hands PingTask to a small executor, which asks comms to check for activity and
 * reports through pingCallback; schedule re-arms the same PendingIntent for later pings.
 */
package com.tencent.taes.push.mqtt;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.WorkerThread;

import com.tencent.taes.push.PushLog;
import com.tencent.taes.push.server.PushService;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttPingSender;
import org.eclipse.paho.client.mqttv3.internal.ClientComms;

/**
 * Default ping sender implementation on Android. It is based on AlarmManager.
 * <p>
 * <p>This class implements the {@link MqttPingSender} interface allowing applications to send
 * ping packet to server every keep alive interval.
 * </p>
 */
public class AlarmPingSender implements MqttPingSender {
    private ClientComms comms;
    private PushService pushService;
    private BroadcastReceiver alarmReceiver;
    private PendingIntent pingIntent;
    /**
     * Logging samplers: successCount logs every third successful ping, and unregisterCount logs
     * every fifth unregister.
     */
    private int successCount = 0;
    private int unregisterCount = 0;
    /**
     * Set only at the end of registerAlarm, so unregisterAlarm cancels and unregisters only after
     * a registration.
     */
    private volatile boolean alarmScheduled = false;

    private Runnable pingTask = new PingTask();
    private AlarmManager alarmManager;
    /**
     * One core thread, up to three threads, a queue of three and 10 s idle time: with three pings
     * running and three waiting, a further alarm's task is logged and dropped instead of piling
     * up.
     */
    private final ExecutorService executor = new ThreadPoolExecutor(1, 3, 10, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>(3), new RejectedExecutionHandler() {

        @Override
        public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
            PushLog.i("AlarmPingSender ", "new task: " + r + "  被放弃了");
        }

    });
    private Handler handler = new WorkerHandler("AlarmPingSender ");

    private IMqttActionListener pingCallback = new IMqttActionListener() {
        @Override
        public void onFailure(IMqttToken token, Throwable cause) {
            PushLog.i("AlarmPingSender ", " Failure." + System.currentTimeMillis() + " client=" + token.getClient()
                    + " commsclient=" + comms.getClient() + " comms=" + comms
                    + " index=" + comms.getNetworkModuleIndex()
                    + " url=" + comms.getNetworkModules()[comms.getNetworkModuleIndex()].getServerURI());
        }

        @Override
        public void onSuccess(IMqttToken token) {
            successCount++;
            if (successCount % 3 == 0) {
                successCount = 0;
                PushLog.i("AlarmPingSender ", " Success" + System.currentTimeMillis() + " client=" + token.getClient()
                        + " commsclient=" + comms.getClient() + " comms=" + comms
                        + " index=" + comms.getNetworkModuleIndex()
                        + " url=" + comms.getNetworkModules()[comms.getNetworkModuleIndex()].getServerURI());
            }
        }
    };

    /**
     * Requires the service because it supplies AlarmManager and registers the receiver.
     */
    public AlarmPingSender(PushService service) {
        if (service == null) {
            throw new IllegalArgumentException("Neither service nor client can be null.");
        }
        this.pushService = service;
        this.alarmManager = (AlarmManager) pushService.getSystemService(Context.ALARM_SERVICE);
    }

    @Override
    public void init(ClientComms comms) {
        this.comms = comms;
        this.alarmReceiver = new AlarmReceiver();
    }

    @Override
    @WorkerThread
    public void schedule(long delayInMilliseconds) {
        // RTC_WAKEUP takes wall-clock time, so the delay is added to currentTimeMillis: a 60000 ms
        // keep-alive sets the alarm one minute from now.
        long nextAlarmInMilliseconds = System.currentTimeMillis()
                + delayInMilliseconds;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // In SDK 23 and above, dosing will prevent setExact, setExactAndAllowWhileIdle will force
            // the device to run this task whilst dosing.
            alarmManager
                    .setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, nextAlarmInMilliseconds,
                            pingIntent);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // setExact keeps the ping on time on KitKat and later, where plain set may be batched
            // and delayed.
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, nextAlarmInMilliseconds, pingIntent);
        } else {
            // Before KitKat, set is already exact.
            alarmManager.set(AlarmManager.RTC_WAKEUP, nextAlarmInMilliseconds, pingIntent);
        }
    }

    @Override
    public void start() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                registerAlarm();
            }
        });
    }

    @Override
    public void stop() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                unregisterAlarm();
            }
        });

    }

    @WorkerThread
    private void unregisterAlarm() {
        unregisterCount++;
        if (unregisterCount % 5 == 0) {
            unregisterCount = 0;
            PushLog.i("AlarmPingSender ",
                    "Unregister alarmreceiver to MqttService" + " client=" + comms.getClient()
                            + " comms=" + comms
                            + " state" + comms.b()
                            + " netmoduleIndex=" + comms.getNetworkModuleIndex()
                            + " serveruri=" + comms.getNetworkModules()[comms.getNetworkModuleIndex()].getServerURI());
        }

        // The guard stops a stop without a prior start, or a repeated stop, from cancelling and
        // unregistering twice; unregisterReceiver throws IllegalArgumentException for a receiver
        // it does not know, and that is only logged.
        if (alarmScheduled) {
            if (pingIntent != null) {
                alarmManager.cancel(pingIntent);
            }
            alarmScheduled = false;
            try {
                pushService.unregisterReceiver(alarmReceiver);
            } catch (final IllegalArgumentException e) {
                //Ignore unregister errors.
                PushLog.e("AlarmPingSender ", "unregisterReceiver", e);
            }
        }
    }

    @WorkerThread
    private void registerAlarm() {
        // The action carries the client id, so each MQTT client gets its own broadcast, receiver
        // and PendingIntent.
        String action = "MqttService.pingSender." + comms.getClient().getClientId();
        pushService.registerReceiver(alarmReceiver, new IntentFilter(action));
        Intent intent = new Intent(action);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.addFlags(16777216);
        }
        // Request code 0 with FLAG_UPDATE_CURRENT reuses the PendingIntent for this action, so a
        // repeat registration replaces the alarm target rather than adding one; it must exist
        // before schedule, which uses it.
        pingIntent = PendingIntent.getBroadcast(pushService, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        // Arms the first alarm one keep-alive interval out before marking the alarm as scheduled.
        schedule(comms.getKeepAlive());
        alarmScheduled = true;
    }

    class AlarmReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The ping runs on the executor rather than in onReceive, which runs on the main
            // thread.
            executor.execute(pingTask);
        }
    }


    /**
     * Lets the client comms check for activity, which sends a ping to the server when needed.
     */

    private class PingTask implements Runnable {

        @Override
        public void run() {
            // comms is null until init is called; until then the task only logs.
            if (comms != null) {
                comms.checkForActivity(pingCallback);
            } else {
                PushLog.i("AlarmPingSender ", "comms is null ,please call AlarmPingSender#init");

            }
        }
    }
}
