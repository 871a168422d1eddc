package common;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The activities that registered themselves, from their onCreate to their onDestroy, held weakly
 * in the order they registered.
 */
public final class ActivityHolder {
    public static final ActivityHolder INSTANCE = new ActivityHolder();

    private final List<WeakReference<Activity>> activities = new ArrayList<>();

    private ActivityHolder() {
    }

    public synchronized void register(Activity activity) {
        activities.add(new WeakReference<>(activity));
    }

    /**
     * Drops the activity, and any entry whose activity is already gone.
     */
    public synchronized void unregister(Activity activity) {
        Iterator<WeakReference<Activity>> it = activities.iterator();
        while (it.hasNext()) {
            Activity held = it.next().get();
            if (held == null || held == activity) {
                it.remove();
            }
        }
    }

    /**
     * The most recently registered instance of the class that is still registered, or null.
     */
    public synchronized <T extends Activity> T findActivity(Class<T> clazz) {
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity held = activities.get(i).get();
            if (clazz.isInstance(held)) {
                return clazz.cast(held);
            }
        }
        return null;
    }

    /**
     * True when no instance of the class is registered any more.
     */
    public synchronized boolean isAllDestroyed(Class<? extends Activity> clazz) {
        return findActivity(clazz) == null;
    }
}
