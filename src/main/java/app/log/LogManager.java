/*
 * Routes app logging to one of two LogListener printers, gates each level on a bit mask, and masks
 * sensitive text before logcat output. It also forwards warn, error and errorWithThrowable calls
 * to LogDispatcher's proxy. Every level method picks its printer the same way: the one passed to
 * setPrinter, unless that is the xlog printer and LogSwitch is off, in which case the logcat
 * printer is used. The level mask showLogType is shared state: setShowLogType sets and persists it
 * through MultiProcessPrefs, and the observer from registerShowTypeObserver reloads it when the
 * stored value changes.
 */
package app.log;

import android.app.Application;
import android.database.ContentObserver;
import android.net.Uri;
import android.util.Log;

import cn.zenrevik.application.App;
import cn.zenrevik.base.log.LogThread;
import cn.zenrevik.base.preference.PreferenceContentProvider;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.base.util.AppConfig;
import cn.zenrevik.open.log.SensitiveDataMasker;

import app.mask.DefaultMaskRules;
import app.prefs.MultiProcessPrefs;
import app.provider.PreferenceProviderUtils;

import java.io.PrintWriter;
import java.io.StringWriter;

public class LogManager {
    /**
     * Printer chosen through setPrinter. While it is null the level methods print nothing, because
     * isMarsActive then returns false and the null is kept; the dispatcher forwarding in warn and
     * error still happens.
     */
    private static LogListener printer;
    /**
     * Bit mask of enabled levels: info 1, warn 2, debug 4, verbose 8, error 16. The initial -1 has
     * every bit set, so all levels pass until a value is set or loaded.
     */
    private static int showLogType = -1;
    /**
     * Built during class initialization. It stays null unless AppConfig.isOtaDisabled() is true,
     * and while it is null mask() returns text unchanged and addDefaultMaskPattern has no effect.
     */
    private static SensitiveDataMasker masker = createMasker();

    public static void warn(String s, String s1) {
        LogListener printer1;
        if (isMarsActive()) {
            printer1 = LogManager.getDefaultPrinter();
        } else {
            printer1 = LogManager.printer;
        }

        // Bit 2 is the warn level; the dispatcher call below runs even when the level is off or no
        // printer is chosen.
        if (printer1 != null && LogManager.isLevelEnabled(2)) {
            printer1.warn(s, s1);
        }

        LogDispatcher.getProxy().warn(s, s1);
    }

    private static SensitiveDataMasker createMasker() {
        boolean otaDisabled = AppConfig.isOtaDisabled();
        Log.i("KwLog", "sensitiveDataMaskerEnable : " + otaDisabled);
        if (!otaDisabled) {
            return null;
        }
        SensitiveDataMasker masker = new SensitiveDataMasker();
        LogManager.addMaskRule(masker, DefaultMaskRules.instance.createRule());
        return masker;
    }

    public static void debug(String s, String s1) {
        LogListener printer1;
        if (isMarsActive()) {
            printer1 = LogManager.getDefaultPrinter();
        } else {
            printer1 = LogManager.printer;
        }

        // Bit 4 gates debug output, and unlike warn and error nothing is forwarded to the
        // dispatcher.
        if (printer1 != null && LogManager.isLevelEnabled(4)) {
            // Channel tags containing this marker get their debug messages printed at info level
            // instead.
            if (AppConfig.getChannelTag().contains("hongqi")) {
                printer1.info(s, s1);
            } else {
                printer1.debug(s, s1);
            }
        }
    }

    public static void error(String s, String s1) {
        LogListener printer1;
        if (isMarsActive()) {
            printer1 = LogManager.getDefaultPrinter();
        } else {
            printer1 = LogManager.printer;
        }

        // Bit 16 gates printing only; the dispatcher below receives the error whether or not it
        // was printed.
        if (printer1 == null) {
        } else {
            if (!LogManager.isLevelEnabled(16)) {
            } else {
                printer1.error(s, s1);
            }

        }

        LogDispatcher.getProxy().error(s, s1);
    }

    public static void errorWithThrowable(String s, String s1, Throwable throwable) {
        LogListener printer1;
        if (isMarsActive()) {
            printer1 = LogManager.getDefaultPrinter();
        } else {
            printer1 = LogManager.printer;
        }

        // Same error bit as error(); the throwable goes both to the chosen printer and to the
        // dispatcher.
        if (printer1 != null && LogManager.isLevelEnabled(16)) {
            printer1.error(s, s1, throwable);
        }

        LogDispatcher.getProxy().error(s, s1, throwable);
    }

