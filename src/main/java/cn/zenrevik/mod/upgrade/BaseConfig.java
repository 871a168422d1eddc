/*
 * Defines a grouped key/value settings store. Subclasses supply string storage, group and item
 * management, and saving, while this class turns those strings into typed values. Each typed read
 * calls readString with a null default, trims the text and parses it. It returns the caller's
 * default when the key is absent or, for numbers, when the text does not parse. Each typed write
 * converts the value with String.valueOf and hands it, with an optional comment, to writeString.
 */
package cn.zenrevik.mod.upgrade;

import java.io.OutputStream;

public abstract class BaseConfig {

    private String mAppName;

    private String mVendorName;

    public BaseConfig(String appName, String vendorName) {
        mAppName = appName;
        mVendorName = vendorName;
    }

    /**
     * The abstract members define the storage contract; FileConfig, for example, backs them with
     * an in-memory map of sections.
     */
    public abstract boolean deleteAll();

    public abstract boolean deleteGroup(String group);

    public abstract boolean deleteItem(String group, String key, boolean deleteEmptyGroup);

    public abstract boolean flush(String fileName);

    public String getAppName() {
        return mAppName;
    }

    public String getVendorName() {
        return mVendorName;
    }

    public abstract boolean hasGroup(String group);

    public abstract boolean hasItem(String group, String key);

    public boolean readBoolean(String section, String name, boolean def) {
        boolean value;
        // A null default lets an absent key be told apart from a stored value, since only an
        // absent key yields null here.
        String s = readString(section, name, null);
        if (s == null) {
            value = def;
        } else {
            String trimmed = s.trim();
            try {
                // parseBoolean gives true only for "true" in any letter case, so a present but
                // malformed value such as "yes" yields false rather than def.
                value = Boolean.parseBoolean(trimmed);
            } catch (NumberFormatException e) {
                value = def;
            }
        }
        return value;
    }

    public float readFloat(String section, String name, float def) {
        float value;
        String s = readString(section, name, null);
        if (s == null) {
            value = def;
        } else {
            String trimmed = s.trim();
            try {
                // For example, a stored " 2.5 " trims to "2.5" and parses to 2.5f, while "abc"
                // makes the method return def.
                value = Float.parseFloat(trimmed);
            } catch (NumberFormatException e) {
                value = def;
            }
        }
        return value;
    }

    public int readInt(String section, String name, int def) {
        int value;
        String s = readString(section, name, null);
        if (s == null) {
            value = def;
        } else {
            String trimmed = s.trim();
            try {
                // Text outside the int range, such as "3000000000", fails to parse and returns def
                // rather than wrapping around.
                value = Integer.parseInt(trimmed);
            } catch (NumberFormatException e) {
                value = def;
            }
        }
        return value;
    }

    public long readLong(String section, String name, long def) {
        long value;
        String s = readString(section, name, null);
        if (s == null) {
            value = def;
        } else {
            String trimmed = s.trim();
            // Uses the same trim-and-parse rule as readInt, with the wider long range.
            try {
                value = Long.parseLong(trimmed);
            } catch (NumberFormatException e) {
                value = def;
            }
        }
        return value;
    }

    public abstract String readString(String group, String key, String def);

    public abstract boolean renameGroup(String oldGroup, String newGroup);

    public abstract boolean renameItem(String group, String oldKey, String newKey);

    public abstract boolean save(OutputStream out);

    public void setAppName(String appName) {
        mAppName = appName;
    }

    public void setVendorName(String vendorName) {
        mVendorName = vendorName;
    }

    public boolean writeBoolean(String group, String key, boolean value) {
        return writeBoolean(group, key, value, null);
    }

    public boolean writeBoolean(String group, String key, boolean value, String comment) {
        // The value is stored as the text "true" or "false", which readBoolean parses back.
        return writeString(group, key, String.valueOf(value), comment);
    }

    public boolean writeFloat(String group, String key, float value, String comment) {
        return writeString(group, key, String.valueOf(value), comment);
    }

    public boolean writeFloat(String group, String key, float value) {
        return writeFloat(group, key, value, null);
    }

    public boolean writeLong(String group, String key, long value, String comment) {
        return writeString(group, key, String.valueOf(value), comment);
    }

    public boolean writeLong(String group, String key, long value) {
        return writeLong(group, key, value, null);
    }

    public boolean writeString(String group, String key, String value) {
        return writeString(group, key, value, null);
    }

    /**
     * Every typed write ends here, so a subclass only needs to store strings.
     */
    public abstract boolean writeString(String group, String key, String value, String comment);

}
