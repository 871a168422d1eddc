/*
 * Routes matching SharedPreferences files to MMKV and leaves every other file with the platform.
 * getSharedPreferences checks the requested name and, on a match, returns an SpProxy over the MMKV
 * store with that name. SpProxy is both the reader and its own editor, so every put, remove and
 * clear writes to MMKV at once. Each value is stored under its name plus "@" and a type name, and
 * the getters, contains, remove and getAll all build or parse that suffix to find it.
 */
package context.compat;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.tencent.mmkv.MMKV;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import app.log.LogManager;

public class SpFixContextWrapper extends ContextWrapper {
    // SharedPreferences backed by MMKV; each key is stored with an "@" + value type suffix.
    private static class SpProxy implements SharedPreferences, SharedPreferences.Editor {
        /**
         * The one MMKV store behind this proxy; reads and writes share it because edit returns
         * this same object.
         */
        private final MMKV mmkv;

        @Override // android.content.SharedPreferences.Editor
        public void apply() {
            // Each put has already written to MMKV, so apply has nothing pending and only starts
            // an asynchronous sync.
            this.mmkv.async();
        }

        @Override // android.content.SharedPreferences.Editor
        public SharedPreferences.Editor clear() {
            this.mmkv.clear();
            return this;
        }

        @Override // android.content.SharedPreferences.Editor
        public boolean commit() {
            // Returns true in every case, because the writes already happened in the put calls.
            this.mmkv.async();
            return true;
        }

        @Override // android.content.SharedPreferences
        public boolean contains(String key) {
            // The caller gives no type, so a key counts as present if it is stored under any of
            // the six type suffixes.
            return !TextUtils.isEmpty(findExistingKey(key));
        }

        @Override // android.content.SharedPreferences
        public SharedPreferences.Editor edit() {
            // There is no separate editor or transaction, so changes are visible to readers before
            // apply or commit is called.
            return this;
        }

        /**
         * Listeners are not kept, so no change callback is ever delivered from this store.
         */
        @Override // android.content.SharedPreferences
        public void registerOnSharedPreferenceChangeListener(SharedPreferences.OnSharedPreferenceChangeListener onSharedPreferenceChangeListener) {
        }

        @Override // android.content.SharedPreferences.Editor
        public SharedPreferences.Editor remove(String key) {
            // Removes only the first typed entry found: if a name is stored as both "vol@int" and
            // "vol@float", one call removes "vol@int" and leaves the float.
            String findExistingKey = findExistingKey(key);
            if (!TextUtils.isEmpty(findExistingKey)) {
                this.mmkv.remove(findExistingKey);
            }
            return this;
        }

        @Override // android.content.SharedPreferences
        public void unregisterOnSharedPreferenceChangeListener(SharedPreferences.OnSharedPreferenceChangeListener onSharedPreferenceChangeListener) {
        }

        SpProxy(MMKV mmkv) {
            this.mmkv = mmkv;
        }

        /**
         * Tries the suffixes in the order String, int, boolean, float, long, Set and returns the
         * first stored key, or an empty string as the not-found marker that contains and remove
         * test.
         */
        private String findExistingKey(String key) {
            for (String candidate : Arrays.asList(typedKey(key, String.class), typedKey(key, Integer.TYPE), typedKey(key, Boolean.TYPE), typedKey(key, Float.TYPE), typedKey(key, Long.TYPE), typedKey(key, Set.class))) {
                if (this.mmkv.containsKey(candidate)) {
                    return candidate;
                }
            }
            return "";
        }

        /**
         * The suffix is "@" plus the class simple name: "String", "int", "boolean", "float",
         * "long" or "Set". A key that already holds that suffix is kept, so "vol@int" stays as it
         * is while "vol" becomes "vol@int". This lets getAll pass full stored keys back into the
         * getters.
         */
        private <T> String typedKey(String key, Class<T> type) {
            String suffix = "@" + type.getSimpleName();
            if (TextUtils.isEmpty(key) || !key.contains(suffix)) {
                return key + suffix;
            }
            return key;
        }

