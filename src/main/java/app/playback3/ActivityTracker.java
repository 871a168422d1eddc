package app.playback3;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import app.network.NetworkStateUtil;
import cn.zenrevik.kwmusiccar.ui.MainActivity;

/**
 * Follows the activities of this process: which are alive, which is on top, and whether the app is
 * in the foreground. Registered once by the application through init.
 */
public class ActivityTracker implements Application.ActivityLifecycleCallbacks {

    private static final ActivityTracker INSTANCE = new ActivityTracker();

    private Application application;
    private final List<WeakReference<Activity>> activities = new ArrayList<>();
    private final List<ActivityLifecycleListener> listeners = new CopyOnWriteArrayList<>();
    private int startedCount = 0;

    public static ActivityTracker getInstance() {
        return INSTANCE;
    }

    public void init(Application app) {
        if (application != null) {
            return;
        }
        application = app;
        app.registerActivityLifecycleCallbacks(this);
    }

    public void addLifecycleListener(ActivityLifecycleListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * The most recently created activity that is still alive.
     */
    @Nullable
    public synchronized Activity getTopActivity() {
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity activity = activities.get(i).get();
            if (activity != null && !activity.isFinishing()) {
                return activity;
            }
        }
        return null;
    }

    @Nullable
    public Activity getCurrentActivity() {
        return getTopActivity();
    }

    public void withCurrentActivity(Consumer<Activity> action) {
        Activity activity = getTopActivity();
        if (activity != null) {
            action.accept(activity);
        }
    }

    public synchronized int getActivityCount() {
        int count = 0;
        for (WeakReference<Activity> ref : activities) {
            if (ref.get() != null) {
                count++;
            }
        }
        return count;
    }

    public boolean isForeground() {
        return startedCount > 0;
    }

    public boolean isAppForeground() {
        return isForeground();
    }

    public boolean isNetworkAvailable() {
        return NetworkStateUtil.getInstance().isAvailable();
    }

    /**
     * Brings the existing main screen back on top, or starts it.
     */
    public void bringMainActivityToFront() {
        if (application == null) {
            return;
        }
        Intent intent = new Intent(application, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        application.startActivity(intent);
    }

    private void dispatch(Activity activity, Lifecycle.Event event) {
        for (ActivityLifecycleListener listener : listeners) {
            listener.onActivityLifecycleEvent(activity, event);
        }
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        synchronized (this) {
            activities.add(new WeakReference<>(activity));
        }
        dispatch(activity, Lifecycle.Event.ON_CREATE);
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        startedCount++;
        dispatch(activity, Lifecycle.Event.ON_START);
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        dispatch(activity, Lifecycle.Event.ON_RESUME);
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
        dispatch(activity, Lifecycle.Event.ON_PAUSE);
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
        if (startedCount > 0) {
            startedCount--;
        }
        dispatch(activity, Lifecycle.Event.ON_STOP);
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        synchronized (this) {
            for (int i = activities.size() - 1; i >= 0; i--) {
                Activity item = activities.get(i).get();
                if (item == null || item == activity) {
                    activities.remove(i);
                }
            }
        }
        dispatch(activity, Lifecycle.Event.ON_DESTROY);
    }

    /**
     * Told of every lifecycle step of every activity.
     */
    public interface ActivityLifecycleListener {
        void onActivityLifecycleEvent(Activity activity, Lifecycle.Event event);
    }
}
