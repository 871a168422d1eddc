package app.runtime.util;

import android.app.Activity;

import app.playback3.ActivityTracker;

import cn.zenrevik.kwmusiccar.ui.WelcomeActivity;

/**
 * The launch ad page as the auto play asks for it: WelcomeActivity shows the splash ad, and auto
 * play waits while that page is in front.
 */
public final class AdPageManager {
    public static final AdPageManager INSTANCE = new AdPageManager();

    private AdPageManager() {
    }

    /**
     * The page now in front (none at all when no activity is open, e.g. a start from boot).
     */
    public AdPage getCurrent() {
        return new AdPage(ActivityTracker.getInstance().getTopActivity());
    }

    public static final class AdPage {
        private final Activity activity;

        AdPage(Activity activity) {
            this.activity = activity;
        }

        /**
         * The ad is over once the page in front is no longer the launch page that shows it.
         */
        public boolean isAdStopped() {
            return !(activity instanceof WelcomeActivity);
        }
    }
}