        @Override // android.content.SharedPreferences
        public Map<String, ?> getAll() {
            // Keys without "@", with nothing after it, or whose type part matches none of the six
            // names are left out of the map.
            String[] allKeys = this.mmkv.allKeys();
            HashMap hashMap = new HashMap();
            if (allKeys == null || allKeys.length <= 0) {
                return hashMap;
            }
            for (String key : allKeys) {
                if (key.contains("@")) {
                    // The name is the text before the first "@" and the type is only the next
                    // segment, so "a@b@int" gets type "b" and is skipped.
                    String[] parts = key.split("@");
                    if (parts.length > 1) {
                        String name = parts[0];
                        String typeName = parts[1];
                        if (!TextUtils.isEmpty(typeName)) {
                            if (String.class.getSimpleName().equals(typeName)) {
                                // The full stored key is passed in, and typedKey leaves it
                                // unchanged because it already carries this type's suffix.
                                hashMap.put(name, getString(key, ""));
                            } else if (Set.class.getSimpleName().equals(typeName)) {
                                hashMap.put(name, getStringSet(key, null));
                            } else if (Integer.TYPE.getSimpleName().equals(typeName)) {
                                hashMap.put(name, Integer.valueOf(getInt(key, 0)));
                            } else if (Float.TYPE.getSimpleName().equals(typeName)) {
                                hashMap.put(name, Float.valueOf(getFloat(key, 0.0f)));
                            } else if (Long.TYPE.getSimpleName().equals(typeName)) {
                                hashMap.put(name, Long.valueOf(getLong(key, 0)));
                            } else if (Boolean.TYPE.getSimpleName().equals(typeName)) {
                                hashMap.put(name, Boolean.valueOf(getBoolean(key, false)));
                            }
                        }
                    }
                }
            }
            return hashMap;
        }

        /**
         * Each type reads its own suffixed key, so getInt("x") never sees a value written by
         * putLong("x"); the two live side by side as "x@int" and "x@long".
         */
        @Override // android.content.SharedPreferences
        public boolean getBoolean(String key, boolean defValue) {
            return this.mmkv.getBoolean(typedKey(key, Boolean.TYPE), defValue);
        }

        @Override // android.content.SharedPreferences
        public float getFloat(String key, float defValue) {
            return this.mmkv.getFloat(typedKey(key, Float.TYPE), defValue);
        }

        @Override // android.content.SharedPreferences
        public int getInt(String key, int defValue) {
            return this.mmkv.getInt(typedKey(key, Integer.TYPE), defValue);
        }

        @Override // android.content.SharedPreferences
        public long getLong(String key, long defValue) {
            return this.mmkv.getLong(typedKey(key, Long.TYPE), defValue);
        }

        @Override // android.content.SharedPreferences
        @Nullable
        public String getString(String key, @Nullable String defValue) {
            return this.mmkv.getString(typedKey(key, String.class), defValue);
        }

        @Override // android.content.SharedPreferences
        @Nullable
        public Set<String> getStringSet(String key, @Nullable Set<String> defValues) {
            return this.mmkv.getStringSet(typedKey(key, Set.class), defValues);
        }

        @Override // android.content.SharedPreferences.Editor
        public SharedPreferences.Editor putBoolean(String key, boolean value) {
            this.mmkv.putBoolean(typedKey(key, Boolean.TYPE), value);
            return this;
        }

        @Override // android.content.SharedPreferences.Editor
        public SharedPreferences.Editor putFloat(String key, float value) {
            this.mmkv.putFloat(typedKey(key, Float.TYPE), value);
            return this;
        }

        @Override // android.content.SharedPreferences.Editor
        public SharedPreferences.Editor putInt(String key, int value) {
            this.mmkv.putInt(typedKey(key, Integer.TYPE), value);
            return this;
        }

        @Override // android.content.SharedPreferences.Editor
        public SharedPreferences.Editor putLong(String key, long value) {
            this.mmkv.putLong(typedKey(key, Long.TYPE), value);
            return this;
        }

        @Override // android.content.SharedPreferences.Editor
        public SharedPreferences.Editor putString(String key, @Nullable String value) {
            this.mmkv.putString(typedKey(key, String.class), value);
            return this;
        }

        @Override // android.content.SharedPreferences.Editor
        public SharedPreferences.Editor putStringSet(String key, @Nullable Set<String> values) {
            this.mmkv.putStringSet(typedKey(key, Set.class), values);
            return this;
        }
    }

    @Override // android.content.ContextWrapper
    public SharedPreferences getSharedPreferences(String name, int mode) {
        // Context.MODE_MULTI_PROCESS maps to MMKV's multi-process mode
        int mmkvMode = mode == 4 ? 2 : 1;
        if (name != null) {
            try {
                // This is a substring test, so any file name containing this fragment is served by
                // MMKV, and a null name goes straight to the platform.
                if (name.contains("com.ixtatix.tme.star.sdk.EvroniaSDK")) {
                    // Mode 4 is Context.MODE_MULTI_PROCESS and selects MMKV multi-process mode;
                    // every other mode, including 0, selects single-process. A new proxy is built
                    // on every call.
                    SpProxy spProxy = new SpProxy(MMKV.mmkvWithID(name, mmkvMode));
                    LogManager.info("SpFixContextWrapper", "SpProxy name: " + name);
                    return spProxy;
                }
            } catch (Throwable th) {
                th.printStackTrace();
            }
        }
        return super.getSharedPreferences(name, mode);
    }

    public SpFixContextWrapper(Context context) {
        super(context);
    }
}
