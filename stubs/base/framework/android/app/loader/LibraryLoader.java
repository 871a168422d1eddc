// Stand-in for the car platform's base.framework.android.app.loader.LibraryLoader (part of the
// system image, not in any artifact): loads a native library with System.loadLibrary.
package base.framework.android.app.loader;

import android.util.Log;

public final class LibraryLoader {
    private static final String TAG = "LibraryLoader";

    private LibraryLoader() {
    }

    /** Returns 0 when lib<libName>.so was loaded, -1 when it could not be. */
    public static int load(String libName) {
        try {
            System.loadLibrary(libName);
            return 0;
        } catch (UnsatisfiedLinkError | SecurityException e) {
            Log.w(TAG, "cannot load " + libName, e);
            return -1;
        }
    }
}
