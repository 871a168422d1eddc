package cn.zenrevik.base.util;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;

/**
 * Puts an activity's window in full screen: the basic way hides the status bar, the immersive way
 * also hides the navigation bar until the user swipes it in.
 */
public class FullScreenHelper {
    private final Activity activity;

    public FullScreenHelper(Activity activity) {
        this.activity = activity;
    }

    public void setBasicFullScreen() {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public void setImmersiveFullScreen() {
        setBasicFullScreen();
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
}
