/*
 * Implements ConfigStore on two multi-process MMKV stores: group "serverconfig" uses one, and
 * every other group uses the other. makeKey namespaces each key by its group. A getter tries the
 * namespaced key, then the bare key, then PreferenceStore. A value found in either fallback that
 * differs from the default is copied to the namespaced key, so later reads succeed at the first
 * check. Writes go only to the namespaced key. The singleton is built lazily through a holder
 * class, and building it initializes MMKV.
 */
package app.config2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import app.prefs.PreferenceStore;

import com.tencent.mmkv.MMKV;
import com.tencent.mmkv.MMKVLogLevel;

import cn.zenrevik.application.App;

public class MmkvConfigStore implements ConfigStore {

    /**
     * Backs every group except "serverconfig"; MULTI_PROCESS_MODE lets several app processes open
     * the same store.
     */
    private MMKV kwcarStore;
    private MMKV serverConfigStore;

    private static class InstanceHolder{
        /**
         * Built the first time InstanceHolder is touched, which is the first getInstance call, so
         * MMKV setup runs then and only once.
         */
        private static MmkvConfigStore INSTANCE = new MmkvConfigStore();
    }

    private MmkvConfigStore() {
        // MMKV must be initialized with its root directory, here files/mmkv under the
        // application's files dir, before mmkvWithID can open stores; appContext() must already
        // return the application at this point.
        MMKV.initialize(appContext().getFilesDir().getAbsolutePath() + "/mmkv", MMKVLogLevel.LevelNone);
        Log.i("applog","applog MMKV.initialize");

        kwcarStore = MMKV.mmkvWithID("kwcar", MMKV.MULTI_PROCESS_MODE);
        serverConfigStore = MMKV.mmkvWithID("serverconfig", MMKV.MULTI_PROCESS_MODE);
    }

    private Context appContext() {
        return App.getApplication();
    }

    public static MmkvConfigStore getInstance() {
        return MmkvConfigStore.InstanceHolder.INSTANCE;
    }

    private MMKV storeFor(@NonNull String group) {
        // Only the exact string "serverconfig" selects the second store; any other group,
        // including an empty one, shares kwcarStore.
        if ("serverconfig".equals(group)) return serverConfigStore;
        return kwcarStore;
    }

    private void notifyChanged(@NonNull String group, @NonNull String key) {

    }

    @Override
    public void clear(@NonNull String group) {
        // Clears the whole backing store, so clearing any group other than "serverconfig" also
        // wipes every other group kept in kwcarStore.
        storeFor(group).clearAll();
    }

    @Override
    public boolean putString(@NonNull String group, @NonNull String key, String value, boolean sync) {
        String k = makeKey(group, key);
        MMKV store = storeFor(group);
        boolean result = store.encode(k, value);
        store.commit();
        if (result && sync) notifyChanged(group, key);
        return result;
    }

    @Override
    public float getFloat(@NonNull String group, @NonNull String key, float defaultValue) {
        // Lookup order is the namespaced key, then the bare key, then PreferenceStore under the
        // namespaced key. E.g. getFloat("ui","Scale",1f) with only bare "Scale"=1.5 stored returns
        // 1.5 and copies it to the namespaced key, so the next call returns at the first check.
        String newKey = makeKey(group, key);
        MMKV store = storeFor(group);
        if (store.containsKey(newKey)) return store.decodeFloat(newKey, defaultValue);
        if (store.containsKey(key)) {
            float value = store.decodeFloat(key, defaultValue);
            // A value equal to the default is not copied, so this lookup just repeats on later
            // calls and gives the same result.
            if (value != defaultValue) {
                store.encode(newKey, value);
                store.commit();
            }
            return value;
        }
        final Context ctx = appContext();
        float value = PreferenceStore.getFloat(ctx, newKey, defaultValue);
        if (value != defaultValue) {
            store.encode(newKey, value);
            store.commit();
        }
        return value;
    }

    @Override
    public boolean containsKey(@NonNull String group, @NonNull String key) {
        String newKey = makeKey(group, key);
        MMKV store = storeFor(group);
        // PreferenceStore is not consulted, so a value kept only there reports false even though
        // the getters would return and migrate it.
        return store.containsKey(newKey) || store.containsKey(key);
    }

