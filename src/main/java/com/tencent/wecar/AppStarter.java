package com.tencent.wecar;

import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONArray;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Starts the app's modules once: the startup config is an asset holding a JSON array of start
 * task class names (each a Runnable with a no-argument constructor), run in order on a start
 * thread.
 */
public class AppStarter {
    private static final String TAG = "AppStarter";
    private static volatile AppStarter instance;
    private boolean started = false;

    public static AppStarter getInstance() {
        if (instance == null) {
            synchronized (AppStarter.class) {
                if (instance == null) {
                    instance = new AppStarter();
                }
            }
        }
        return instance;
    }

    public synchronized void start(Application application, String startUpConfig) {
        if (started) {
            return;
        }
        started = true;
        if (TextUtils.isEmpty(startUpConfig)) {
            Log.i(TAG, "no start-up config, nothing to start");
            return;
        }
        new Thread(() -> runTasks(application, startUpConfig), "AppStarter").start();
    }

    private void runTasks(Application application, String startUpConfig) {
        JSONArray tasks;
        try (InputStream in = application.getAssets().open(startUpConfig)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            tasks = new JSONArray(out.toString("UTF-8"));
        } catch (Exception e) {
            Log.e(TAG, "cannot read start-up config " + startUpConfig, e);
            return;
        }
        for (int i = 0; i < tasks.length(); i++) {
            String className = tasks.optString(i);
            try {
                Object task = Class.forName(className).getDeclaredConstructor().newInstance();
                if (task instanceof Runnable) {
                    ((Runnable) task).run();
                }
            } catch (Throwable t) {
                Log.e(TAG, "start task " + className + " failed", t);
            }
        }
    }
}
