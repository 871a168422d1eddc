package com.tencent.wecar.skin.loader;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.res.Resources;

import com.tencent.wecar.skin.listener.ISkinUpdate;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the screens that follow the skin and tells them when it changes.
 */
public final class SkinManager {
    private static volatile SkinManager instance;
    private final CopyOnWriteArrayList<ISkinUpdate> observers = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<SkinChangeListener> skinChangeListeners = new CopyOnWriteArrayList<>();
    @SuppressLint("StaticFieldLeak")
    private Context context;

    public static SkinManager getInstance() {
        if (instance == null) {
            synchronized (SkinManager.class) {
                if (instance == null) {
                    instance = new SkinManager();
                }
            }
        }
        return instance;
    }

    public void attach(ISkinUpdate observer) {
        if (observer instanceof Context) {
            remember((Context) observer);
        }
        observers.addIfAbsent(observer);
    }

    public void detach(ISkinUpdate observer) {
        observers.remove(observer);
    }

    /**
     * A view that redraws itself with the resources of the new skin.
     */
    public interface SkinChangeListener {
        void onSkinChanged(Resources resources);
    }

    public void addSkinChangeListener(SkinChangeListener listener) {
        skinChangeListeners.addIfAbsent(listener);
    }

    public void removeSkinChangeListener(SkinChangeListener listener) {
        skinChangeListeners.remove(listener);
    }

    /**
     * The skin changed: every attached screen applies it again, and every listening view redraws.
     */
    public void notifySkinUpdate() {
        for (ISkinUpdate observer : observers) {
            observer.onThemeUpdate();
        }
        Context ctx = getContext();
        if (ctx == null) {
            return;
        }
        for (SkinChangeListener listener : skinChangeListeners) {
            listener.onSkinChanged(ctx.getResources());
        }
    }

    private synchronized void remember(Context ctx) {
        if (context == null) {
            Context app = ctx.getApplicationContext();
            context = app == null ? ctx : app;
        }
    }

    @SuppressLint("PrivateApi")
    public synchronized Context getContext() {
        if (context == null) {
            try {
                context = (Application) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
            } catch (Exception e) {
                return null;
            }
        }
        return context;
    }
}
