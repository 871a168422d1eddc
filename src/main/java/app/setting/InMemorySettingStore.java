/*
 * SettingStore backed by a HashMap of integers, with booleans encoded as 0 and 1; a missing key
 * returns the caller's default.
 */
package app.setting;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 内存设置存储实现
 */
public class InMemorySettingStore extends SettingStore {

    private List<String> keys = new ArrayList<>();
    private List<String> ignoredKeys = new ArrayList<>();
    private Map<String, Integer> values = new HashMap<>();

    @Override
    public boolean getInvertedBoolean(String key, boolean defaultValue) {
        // True only for a stored 0; any other stored value, such as 1 or 2, gives false.
        if (values.containsKey(key)) {
            return values.get(key) == 0;
        }
        return defaultValue;
    }

    @Override
    public boolean getBoolean(String key, boolean defaultValue) {
        // True only for a stored 1, so a stored 2 reads false here and also false from
        // getInvertedBoolean.
        if (values.containsKey(key)) {
            return values.get(key) == 1;
        }
        return defaultValue;
    }

    @Override
    public int getInt(String key, int defaultValue) {
        if (values.containsKey(key)) {
            return values.get(key);
        }
        return defaultValue;
    }
}