    public static String getStackTraceString(Throwable throwable) {
        Throwable exception;
        if (throwable == null) {
            // A null throwable yields an empty string rather than the text null.
            return "";
        }
        StringWriter stringWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stringWriter);
        try {
            throwable.printStackTrace(printWriter);
        } catch (Throwable th) {
            // If printing the trace fails, the failure goes to logcat and whatever had been
            // written so far is still returned.
            exception = th;
            Log.e("KwLog", "getStackTraceString : ", exception);
        }
        return stringWriter.toString();
    }

    public static void info(String s, String s1) {
        LogListener printer1;
        if (isMarsActive()) {
            printer1 = LogManager.getDefaultPrinter();
        } else {
            printer1 = LogManager.printer;
        }

        if (printer1 == null) {
            return;
        }

        // Bit 1 is the info level; info calls are never sent to the dispatcher.
        if (!isLevelEnabled(1)) {
            return;
        }

        printer1.info(s, s1);
    }

    private static String mask(String s) {
        // Used for the logcat output of both printers; a missing masker or a null input returns
        // the input as is.
        if (masker != null && s != null) {
            return masker.maskInput(s);
        }
        return s;
    }

    public static String maskMiddle(String s) {
        // Masks under the same isOtaDisabled condition that creates the class masker, with the
        // same maskValue arguments addMaskPattern gives its regex rules; otherwise the value is
        // returned unchanged.
        if (AppConfig.isOtaDisabled() && s != null) {
            return SensitiveDataMasker.maskValue(s, 3, 4, '*', 2);
        }
        return s;
    }

    /**
     * Prints at error level without checking showLogType and without forwarding to the dispatcher.
     */
    public static void logKuwoException(Throwable throwable) {
        LogListener printer1;
        if (isMarsActive()) {
            printer1 = LogManager.getDefaultPrinter();
        } else {
            printer1 = LogManager.printer;
        }

        if (printer1 == null) {
            return;
        }

        printer1.error("KwLog", "AppException", throwable);
    }

    public static void registerShowTypeObserver() {
        Application context = App.getApplication();
        Log.i("KwLog", "register context: " + context);
        // Without an application context no observer is registered and showLogType keeps its
        // current value.
        if (context != null) {
            // Observes the preference provider's URI for key_show_type under URL_SETTING, so
            // changes notified for that key run onChange on the main handler.
            Uri observedUri = Uri.withAppendedPath(PreferenceContentProvider.getContentUri(context), "URL_SETTING/key_show_type");
            Log.i("KwLog", "register uri: " + observedUri);
            PreferenceProviderUtils.INSTANCE.registerObserver(observedUri, false, new ContentObserver(App.getMainHandler()) {
                @Override
                public void onChange(boolean z, Uri uri) {
                    super.onChange(z, uri);
                    // Re-reads the same section and key that setShowLogType writes; the default 31
                    // sets bits 1 through 16, enabling all five levels when nothing is stored.
                    LogManager.showLogType = MultiProcessPrefs.getIntValue("section_kuwo_log", "key_show_type", 31);
                    Log.i("KwLog", "onChange showLogType : " + LogManager.showLogType);
                }
            });
        }
    }

    public static void setShowLogType(final int i) {
        // The in-memory mask changes at once, so this process filters with it immediately;
        // persisting it happens later on a pool thread.
        LogManager.showLogType = i;
        KwThreadPool.runThread(KwThreadPool.JobType.IMMEDIATELY, new Runnable() {
            public void run() {
                try {
                    MultiProcessPrefs.setIntValue("section_kuwo_log", "key_show_type", i, true);
                    Log.i("KwLog", "ShowType\uFF1A" + i + " success");
                } catch (Exception e) {
                    // A failed write is logged through error(), which is itself filtered by the
                    // new mask.
                    LogManager.error("KwLog", " m:setShowLogType " + e.getMessage());
                }
            }
        });
    }

    public static int getShowLogType() {
        return showLogType;
    }

    private static boolean isLevelEnabled(int i) {
        // Every bit of i must be set in showLogType. Example: with showLogType 5 (info and debug),
        // isLevelEnabled(4) gives 5 & 4 = 4, true, while isLevelEnabled(2) gives 0, false.
        return (i & showLogType) == i;
    }

    public static LogListener getMarsPrinter() {
        return marsPrinter;
    }

    // True when the xlog printer is selected but xlog output is switched off
    public static boolean isMarsActive() {
        // A true result makes every level method use the default printer in place of the xlog one;
        // any other printer, including null, yields false.
        if (printer != marsPrinter || LogSwitch.instance.isEnabled()) {
            return false;
        }
        return true;
    }

    public static LogListener getDefaultPrinter() {
        return defaultPrinter;
    }

    public static void setPrinter(LogListener printer) {
        LogManager.printer = printer;
    }

    public static void verbose(String s, String s1) {
        LogListener printer1;
        if (isMarsActive()) {
            printer1 = LogManager.getDefaultPrinter();
        } else {
            printer1 = LogManager.printer;
        }
        if (printer1 != null && LogManager.isLevelEnabled(8)) {
            printer1.verbose(s, s1);
        }

    }

    public static void setTag(String s) {
        // Only the currently chosen printer and the dispatcher receive the tag; the built-in
        // printers keep just the first tag they get.
        if (printer != null) {
            printer.setTag(s);
        }
        LogDispatcher.getProxy().setTag(s);
    }

    public static void addMaskRule(SensitiveDataMasker sensitiveDataMasker, SensitiveDataMasker.MaskRule maskRule) {
        // A null masker or rule is skipped without error.
        if (sensitiveDataMasker == null || maskRule == null) {
            return;
        }
        sensitiveDataMasker.addRule(maskRule);
    }

    public static void addMaskPattern(SensitiveDataMasker sensitiveDataMasker, String name, String pattern) {
        // Only a null masker or pattern is skipped; a null name is passed through.
        if (sensitiveDataMasker == null || pattern == null) {
            return;
        }
        sensitiveDataMasker.addRegexRule(name, pattern, 3, 4, '*', 2);
    }

    public static void addDefaultMaskPattern(String name, String pattern) {
        // Adds to the class masker, so it has no effect when that masker was not created.
        addMaskPattern(masker, name, pattern);
    }

    public static void logThrowable(String s, Throwable throwable) {
        // Logs the throwable with an empty message along the errorWithThrowable path, including
        // dispatcher forwarding.
        errorWithThrowable(s, "", throwable);
    }

    // Logcat printer; long debug messages are split into 3000-char chunks
    private static final LogListener defaultPrinter = new LogListener() {
        private String tag;

        {
            // Initial tag; setTag replaces it only while it still equals this value, so the first
            // setTag call wins.
            tag = "DemoPlayer";
        }

        @Override
        public void setTag(String s) {
            if ("DemoPlayer".equals(tag)) {
                tag = s;
            }
        }

        @Override
        public void debug(String s, String s1) {
            String s3;
            int i2;
            // For a 7000-char message, tags "s 0", "s 1" and "s 2" carry chars 0-2999, 3000-5999
            // and 6000-6999. A null message is printed as a single line.
            if (s1 != null && s1.length() > 3000) {
                i2 = 0;
                while (i2 < s1.length()) {
                    if (i2 + 3000 < s1.length()) {
                        Log.d(s + " " + i2 / 3000, "[" + this.tag + "] " + LogManager.mask(s1.substring(i2, i2 + 3000)));
                    } else {
                        Log.d(s + " " + i2 / 3000, "[" + this.tag + "] " + LogManager.mask(s1.substring(i2)));
                    }
                    i2 += 3000;
                }
            } else {
                // Short messages have no space after the bracketed tag, unlike the chunk lines
                // above.
                Log.d(s, "[" + this.tag + "]" + LogManager.mask(s1));
            }
        }

        @Override
        public void error(String s, String s1) {
            // Each remaining level writes one unsplit, masked line to the matching logcat method.
            Log.e(s, "[" + this.tag + "]" + LogManager.mask(s1));
        }

        @Override
        public void info(String s, String s1) {
            Log.i(s, "[" + this.tag + "]" + LogManager.mask(s1));
        }

        @Override
        public void verbose(String s, String s1) {
            Log.v(s, "[" + this.tag + "]" + LogManager.mask(s1));
        }

        @Override
        public void warn(String s, String s1) {
            Log.w(s, "[" + this.tag + "]" + LogManager.mask(s1));
        }

        @Override
        public void error(String s, String s1, Throwable t0) {
            Log.e(s, "[" + this.tag + "]" + LogManager.mask(s1), t0);
        }
    };

    /**
     * Controls only the logcat mirroring inside the xlog printer; the default printer does not
     * read it. It starts false, so the xlog printer writes only to xlog.
     */
    public static boolean enabled = false;

    // Writes to xlog on the log thread and mirrors to logcat when enabled
    private static final LogListener marsPrinter = new LogListener() {
        private String tag;

        {
            tag = "DemoPlayer";
        }

        @Override
        public void setTag(String s) {
            if ("DemoPlayer".equals(tag)) {
                tag = s;
            }
        }

        public void debug(final String s, final String s1) {
            int i2;
            // Debug mirrors to logcat only inside this switch check, while the other levels below
            // mirror whenever enabled is true, even with the switch off.
            if (LogSwitch.instance.isEnabled()) {
                if (s1 != null && s1.length() > 3000) {
                    i2 = 0;
                    while (i2 < s1.length()) {
                        if (i2 + 3000 >= s1.length()) {
                            // The loop index is copied to a final local because the lambda may
                            // capture only effectively final values; the task slices the chunk
                            // when it runs.
                            final int finalI1 = i2;
                            // The xlog tasks receive the raw message; only the logcat copies are
                            // passed through mask.
                            runAsync(() -> logDebugLast(s, finalI1, s1));
                            if (LogManager.enabled) {
                                try {
                                    // Exceptions from building or printing the mirrored chunk are
                                    // swallowed, so the loop still queues the remaining chunks.
                                    Log.d(s + " " + i2 / 3000, "[" + tag + "] " + LogManager.mask(s1.substring(i2)));
                                } catch (Exception unused) {
                                }
                            }
                        } else {
                            final int finalI = i2;
                            runAsync(() -> logDebugChunk(s, finalI, s1));
                            if (LogManager.enabled) {
                                try {
                                    Log.d(s + " " + i2 / 3000, "[" + this.tag + "] " + LogManager.mask(s1.substring(i2, i2 + 3000)));
                                } catch (Exception ignored) {
                                }
                            }
                        }
                        i2 += 3000;
                    }
                } else {
                    runAsync(() -> logDebug(s, s1));
                    if (LogManager.enabled) {
                        Log.d(s, "[" + this.tag + "]" + LogManager.mask(s1));
                    }
                }
            }
        }

        @Override
        public void info(final String s, final String s1) {
            if (LogSwitch.instance.isEnabled()) {
                runAsync(() -> logInfo(s, s1));
            }
            if (LogManager.enabled) {
                Log.i(s, "[" + this.tag + "]" + LogManager.mask(s1));
            }
        }

        @Override
        public void error(final String s, final String s1) {
            if (LogSwitch.instance.isEnabled()) {
                runAsync(() -> logError(s, s1));
            }
            if (LogManager.enabled) {
                Log.e(s, "[" + this.tag + "]" + LogManager.mask(s1));
            }
        }

        @Override
        public void error(final String s, final String s1, Throwable throwable) {
            if (LogSwitch.instance.isEnabled()) {
                runAsync(() -> logErrorThrowable(s, s1, throwable));
            }
            if (LogManager.enabled) {
                // The stack trace is appended after a CRLF, in the same layout that
                // logErrorThrowable writes to xlog.
                Log.e(s, "[" + tag + "]" + LogManager.mask(s1) + "\r\n" + LogManager.getStackTraceString(throwable));
            }
        }

        @Override
        public void verbose(final String s, final String s1) {
            if (LogSwitch.instance.isEnabled()) {
                runAsync(() -> logVerbose(s, s1));
            }
            if (LogManager.enabled) {
                Log.v(s, "[" + tag + "]" + LogManager.mask(s1));
            }
        }

        @Override
        public void warn(final String s, final String s1) {
            if (LogSwitch.instance.isEnabled()) {
                runAsync(() -> logWarn(s, s1));
            }
            if (LogManager.enabled) {
                Log.w(s, "[" + tag + "]" + LogManager.mask(s1));
            }
        }

        private void logDebugChunk(String s, int i, String s1) {
            // Same 3000-char slicing and tag numbering as the logcat chunks, done on the log
            // thread.
            com.tencent.mars.xlog.Log.d(s + " " + i / 3000, "[" + tag + "] " + s1.substring(i, i + 3000));
        }

        private void logDebugLast(String s, int i, String s1) {
            com.tencent.mars.xlog.Log.d(s + " " + i / 3000, "[" + tag + "] " + s1.substring(i));
        }

        private void logDebug(String s, String s1) {
            com.tencent.mars.xlog.Log.d(s, "[" + tag + "]" + s1);
        }

        private void logError(String s, String s1) {
            com.tencent.mars.xlog.Log.e(s, "[" + tag + "]" + s1);
        }

        private void logErrorThrowable(String s, String s1, Throwable throwable) {
            com.tencent.mars.xlog.Log.e(s, "[" + tag + "]" + s1 + "\r\n" + LogManager.getStackTraceString(throwable));
        }

        private void logInfo(String s, String s1) {
            com.tencent.mars.xlog.Log.i(s, "[" + tag + "]" + s1);
        }

        private void logVerbose(String s, String s1) {
            com.tencent.mars.xlog.Log.v(s, "[" + tag + "]" + s1);
        }

        private void logWarn(String s, String s1) {
            com.tencent.mars.xlog.Log.w(s, "[" + tag + "]" + s1);
        }

        private void runAsync(Runnable runnable) {
            // All xlog writes run as tasks on LogThread.INSTANCE rather than on the caller's
            // thread, and each task reads tag when it runs.
            LogThread.INSTANCE.execute(runnable);
        }
    };
}
