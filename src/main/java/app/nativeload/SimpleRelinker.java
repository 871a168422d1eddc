/*
 * Loads a native library from a copy in the app's private "lib" directory. loadLibrary checks its
 * arguments, calls relink, and reports the outcome to an optional Callback. relink reinstalls the
 * file through the installer unless isUpToDate matches it against the checksums map, records the
 * file's SHA-256, then loads it through the platform. The map lives only in memory and starts
 * empty, so the first load of each library in a process always deletes and reinstalls it.
 */
package app.nativeload;

import android.content.Context;
import android.text.TextUtils;

import app.log.LogManager;

import cn.zenrevik.base.util.FileUtils;
import cn.zenrevik.base.util.StringUtils;

import com.getkeepsafe.relinker.MissingLibraryException;

import java.io.File;
import java.io.FilenameFilter;
import java.util.HashMap;

public class SimpleRelinker {
    /**
     * Maps the library name, as passed by the caller, to the checksum recorded after its last
     * relink.
     */
    private volatile HashMap<String, String> checksums;
    private LibraryInstaller installer;
    private LibraryPlatform platform;

    public static SimpleRelinker getInstance() {
        return InstanceHolder.instance;
    }

    private SimpleRelinker() {
        this.checksums = new HashMap();
        // The default installer delegates to ReLinker's ApkLibraryInstaller, which installs the
        // mapped file for one of the given ABIs into the destination.
        this.installer = (context, abis, libName, destination) -> new com.getkeepsafe.relinker.ApkLibraryInstaller()
                .installLibrary(context, abis, libName, destination, com.getkeepsafe.relinker.ReLinker.log(null));
        this.platform = new DefaultLibraryPlatform();
    }

    private static class InstanceHolder {
        private static final SimpleRelinker instance = new SimpleRelinker();
    }

    private File getLibraryFile(Context context, String library) {
        File dir = getLibDir(context);
        String libName = this.platform.getFileName(library);
        return new File(dir, libName);
    }

    private File getLibDir(Context context) {
        File dir = context.getDir("lib", Context.MODE_PRIVATE);
        return dir;
    }

    /**
     * Deletes each file in the lib directory whose name starts with the mapped name, e.g.
     * "libfoo.so" and any longer name with that prefix.
     */
    private void deleteOldCopies(Context context, final String library) {
        File dir = getLibDir(context);
        final String libName = this.platform.getFileName(library);
        File[] files = dir.listFiles(new FilenameFilter() {
            public boolean accept(File file, String s) {
                return s.startsWith(libName);
            }
        });
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }

    /**
     * A null context or empty name, a MissingLibraryException from install and an
     * UnsatisfiedLinkError from load are all logged and passed to onFailure. Other exceptions
     * propagate to the caller, and a null callback is allowed.
     */
    public void loadLibrary(Context context, String library, Callback callback) {
        try {
            if (context == null) {
                throw new IllegalArgumentException("Given context is null");
            } else if (TextUtils.isEmpty(library)) {
                throw new IllegalArgumentException("Given library is either null or empty");
            } else {
                this.relink(context, library);
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        } catch (UnsatisfiedLinkError ule) {
            LogManager.error("SimpleRelinker", " m:loadLibrary1 " + ule.getMessage());
            if (callback != null) {
                callback.onFailure(ule);
            }
        } catch (MissingLibraryException mle) {
            LogManager.error("SimpleRelinker", " m:loadLibrary2 " + mle.getMessage());
            if (callback != null) {
                callback.onFailure(mle);
            }
        } catch (IllegalArgumentException e) {
            LogManager.error("SimpleRelinker", " m:loadLibrary3 " + e.getMessage());
            if (callback != null) {
                callback.onFailure(e);
            }
        }
    }

    private void relink(Context context, String library) {
        File libFile = this.getLibraryFile(context, library);
        // Reinstalls when the file is missing, no checksum is recorded, or the recorded one
        // differs from the file's.
        if (!this.isUpToDate(libFile.getAbsolutePath(), library)) {
            this.deleteOldCopies(context, library);
            this.installer.install(context, this.platform.getAbis(),
                    this.platform.getFileName(library), libFile);
        }
        // The checksum is recorded only if the file exists after install, but loading is attempted
        // either way.
        if (FileUtils.safeExists(libFile)) {
            String checksum = FileUtils.getSha256(libFile.getAbsolutePath());
            checksums.put(library, checksum);
        }

        this.platform.load(libFile.getAbsolutePath());
    }

    /**
     * Returns false when the file is absent or either checksum is empty, which forces a reinstall.
     */
    private boolean isUpToDate(String absLibPath, String library) {
        if (FileUtils.fileExists(absLibPath)) {
            String newChecksum = FileUtils.getSha256(absLibPath);
            String oldChecksum = this.checksums.get(library);
            if (StringUtils.isNotEmpty(newChecksum) && StringUtils.isNotEmpty(oldChecksum)) {
                return newChecksum.equals(oldChecksum);
            }
        }
        return false;
    }

    public interface Callback {
        void onSuccess();

        void onFailure(Throwable error);
    }
}
