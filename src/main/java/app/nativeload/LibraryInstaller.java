package app.nativeload;

import android.content.Context;

import java.io.File;

/**
 * Installs the library file for one of the given ABIs into the destination file.
 */
public interface LibraryInstaller {

    /**
     * Gets the ABIs in preference order and the already-mapped file name, for example "libfoo.so".
     */
    void install(Context context, String[] abis, String mappedLibName, File destinationFile);
}
