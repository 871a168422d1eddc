/*
 * Superclass for activities, as FeedbackActivity shows by extending it. It forwards touch dispatch
 * and the create, start, stop and destroy callbacks to the activity helper from UiBridge.impl. It
 * also offers helpers that finish the activity and that set its orientation from ScreenUtils. Many
 * methods are declared native and are bound by the static initializer when the class loads.
 */
package cn.zenrevik.kwmusiccar.ui;

import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.MotionEvent;

import androidx.appcompat.app.AppCompatActivity;

import app.callbacks.ActivityCallbacks;
import app.callbacks.TouchInterceptor;
import app.ui.facade.AppShell;
import app.ui.facade.UiBridge;

import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.kwmusiccar.ui.fragment.GuardedCalls;

import tian0.hidden.Hidden0;
import tian0.tan;

public class BaseActivity extends AppCompatActivity {
    private static final short[] short_ = null;

    private Rect rect;

    // Binds the native implementations of this class
    static {
        tan.registerNativesForClass(2, BaseActivity.class);
        Hidden0.special_clinit_2_00(BaseActivity.class);
    }

    /**
     * Each instance allocates its own Rect and writes one text, returned by GuardedCalls.decode,
     * to standard output.
     */
    public BaseActivity() {
        super();
        rect = new Rect();
        String text = GuardedCalls.decode("q7x6BUgAcDwK7X");
        System.out.println(text);
    }

    public static native Boolean p(BaseActivity activity, MotionEvent event, MotionEvent otherEvent);

    static native boolean access$2000(BaseActivity activity, MotionEvent event);

    private native void r(MotionEvent event);

    private native Boolean s(MotionEvent event, MotionEvent otherEvent);

    public static native void _۟۟۟ۧۢ(Object first, Object second);

    public static native boolean _۟ۡۡۨۢ();

    public static native Boolean _۟ۡۦۣۧ(Object first, Object second, Object third);

    public static native ActivityCallbacks _۟ۢۢۨ۟(Object first);

    public static native boolean _۟ۢۧۧۥ(Object first, Object second, Object third, Object fourth);

    public static native void _۟ۥۣۣ۠(Object first, int value);

    public static native short[] _۟ۥۣۧۢ();

    public static native boolean _۟ۦۧۦۡ(Object first, Object second);

    public static native void _۟ۦۣۨۥ(Object first);

    public static native void _۠۟۠ۢ(Object first, Object second);

    public static native TouchInterceptor _ۢۡۥ۟(Object first);

    public static native void _ۣۤۤۧ(Object first, Object second);

    public static native void _ۤۤۨۧ(Object first, Object second);

    public static native boolean _ۤۨۤۧ();

    public static native void ۥ۟۠ۢ(Object first, Object second);

    public static native Rect ۥۥ۠ۢ(Object first);

    public static native void ۦۣۡ۠(Object first);

    public static native void ۦۧۨۧ(Object first);

    public static native AppShell _ۨۡۦۡ();

    /**
     * Touch events go through the shell's activity hook, which hands them back to the normal
     * dispatch unless it intercepts them.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return UiBridge.impl.activityHelper().dispatchTouchEvent(this, event, e -> super.dispatchTouchEvent(e));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The helper is called after super.onCreate, so it receives an activity the framework has
        // already created; onStart follows the same order.
        UiBridge.impl.activityHelper().onCreate(this, savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Teardown reverses the order: the helper is notified before super.onDestroy, and in
        // onStop before super.onStop, so it still sees a live activity.
        UiBridge.impl.activityHelper().onDestroy(this);
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    protected void onStart() {
        super.onStart();
        UiBridge.impl.activityHelper().onStart(this);
    }

    @Override
    protected void onStop() {
        UiBridge.impl.activityHelper().onStop(this);
        super.onStop();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    public native void t();

    /**
     * Ends the activity through finish(); the framework then runs onStop and onDestroy, which
     * notify the helper.
     */
    public void close() {
        finish();
    }

    /**
     * Follows the sensor while automatic rotation is on, else keeps the current orientation.
     */
    public void refreshScreenOrientation() {
        // For example, with auto-rotation off and portrait mode set, the screen is locked to
        // SCREEN_ORIENTATION_PORTRAIT; with auto-rotation on, UNSPECIFIED leaves the choice to the
        // system.
        if (ScreenUtils.isScreenSwitchEnabled()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            setRequestedOrientation(ScreenUtils.isPortraitMode()
                    ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

}
