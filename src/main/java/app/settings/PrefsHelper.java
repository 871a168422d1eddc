/*
 * Reads and writes the app's default SharedPreferences through static methods that share one
 * cached SharedPreferences and one Editor. Each getter first asks for its own type. When the
 * stored value has another type and the platform throws ClassCastException, it retries the other
 * primitive getters in its own order and converts the first value that reads. A missing key
 * returns the default from the first read, with no fallback. Each setter writes through the shared
 * editor and then calls apply.
 */
package app.settings;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import cn.zenrevik.base.util.StringUtils;

/**
 * Preferences 工具类
 *
 */
@SuppressLint("UseValueOf")
public class PrefsHelper {

    /**
     * Created from the first Context passed to any method; Context arguments on later calls are
     * ignored.
     */
    private static SharedPreferences prefs = null;
    /**
     * One Editor shared by every setter, each of which applies after its single put.
     */
    private static SharedPreferences.Editor editor = null;

    public static boolean getBoolean(Context context,
                String key, boolean defaultValue) {
        if (prefs == null) {
            prefs = PreferenceManager.getDefaultSharedPreferences(context);
        }
        String stringValue = "";
        int intValue = 0;
        long longValue = 0;
        float floatValue = 0;
        boolean isString = false;
        boolean isInt = false;
        boolean isLong = false;

        boolean defValue = defaultValue;
        try {
            // A stored boolean, or a missing key, returns from here with no fallback.
            defValue = prefs.getBoolean(key, defaultValue);
        } catch (ClassCastException e1) {
            // Fallback order is String, long, int, float, and the flag set after each read marks
            // which one worked; if all fail, defaultValue is returned.
            try {
                stringValue = prefs.getString(key, "");
                isString = true;
            } catch (ClassCastException e2) {
                try {
                    longValue = prefs.getLong(key, 0);
                    isLong = true;
                } catch (ClassCastException e3) {
                    try {
                        intValue = prefs.getInt(key, 0);
                        isInt = true;
                    } catch (ClassCastException e4) {
                        try {
                            floatValue = prefs.getFloat(key, 0);
                        } catch (ClassCastException e5) {
                            return defValue;
                        }
                    }
                }
            }

            if (isString) {
                // Case-insensitive: "TRUE" and "1" give true, and any other text, including "" or
                // "yes", gives false.
                String value = stringValue.toLowerCase();
                if (value.equals("true") || value.equals("1")) {
                    return true;
                } else {
                    return false;
                }
            } else if (isLong) {
                // Whole numbers give true only when exactly 1, so 2 or -1 gives false.
                return longValue == 1;
            } else if (isInt) {
                return intValue == 1;
            } else {
                // A float is true only at or above 1.0E-14: 0.5f gives true, while 0 and any
                // negative value give false.
                return floatValue < 1.0E-14 ? false : true;
            }
        }
        return defValue;
    }

    public static float getFloat(Context context, String key,
                                 float defaultValue) {
        float score = defaultValue;
        if (prefs == null) {
            prefs = PreferenceManager.getDefaultSharedPreferences(context);
        }
        String stringValue = "";
        int intValue = 0;
        long longValue = 0;
        boolean value = false;
        boolean isString = true;
        boolean isInt = false;
        boolean isLong = false;
        boolean isBoolean = false;

        // Fallback order is String, long, int, boolean. Each attempt sets its own flag and clears
        // the previous one, so only the flag of the read that succeeded stays true. For example, a
        // stored int 3 fails the String and long reads, then sets isInt and gives 3.0f.
        try {
            score = prefs.getFloat(key, defaultValue);
        } catch (ClassCastException e1) {
            try {
                isString = true;
                stringValue = prefs.getString(key, "");
            } catch (ClassCastException e2) {
                try {
                    isLong = true;
                    isString = false;
                    longValue = prefs.getLong(key, 0);
                } catch (ClassCastException e3) {
                    try {
                        isInt = true;
                        isLong = false;
                        intValue = prefs.getInt(key, 0);
                    } catch (ClassCastException e4) {
                        try {
                            isBoolean = true;
                            isInt = false;
                            value = prefs.getBoolean(key, false);
                        } catch (ClassCastException e5) {
                            return score;
                        }
                    }
                }
            }

            if (isString) {
                float str = defaultValue;
                String value1 = stringValue;
                // Text is parsed by StringUtils with defaultValue passed as the fallback argument.
                score = StringUtils.parseFloatOrDefault(value1, str);
            } else if (isLong) {
                score = (float) longValue;
            } else if (isInt) {
                score = (float) intValue;
            } else if (isBoolean) {
                // true maps to 1.0 and false to 0.0.
                score = value ? 1.0F : 0.0f;
            }
            return score;
        }
        return score;
    }

