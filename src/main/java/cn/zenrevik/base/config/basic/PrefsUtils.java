/*
 * Static helpers over one shared SharedPreferences file and one shared Editor. Getters and putters
 * open "<package name>_preferences" with the current mode whenever nothing is open, while init
 * opens a file named after the running process instead, so the file later calls touch depends on
 * whether init ran first. When a key holds another type, getters fall back through the other
 * stored types and convert the value; putters write through the shared editor with apply. flush
 * commits and drops both handles, so the next call reopens the package-named file.
 */
package cn.zenrevik.base.config.basic;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.List;

/**
 * Silences the lint warning about the boxing constructors new Long, new Integer and new Float used
 * in getString.
 */
@SuppressLint("UseValueOf")
public class PrefsUtils {

    /**
     * Shared by every method and caller in the process; null until init, a getter or a putter
     * opens it, and again after flush.
     */
    private static SharedPreferences prefs;

    /**
     * Created by init or the first putter and then reused, so all pending writes go through one
     * editor.
     */
    private static SharedPreferences.Editor editor;

    /**
     * Read by each getSharedPreferences call, so a change affects only files opened afterwards,
     * for example after flush.
     */
    public static int mode = Context.MODE_PRIVATE;

    /**
     * Opens the package-named file when nothing is open yet, as the other readers do.
     */
    public static int getInt(Context context, String key, int defValue) {
        int ret;
        if (prefs == null) {
            prefs = context.getSharedPreferences(context.getPackageName() + "_preferences", mode);
        }
        // SharedPreferences throws ClassCastException when the key holds another type; the
        // fallback then tries string, long, boolean and float in that order and converts the first
        // that reads.
        try {
            ret = prefs.getInt(key, defValue);
        } catch (ClassCastException e) {
            String theValue = "";
            boolean isString = false;
            long theLong = 0;
            boolean isLong = false;
            float theFloat = 0;
            boolean isFloat = false;
            boolean theBoolean = false;
            boolean isBoolean = false;
            // Kept when nothing reads or the string is not a number: "abc" returns defValue, "42"
            // returns 42.
            ret = defValue;
            try {
                theValue = prefs.getString(key, "");
                isString = true;
            } catch (ClassCastException e2) {
                try {
                    theLong = prefs.getLong(key, 0);
                    isLong = true;
                } catch (ClassCastException e3) {
                    try {
                        theBoolean = prefs.getBoolean(key, false);
                        isBoolean = true;
                    } catch (ClassCastException e4) {
                        try {
                            theFloat = prefs.getFloat(key, 0);
                            isFloat = true;
                        } catch (ClassCastException e5) {
                            // cannot cast it to a float, give up
                        }
                    }
                }
            }
            if (isString) {
                try {
                    ret = Integer.parseInt(theValue);
                } catch (NumberFormatException e2) {
                }
            } else if (isLong) {
                // Narrowing keeps the low 32 bits, so 5000000000L becomes 705032704.
                ret = (int) theLong;
            } else if (isBoolean) {
                ret = theBoolean ? 1 : 0;
            } else if (isFloat) {
                // Truncates toward zero, so 3.9f gives 3 and true gives 1 above.
                ret = (int) theFloat;
            }
        }
        return ret;
    }

    /**
     * Like getInt, this opens the package-named file when nothing is open yet.
     */
    public static long getLong(Context context, String key, long defValue) {
        long ret;
        if (prefs == null) {
            prefs = context.getSharedPreferences(context.getPackageName() + "_preferences", mode);
        }
        // Same fallback as getInt with int in place of long: string, int, boolean, then float.
        try {
            ret = prefs.getLong(key, defValue);
        } catch (ClassCastException e1) {
            String theValue = "";
            boolean isString = false;
            int theInt = 0;
            boolean isInt = false;
            float theFloat = 0;
            boolean isFloat = false;
            boolean theBoolean = false;
            boolean isBoolean = false;
            ret = defValue;
            try {
                theValue = prefs.getString(key, "");
                isString = true;
            } catch (ClassCastException e2) {
                try {
                    theInt = prefs.getInt(key, 0);
                    isInt = true;
                } catch (ClassCastException e3) {
                    try {
                        theBoolean = prefs.getBoolean(key, false);
                        isBoolean = true;
                    } catch (ClassCastException e4) {
                        try {
                            theFloat = prefs.getFloat(key, 0);
                            isFloat = true;
                        } catch (ClassCastException e5) {
                            // cannot cast it to a float, give up
                        }
                    }
                }
            }
            if (isString) {
                try {
                    ret = Long.parseLong(theValue);
                } catch (NumberFormatException e2) {
                }
            } else if (isInt) {
                ret = theInt;
            } else if (isBoolean) {
                ret = theBoolean ? 1 : 0;
            } else if (isFloat) {
                // Truncates toward zero, so -2.7f gives -2.
                ret = (long) theFloat;
            }
        }

        return ret;
    }

    /**
     * Returns the name of the running app process with this pid, or null when the list is
     * unavailable or no entry matches.
     */
    private static String getProcessName(Context cxt, int pid) {
        ActivityManager am = (ActivityManager) cxt.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
        if (runningApps == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
            if (procInfo.pid == pid) {
                return procInfo.processName;
            }
        }
        return null;
    }

    /**
     * A missing key returns null.
     */
    public static String getString(final Context context, String key) {
        return getString(context, key, null);
    }

