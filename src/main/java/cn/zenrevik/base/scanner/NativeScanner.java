/*
 * Java face of a scanner whose methods are all native and come from a shared library loaded once,
 * when the class is first initialized.
 */
package cn.zenrevik.base.scanner;

import android.os.Build;
import android.util.Log;

import cn.zenrevik.base.natives.NativeLibLoadHelper;

import java.util.List;

public class NativeScanner {

    /**
     * Set only when one of the System.loadLibrary calls succeeds.
     */
    private static volatile boolean loaded = false;

    static {
        // On armeabi-v7a devices the V7 library is tried first; on other ABIs, or when that load
        // throws, the generic library is tried, and if that also throws the name is passed to
        // NativeLibLoadHelper.load.
        if (Build.CPU_ABI.equals("armeabi-v7a")) {
            try {
                System.loadLibrary("kwframeV7");
                loaded = true;
            } catch (Throwable e) {
                Log.e("NativeScanner", "e:" + e);
            }
        }
        if (!loaded) {
            try {
                System.loadLibrary("kwframe");
                loaded = true;
            } catch (Throwable e) {
                Log.e("NativeScanner", "e:" + e);
                NativeLibLoadHelper.load("kwframe");
            }
        }
    }

    public native boolean start(List paths, ScanFilter filter);

    public native boolean stop();

    public native boolean isScanning();

    public native void addObserver(ScanListener observer);

    public native void removeObserver();


    public native long getDirSize(String path, boolean containSub);
}
