/*
 * On Android 9 and later, gives a process's WebView its own data directory suffix and probes that
 * directory's lock file. handleWebViewDir picks the suffix, then tryLockOrRecreateFile deletes a
 * lock file it cannot lock, and createFileIfNeeded recreates it. applyDebugSetting switches
 * WebView remote debugging from a stored preference.
 */
package app.playback3;

import android.content.Context;
import android.os.Build;
import android.os.SystemClock;
import android.util.Log;
import android.webkit.WebView;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;

import app.config2.PreferenceStore;

public class WebViewUtils {
    // Recreates the lock file only after it has been deleted.
    private static void createFileIfNeeded(File file, boolean deleted) {
        boolean created;
        Log.i("WebViewUtils", "createFile d " + deleted);
        if (deleted) {
            try {
                if (!file.exists()) {
                    created = file.createNewFile();
                    Log.i("WebViewUtils", "createFile s " + created);
                }
            } catch (Throwable e) {
                Log.e("WebViewUtils", "createFile error ", e);
            }
        }
    }

    public static void handleWebViewDir(Context context, String processName, boolean useDefaultDir) {
        String suffix;
        Log.i("WebViewUtils", "handleWebViewDir " + processName);
        // setDataDirectorySuffix exists only from API 28, so older versions do nothing here.
        if (Build.VERSION.SDK_INT >= 28) {
            try {
                long elapsedRealtime = SystemClock.elapsedRealtime();
                if (useDefaultDir) {
                    suffix = "";
                } else {
                    // Must run before the process creates any WebView; the data folder becomes
                    // "app_webview_" plus the suffix, which the lock path below mirrors.
                    WebView.setDataDirectorySuffix(processName);
                    suffix = "_" + processName;
                }
                tryLockOrRecreateFile(context, suffix);
                Log.i("WebViewUtils", "handleWebViewDir cost ms " + (SystemClock.elapsedRealtime() - elapsedRealtime));
            } catch (Throwable e) {
                Log.e("WebViewUtils", "handleWebViewDir error ", e);
            }
        }
    }

    // A WebView lock file that cannot be locked is deleted and recreated.
    private static void tryLockOrRecreateFile(Context context, String suffix) {
        // E.g. process "p1" gives dataDir/app_webview_p1/webview_data.lock.
        String lockPath = context.getDataDir().getAbsolutePath() + "/app_webview" + suffix + "/webview_data.lock";
        File file = new File(lockPath);
        boolean exists = file.exists();
        Log.i("WebViewUtils", "tryLockOrRecreateFile p : " + lockPath + " " + exists);
        if (exists) {
            try {
                FileLock tryLock = new RandomAccessFile(file, "rw").getChannel().tryLock();
                // tryLock returns null when another process holds the lock.
                if (tryLock == null) {
                    createFileIfNeeded(file, file.delete());
                    return;
                }
                // The lock was obtained, so it is released at once and the file is left in place.
                tryLock.close();
                Log.i("WebViewUtils", "tryLockOrRecreateFile tryLock.close");
            } catch (Throwable e) {
                Log.e("WebViewUtils", "tryLockOrRecreateFile error ", e);
                // The file is recreated only if an existing file was actually deleted.
                createFileIfNeeded(file, file.exists() ? file.delete() : false);
            }
        }
    }

    public static void applyDebugSetting() {
        // Off unless "web_debug" in "appconfig" is true.
        WebView.setWebContentsDebuggingEnabled(PreferenceStore.getBoolean("appconfig", "web_debug", false));
    }
}
