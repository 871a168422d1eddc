package cn.zenrevik.kwmusiccar.ui;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.MotionEvent;

import androidx.appcompat.app.AppCompatActivity;

import app.callbacks.ActivityCallbacks;
import app.callbacks.TouchInterceptor;
import app.ui.facade.AppShell;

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

    @Override
    public native boolean dispatchTouchEvent(MotionEvent event);

    @Override
    protected native void onCreate(Bundle savedInstanceState);

    @Override
    protected native void onDestroy();

    @Override
    public native void onLowMemory();

    @Override
    protected native void onStart();

    @Override
    protected native void onStop();

    @Override
    public native void onTrimMemory(int level);

    public native void t();

}
