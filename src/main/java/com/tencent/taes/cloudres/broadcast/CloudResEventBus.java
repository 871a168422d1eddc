/*
 * Relays config and resource change notices inside the app through LocalBroadcastManager. A notify
 * method packs a list of names into an intent with one of four actions; the one receiver,
 * registered by init, reads the names back and, inside a Runnable passed to
 * ThreadUtils.runOnBackThread, calls every registered listener once per name. init must have run
 * before a notice is sent, otherwise this bus's receiver never sees it.
 */
package com.tencent.taes.cloudres.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.tencent.taes.cloudres.log.LogUtils;
import com.tencent.taes.cloudres.tools.ApplicationHelper;
import com.tencent.taes.cloudres.tools.GsonUtils;
import com.tencent.taes.cloudres.tools.ThreadUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 云控发送消息
 */
public class CloudResEventBus {

    /**
     * Each action marks one kind of notice; init filters on all four and the receiver's switch
     * maps each to its dispatch method.
     */
    public static final String ACTION_CONFIG_DELETE = "CLOUD_RES_CONFIG_DELETE";
    public static final String ACTION_CONFIG_UPGRADE = "CLOUD_RES_CONFIG_UPGRADE";
    public static final String ACTION_RES_DELETE = "CLOUD_RES_RES_DELETE";
    public static final String ACTION_RES_UPGRADE = "CLOUD_RES_RES_UPGRADE";
    public static final String KEY_FILE_NAMES = "filenames";

    private static final String TAG = "CloudResEventBus";

    /**
     * Holder idiom: sInstance is built when getInstance first touches LazyHolder, and class
     * initialization makes that happen once even with concurrent callers.
     */
    private static class LazyHolder{
        private static final CloudResEventBus sInstance = new CloudResEventBus();
    }

    private CloudResEventBus() {
    }

    public static CloudResEventBus getInstance(){
        return CloudResEventBus.LazyHolder.sInstance;
    }

    /**
     * Each dispatch loop iterates a snapshot, so listeners added or removed during a callback
     * cause no ConcurrentModificationException and affect only later dispatches.
     */
    private List<OnCloudResUpgradeListener> mListeners = new CopyOnWriteArrayList<>();

    private BroadcastReceiver receiver = new BroadcastReceiver(){

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            final List<String> names = intent.getStringArrayListExtra(KEY_FILE_NAMES);
            // An intent missing its action or its names extra is logged and dropped without
            // calling any listener.
            if (action == null || names == null) {
                LogUtils.d(TAG, "onReceive action = " +action+" names = "+ names + ", return");
                return;
            }
            // action and names are final locals so this Runnable can capture them.
            ThreadUtils.runOnBackThread(new Runnable() {
                @Override
                public void run() {
                    LogUtils.d(TAG, "onReceive action = " +action+" names = "+ GsonUtils.toJson(names));
                    // A String switch compares with equals; an action outside the four constants
                    // hits default and calls no one.
                    switch (action) {
                        case ACTION_RES_DELETE:
                            dispatchResDelete(names);
                            break;
                        case ACTION_RES_UPGRADE:
                            dispatchResUpgrade(names);
                            break;
                        case ACTION_CONFIG_DELETE:
                            dispatchConfigDelete(names);
                            break;
                        case ACTION_CONFIG_UPGRADE:
                            dispatchConfigUpgrade(names);
                            break;
                        default:
                            break;
                    }
                }
            });

        }
    };

    /**
     * Names form the outer loop and listeners the inner: for names [a, b] and listeners L1, L2 the
     * calls run L1(a), L2(a), L1(b), L2(b). The other three dispatch methods use the same order.
     */
    private void dispatchConfigDelete(List<String> names) {
        for (String name : names) {
            for (OnCloudResUpgradeListener listener : mListeners) {
                listener.onConfigDelete(name);
            }
        }
    }

    private void dispatchConfigUpgrade(List<String> names) {
        for (String name : names) {
            for (OnCloudResUpgradeListener listener : mListeners) {
                listener.onConfigUpgrade(name);
            }
        }
    }

    private void dispatchResDelete(List<String> names) {
        for (String name : names) {
            for (OnCloudResUpgradeListener listener : mListeners) {
                listener.onResDelete(name);
            }
        }
    }

    private void dispatchResUpgrade(List<String> names) {
        for (String name : names) {
            for (OnCloudResUpgradeListener listener : mListeners) {
                listener.onResUpgrade(name);
            }
        }
    }

    /**
     * Registers the shared receiver for all four actions on the application context's
     * LocalBroadcastManager.
     */
    public void init() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_CONFIG_DELETE);
        filter.addAction(ACTION_CONFIG_UPGRADE);
        filter.addAction(ACTION_RES_DELETE);
        filter.addAction(ACTION_RES_UPGRADE);
        LocalBroadcastManager.getInstance(ApplicationHelper.getContext()).registerReceiver(receiver, filter);
    }

    /**
     * Null or empty lists send nothing. The names are copied into a new ArrayList, the type
     * putStringArrayListExtra needs; the other notify methods work the same way.
     */
    public void notifyConfigDelete(List<String> names) {
        if (names != null && names.size() > 0) {
            Intent intent = new Intent(ACTION_CONFIG_DELETE);
            intent.putStringArrayListExtra(KEY_FILE_NAMES, new ArrayList<>(names));
            sendBroadcast(intent);
        }
    }

    public void notifyConfigUpgrade(List<String> names) {
        if (names != null && names.size() > 0) {
            Intent intent = new Intent(ACTION_CONFIG_UPGRADE);
            intent.putStringArrayListExtra(KEY_FILE_NAMES, new ArrayList<>(names));
            sendBroadcast(intent);
        }
    }

    public void notifyResDelete(List<String> names) {
        if (names != null && names.size() > 0) {
            Intent intent = new Intent(ACTION_RES_DELETE);
            intent.putStringArrayListExtra(KEY_FILE_NAMES, new ArrayList<>(names));
            sendBroadcast(intent);
        }
    }

    public void notifyResUpgrade(List<String> names) {
        if (names != null && names.size() > 0) {
            Intent intent = new Intent(ACTION_RES_UPGRADE);
            intent.putStringArrayListExtra(KEY_FILE_NAMES, new ArrayList<>(names));
            sendBroadcast(intent);
        }
    }

    /**
     * Membership is checked with equals, so a listener already present is not added twice and gets
     * one call per name.
     */
    public void registerListener(OnCloudResUpgradeListener listener) {
        if (mListeners.contains(listener)) {
            return;
        }
        mListeners.add(listener);
    }

    public void unregisterListener(OnCloudResUpgradeListener listener) {
        if (mListeners.contains(listener)) {
            mListeners.remove(listener);
        }
    }

    /**
     * Logs the action and names, then hands the intent to LocalBroadcastManager, which delivers
     * only to receivers in this process.
     */
    private void sendBroadcast(Intent intent) {
        LogUtils.d(TAG, "sendBroadcast, action = " + intent.getAction() + " data = " + intent.getStringArrayListExtra(KEY_FILE_NAMES));
        LocalBroadcastManager.getInstance(ApplicationHelper.getContext()).sendBroadcast(intent);
    }

    public interface OnCloudResUpgradeListener {
        void onResUpgrade(String resName);

        void onResDelete(String resName);

        void onConfigUpgrade(String configName);

        void onConfigDelete(String configName);
    }

}
