/*
 * Properties whose setProperty stores a null value as the text null, instead of letting the
 * underlying Hashtable reject it. setLongProperty converts a long with String.valueOf and
 * delegates to setProperty.
 */
package cn.zenrevik.base.log.sevicelevel.bean;

import java.util.Properties;

public class SafeProperties extends Properties {

    public SafeProperties() {
        // Passing null gives no default table, so lookups only see values set on this object.
        super(null);
    }

    public Object setLongProperty(String key, long value) {
        String val = null;
        try {
            val = String.valueOf(value);
        } catch (Exception e) {
        }
        return setProperty(key, val);
    }

    @Override
    public synchronized Object setProperty(String key, String value) {
        if (value == null) {
            value = "null";
        }
        return super.setProperty(key, value);
    }

}
