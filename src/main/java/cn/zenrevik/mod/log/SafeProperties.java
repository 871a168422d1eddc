/*
 * A Properties with no defaults that stores a null value as the text "null", because the
 * underlying Hashtable rejects null values.
 */
package cn.zenrevik.mod.log;

import java.util.Properties;

public class SafeProperties extends Properties {

    public SafeProperties() {
        super(null);
    }

    @Override
    public synchronized Object setProperty(String key, String value) {
        if (value == null) {
            value = "null";
        }
        return super.setProperty(key, value);
    }
}