    public static int getInt(Context context, String key,
                             int defaultValue) {
        int score = defaultValue;
        if (prefs == null) {
            prefs = PreferenceManager.getDefaultSharedPreferences(context);
        }
        String stringValue = "";
        long longValue = 0;
        boolean value = false;
        float floatValue = 0;
        boolean isString = false;
        boolean isLong = false;
        boolean isBoolean = false;
        boolean isFloat = false;

        // Fallback order here is String, long, boolean, float, and each flag is set only after its
        // read succeeds.
        try {
            score = prefs.getInt(key, defaultValue);
        } catch (ClassCastException e1) {
            try {
                stringValue = prefs.getString(key, "");
                isString = true;
            } catch (ClassCastException e2) {
                try {
                    longValue = prefs.getLong(key, 0);
                    isLong = true;
                } catch (ClassCastException e3) {
                    try {
                        value = prefs.getBoolean(key, false);
                        isBoolean = true;
                    } catch (ClassCastException e4) {
                        try {
                            floatValue = prefs.getFloat(key, 0);
                            isFloat = true;
                        } catch (ClassCastException e5) {
                            return score;
                        }
                    }
                }
            }

            if (isString) {
                // Text is parsed by StringUtils with defaultValue passed as the fallback argument.
                score = StringUtils.parseIntOrDefault(stringValue,
                        defaultValue);
            } else if (isLong) {
                // Narrowing keeps the low 32 bits, so a stored 4294967297L becomes 1.
                score = (int) longValue;
            } else if (isBoolean) {
                score = value ? 1 : 0;
            } else if (isFloat) {
                // The cast truncates toward zero: 2.9f gives 2 and -2.9f gives -2.
                score = (int) floatValue;
            }
            return score;
        }
        return score;
    }

    public static String getString(Context context, String key,
                                   String defaultValue) {
        String score = defaultValue;
        if (prefs == null) {
            prefs = PreferenceManager.getDefaultSharedPreferences(context);
        }
        int intValue = 0;
        long longValue = 0;
        float floatValue = 0;
        boolean value = false;
        boolean isInt = false;
        boolean isLong = false;
        boolean isBoolean = false;
        boolean isFloat = false;

        // Fallback order is long, int, boolean, float; if every read fails, as for a stored string
        // set, defaultValue is returned.
        try {
            score = prefs.getString(key, defaultValue);
        } catch (ClassCastException e1) {
            try {
                isLong = true;
                longValue = prefs.getLong(key, 0);
            } catch (ClassCastException e2) {
                try {
                    isInt = true;
                    isLong = false;
                    intValue = prefs.getInt(key, 0);
                } catch (ClassCastException e3) {
                    try {
                        isBoolean = true;
                        isInt = false;
                        value = prefs.getBoolean(key, false);
                    } catch (ClassCastException e4) {
                        try {
                            isFloat = true;
                            isBoolean = false;
                            floatValue = prefs.getFloat(key, 0);
                        } catch (ClassCastException e5) {
                            return score;
                        }
                    }
                }
            }

            if (isLong) {
                // Numbers use Java string conversion, so 42L gives "42" and 1.5f gives "1.5".
                // Booleans become "1" or "0", which getBoolean reads back as true and false.
                score = longValue + "";
            } else if (isInt) {
                score = intValue + "";
            } else if (isBoolean) {
                score = value ? "1" : "0";
            } else if (isFloat) {
                score = floatValue + "";
            }
        }
        return score;
    }

    @SuppressLint("NewApi")
    public static void putBoolean(Context context, String key, boolean data) {
        // Lazily creates the shared preferences and editor, then writes and applies; apply updates
        // memory at once and persists in the background.
        if (prefs == null) {
            prefs = PreferenceManager.getDefaultSharedPreferences(context);
        }
        if (editor == null) {
            editor = prefs.edit();
        }
        editor.putBoolean(key, data);
        editor.apply();
    }

    @SuppressLint("NewApi")
    public static void putFloat(Context context, String key, float data) {
        // Same lazy setup and apply as putBoolean.
        if (prefs == null) {
            prefs = PreferenceManager.getDefaultSharedPreferences(context);
        }
        if (editor == null) {
            editor = prefs.edit();
        }
        editor.putFloat(key, data);
        editor.apply();
    }

    @SuppressLint("NewApi")
    public static void putInt(Context context, String key, int data) {
        // Same lazy setup and apply as putBoolean.
        if (prefs == null) {
            prefs = PreferenceManager.getDefaultSharedPreferences(context);
        }
        if (editor == null) {
            editor = prefs.edit();
        }
        editor.putInt(key, data);
        editor.apply();
    }

    @SuppressLint("NewApi")
    public static void putLong(Context context, String key, long data) {
        // Same lazy setup and apply as putBoolean.
        if (prefs == null) {
            prefs = PreferenceManager.getDefaultSharedPreferences(context);
        }
        if (editor == null) {
            editor = prefs.edit();
        }
        editor.putLong(key, data);
        editor.apply();
    }

    @SuppressLint("NewApi")
    public static void putString(Context context, String key, String data) {
        // Same lazy setup and apply as putBoolean.
        if (prefs == null) {
            prefs = PreferenceManager.getDefaultSharedPreferences(context);
        }
        if (editor == null) {
            editor = prefs.edit();
        }
        editor.putString(key, data);
        editor.apply();
    }
}
