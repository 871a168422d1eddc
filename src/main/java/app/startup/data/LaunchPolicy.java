/*
 * Tells startup whether playback resumes from the last position, asking the App instance and
 * answering true when there is none.
 */
package app.startup.data;

import cn.zenrevik.application.App;

public class LaunchPolicy {
    public static boolean shouldPlayFromLastPosition() {
        App app = App.getInstance();
        if (app != null) {
            return app.playFromLastPositionWhenLaunch();
        }
        return true; // Default value if app is null
    }
}
