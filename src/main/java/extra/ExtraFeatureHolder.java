package extra;

import android.app.Application;

/**
 * The features only the full app (not the SDK build) starts; AppDelegate hands it the application
 * in a non-SDK build. This tree is an SDK build (AppConfig.IsSdkBuild) and holds no such feature,
 * so only the application is kept.
 */
public final class ExtraFeatureHolder {
    public static final ExtraFeatureHolder instance = new ExtraFeatureHolder();

    private Application application;

    private ExtraFeatureHolder() {
    }

    public void init(Application application) {
        this.application = application;
    }
}
