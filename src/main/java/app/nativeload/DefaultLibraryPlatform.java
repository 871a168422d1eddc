/*
 * Supplies default native-library hooks: it maps a name to a file name, lists the device ABIs and
 * loads a file via System.load.
 */
package app.nativeload;

import android.os.Build;
import android.text.TextUtils;

final class DefaultLibraryPlatform implements LibraryPlatform {
    DefaultLibraryPlatform() {
    }

    @Override
    public String getFileName(String library) {
        // Names already in "lib*.so" form pass through; others are mapped, e.g. "foo" becomes
        // "libfoo.so" on Android.
        String mappedLibName = library.startsWith("lib") && library.endsWith(".so") ? library : System.mapLibraryName(library);
        return mappedLibName;
    }

    @Override
    public String[] getAbis() {
        // SUPPORTED_ABIS is preferred; the legacy CPU_ABI fields are used only if it is empty.
        if(Build.SUPPORTED_ABIS.length > 0) {
            return Build.SUPPORTED_ABIS;
        } else if(!TextUtils.isEmpty(Build.CPU_ABI2)) {
            return new String[]{Build.CPU_ABI, Build.CPU_ABI2};
        } else {
            return new String[]{Build.CPU_ABI};
        }
    }

    @Override
    public void load(String libPath) {
        System.load(libPath);

    }
}
