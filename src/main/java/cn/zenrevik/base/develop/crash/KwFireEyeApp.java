package cn.zenrevik.base.develop.crash;

import android.app.Application;

/**
 * The application the crash reporter and FireEye are handed: it wraps the app's own Application
 * (its context and resources), and activity and component callbacks registered on it go to the
 * wrapped application, which is the one that sees the activities.
 */
public class KwFireEyeApp extends Application {
    private final Application application;

    public KwFireEyeApp(Application application) {
        this.application = application;
        attachBaseContext(application);
    }

    @Override
    public void registerActivityLifecycleCallbacks(ActivityLifecycleCallbacks callback) {
        application.registerActivityLifecycleCallbacks(callback);
    }

    @Override
    public void unregisterActivityLifecycleCallbacks(ActivityLifecycleCallbacks callback) {
        application.unregisterActivityLifecycleCallbacks(callback);
    }

    @Override
    public void registerComponentCallbacks(android.content.ComponentCallbacks callback) {
        application.registerComponentCallbacks(callback);
    }

    @Override
    public void unregisterComponentCallbacks(android.content.ComponentCallbacks callback) {
        application.unregisterComponentCallbacks(callback);
    }
}