    @Override
    public boolean putBoolean(@NonNull String group, @NonNull String key, boolean value, boolean sync) {
        String k = makeKey(group, key);
        MMKV store = storeFor(group);
        boolean result = store.encode(k, value);
        store.commit();
        if (result && sync) notifyChanged(group, key);
        return result;
    }

    @Override
    public boolean putFloat(@NonNull String group, @NonNull String key, float value, boolean sync) {
        String k = makeKey(group, key);
        MMKV store = storeFor(group);
        boolean result = store.encode(k, value);
        store.commit();
        if (result && sync) notifyChanged(group, key);
        return result;
    }

    @Override
    public boolean putLong(@NonNull String group, @NonNull String key, long value, boolean sync) {
        String k = makeKey(group, key);
        MMKV store = storeFor(group);
        boolean result = store.encode(k, value);
        if (result && sync) notifyChanged(group, key);
        return result;
    }

    @Override
    public String getString(@NonNull String group, @NonNull String key, String defaultValue) {
        String newKey = makeKey(group, key);
        MMKV store = storeFor(group);
        if (store.containsKey(newKey)) return store.decodeString(newKey, defaultValue);
        if (store.containsKey(key)) {
            // 兼容旧key存储
            String value = store.decodeString(key, defaultValue);
            // Null and default values are returned without being copied to the namespaced key.
            if (value != null && !value.equals(defaultValue)) {
                store.encode(newKey, value);
                store.commit();
            }
            return value;
        }
        final Context ctx = appContext();
        String value = PreferenceStore.getString(ctx, newKey, defaultValue);
        if (value != null && !value.equals(defaultValue)) {
            store.encode(newKey, value);
            store.commit();
        }
        return value;
    }

    @Override
    public int getInt(@NonNull String group, @NonNull String key, int defaultValue) {
        final Context ctx = appContext();
        String newKey = makeKey(group, key);
        MMKV store = storeFor(group);
        if (store.containsKey(newKey)) return store.decodeInt(newKey, defaultValue);
        if (store.containsKey(key)) {
            int value = store.decodeInt(key, defaultValue);
            if (value != defaultValue) {
                store.encode(newKey, value);
                store.commit();
            }
            return value;
        }
        int value = PreferenceStore.getInt(ctx, newKey, defaultValue);
        if (value != defaultValue) {
            store.encode(newKey, value);
            store.commit();
        }
        return value;
    }

    @Override
    public boolean putInt(@NonNull String group, @NonNull String key, int value, boolean sync) {
        String k = makeKey(group, key);
        MMKV store = storeFor(group);
        boolean result = store.encode(k, value);
        store.commit();
        if (result && sync) notifyChanged(group, key);
        return result;
    }

    @Override
    public boolean getBoolean(@NonNull String group, @NonNull String key, boolean defaultValue) {
        final Context ctx = appContext();
        String newKey = makeKey(group, key);
        MMKV store = storeFor(group);
        if (store.contains(newKey)) return store.decodeBool(newKey, defaultValue);
        if (store.containsKey(key)) {
            boolean value = store.decodeBool(key, defaultValue);
            if (value != defaultValue) {
                store.encode(newKey, value);
                store.commit();
            }
            return value;
        }
        boolean value = PreferenceStore.getBoolean(ctx, newKey, defaultValue);
        if (value != defaultValue) {
            store.encode(newKey, value);
            store.commit();
        }
        return value;
    }

    @Override
    public long getLong(@NonNull String group, @NonNull String key, long defaultValue) {
        final Context ctx = appContext();
        String newKey = makeKey(group, key);
        MMKV store = storeFor(group);
        if (store.containsKey(newKey)) return store.decodeLong(newKey, defaultValue);
        if (store.containsKey(key)) {
            long value = store.decodeLong(key, defaultValue);
            if (value != defaultValue) {
                store.encode(newKey, value);
                store.commit();
            }
            return value;
        }
        long value = PreferenceStore.getLong(ctx, newKey, defaultValue);
        if (value != defaultValue) {
            store.encode(newKey, value);
            store.commit();
        }
        return value;
    }

    @SuppressLint("DefaultLocale")
    protected String makeKey(@NonNull String group, @NonNull String key) {
        String newGroup = group;
        if (TextUtils.isEmpty(newGroup)) {
            return key;
        }
        if (TextUtils.isEmpty(key)) {
            return "";
        }
        return newGroup.toLowerCase() + "@kuwo@" + key.toLowerCase();
    }
}
