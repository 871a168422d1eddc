/*
 * Abstract typed key-value reader with one process-wide instance, created eagerly as an in-memory
 * store and reached through getInstance.
 */
package app.setting;

/**
 * 设置存储接口
 * 默认使用内存实现
 */
public abstract class SettingStore {

    /**
     * Fixed at class load; nothing shown can replace it.
     */
    private static final SettingStore INSTANCE = new InMemorySettingStore();

    public static SettingStore getInstance() {
        return INSTANCE;
    }

    /**
     * 获取反转的布尔值
     */
    public abstract boolean getInvertedBoolean(String key, boolean defaultValue);

    /**
     * 获取布尔值
     */
    public abstract boolean getBoolean(String key, boolean defaultValue);

    /**
     * 获取整数值
     */
    public abstract int getInt(String key, int defaultValue);
}
