/*
 * Defines grouped key-value configuration access in which every call names a group and a key.
 * Getters take the default to return when nothing is stored. Each put method takes a sync flag and
 * reports success as a boolean. clear empties a group and containsKey tests for a stored key;
 * MmkvConfigStore is one implementation.
 */
package app.config2;

import androidx.annotation.NonNull;

/**
 * 配置存储抽象，可注入到 ConfMgrImpl；未注入时使用 SharedPreferences。
 */
public interface ConfigStore {
    void clear(@NonNull String group);
    boolean getBoolean(@NonNull String group, @NonNull String key, boolean defaultValue);
    boolean containsKey(@NonNull String group, @NonNull String key);
    float getFloat(@NonNull String group, @NonNull String key, float defaultValue);
    int getInt(@NonNull String group, @NonNull String key, int defaultValue);
    long getLong(@NonNull String group, @NonNull String key, long defaultValue);
    String getString(@NonNull String group, @NonNull String key, @NonNull String defaultValue);
    boolean putBoolean(@NonNull String group, @NonNull String key, boolean value, boolean sync);
    boolean putFloat(@NonNull String group, @NonNull String key, float value, boolean sync);
    boolean putInt(@NonNull String group, @NonNull String key, int value, boolean sync);
    boolean putLong(@NonNull String group, @NonNull String key, long value, boolean sync);
    boolean putString(@NonNull String group, @NonNull String key, String value, boolean sync);
}