    public static String getString(final Context context, String key, String defValue) {
        String ret;
        if (prefs == null) {
            prefs = context.getSharedPreferences(context.getPackageName() + "_preferences", mode);
        }

        try {
            // Here the fallback order is long, int, boolean, float; numbers become their decimal
            // text and booleans "1" or "0", so 2.5f gives "2.5".
            ret = prefs.getString(key, defValue);
        } catch (ClassCastException e1) {
            long theLong = 0;
            boolean isLong = false;
            int theInt = 0;
            boolean isInt = false;
            float theFloat = 0;
            boolean isFloat = false;
            boolean theBoolean = false;
            boolean isBoolean = false;
            ret = defValue;
            try {
                theLong = prefs.getLong(key, 0);
                isLong = true;
            } catch (ClassCastException e2) {
                try {
                    theInt = prefs.getInt(key, 0);
                    isInt = true;
                } catch (ClassCastException e3) {
                    try {
                        theBoolean = prefs.getBoolean(key, false);
                        isBoolean = true;
                    } catch (ClassCastException e4) {
                        try {
                            theFloat = prefs.getFloat(key, 0);
                            isFloat = true;
                        } catch (ClassCastException e5) {
                            // cannot cast it to a float, give up
                        }
                    }
                }
            }
            if (isLong) {
                ret = new Long(theLong).toString();
            } else if (isInt) {
                ret = new Integer(theInt).toString();
            } else if (isBoolean) {
                ret = theBoolean ? "1" : "0";
            } else if (isFloat) {
                ret = new Float(theFloat).toString();
            }
        }

        return ret;
    }

    /**
     * commit writes pending changes synchronously; clearing both handles makes the next call
     * reopen the package-named file even if init had chosen a process-named one.
     */
    public static void flush() {
        commit();
        prefs = null;
        if (editor != null) {
            editor = null;
        }
    }

    /**
     * A process named "app:remote" uses "app_remote_preferences". Call this before other methods,
     * since they open a file only when none is open.
     */
    public static void init(Context context) {
        String processName =
                getProcessName(context, android.os.Process.myPid());
        // When no running process matches, String.valueOf turns the null into the text "null", so
        // the file becomes "null_preferences".
        String process = String.valueOf(processName);
        if (process != null) {
            process = process.replace(":", "_");
        }
        prefs = context.getSharedPreferences(process + "_preferences", mode);
        editor = prefs.edit();
    }

    public static boolean getBoolean(final Context context, String key, boolean defValue) {
        boolean ret;
        if (prefs == null) {
            prefs = context.getSharedPreferences(context.getPackageName() + "_preferences", mode);
        }
        // Fallback order here is string, long, int, float.
        try {
            ret = prefs.getBoolean(key, defValue);
        } catch (ClassCastException e1) {
            String theValue = "";
            boolean isString = false;
            long theLong = 0;
            boolean isLong = false;
            int theInt = 0;
            boolean isInt = false;
            float theFloat = 0;
            boolean isFloat = false;
            ret = defValue;
            try {
                theValue = prefs.getString(key, "");
                isString = true;
            } catch (ClassCastException e2) {
                try {
                    theLong = prefs.getLong(key, 0);
                    isLong = true;
                } catch (ClassCastException e3) {
                    try {
                        theInt = prefs.getInt(key, 0);
                        isInt = true;
                    } catch (ClassCastException e4) {
                        try {
                            theFloat = prefs.getFloat(key, 0);
                            isFloat = true;
                        } catch (ClassCastException e5) {
                            // cannot cast it to a float, give up
                        }
                    }
                }
            }

            // Compared case-insensitively: "TRUE" and "1" give true, anything else, "yes"
            // included, gives false.
            if (isString) {
                String temp = theValue.toLowerCase();
                if ("true".equals(temp) || "1".equals(temp)) {
                    ret = true;
                } else {
                    ret = false;
                }
            } else if (isLong) {
                // Only exactly 1 counts as true for long and int, so 2 gives false.
                ret = theLong == 1 ? true : false;
            } else if (isInt) {
                ret = theInt == 1 ? true : false;
            } else if (isFloat) {
                // 0.5f is true, while 0 and any negative float are false.
                ret = theFloat < 1e-14 ? false : true;
            } else {
                ret = defValue;
            }
        }
        return ret;
    }

    /**
     * Synchronous, unlike the putters' apply; does nothing before an editor exists.
     */
    public static void commit() {
        if (editor != null) {
            editor.commit();
        }
    }

    /**
     * Opens the package-named file and shared editor if needed; apply returns at once and writes
     * to disk in the background.
     */
    public static void putInt(final Context context, String key, int value) {
        if (prefs == null) {
            prefs = context.getSharedPreferences(context.getPackageName() + "_preferences", mode);
        }
        if (editor == null) {
            editor = prefs.edit();
        }

        editor.putInt(key, value);
        editor.apply();

    }

    /**
     * Same open-then-apply sequence as putInt.
     */
    public static void putLong(final Context context, String key, long value) {
        if (prefs == null) {
            prefs = context.getSharedPreferences(context.getPackageName() + "_preferences", mode);
        }
        if (editor == null) {
            editor = prefs.edit();
        }
        editor.putLong(key, value);
        editor.apply();
    }

    public static void putString(final Context context, String key, String value) {
        if (prefs == null) {
            prefs = context.getSharedPreferences(context.getPackageName() + "_preferences", mode);
        }
        if (editor == null) {
            editor = prefs.edit();
        }

        // A null value removes the key once applied.
        editor.putString(key, value);
        editor.apply();

    }

    public static void putBoolean(final Context context, String key, boolean value) {
        if (prefs == null) {
            prefs = context.getSharedPreferences(context.getPackageName() + "_preferences", mode);
        }
        if (editor == null) {
            editor = prefs.edit();
        }

        // Same open-then-apply sequence as putInt.
        editor.putBoolean(key, value);
        editor.apply();

    }
}
