/*
 * A named group of items kept in a map under lowercased names, so "Port" and "port" reach the same
 * item through add and get.
 */
package cn.zenrevik.base.config.basic;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Silences lint about the toLowerCase calls made without an explicit Locale.
 */
@SuppressLint("DefaultLocale")
public class SettingSection {

    private Map items = null;

    private final BaseConfig config;

    private String name;

    public SettingSection(final BaseConfig config, String name) {
        this.config = config;
        this.name = name;
    }

    /**
     * Null until the first add, which is why callers check isEmpty first.
     */
    public Map getItems() {
        return items;
    }

    /**
     * Creates the map on first use and returns the existing item for a repeated name, so repeated
     * keys share one item.
     */
    public SettingSection$SettingItem add(String name) {
        SettingSection$SettingItem item = null;
        if (items != null) {
            item = (SettingSection$SettingItem) items.get(name.toLowerCase());
        } else {
            items = new HashMap();
        }

        if (item == null) {
            item = new SettingSection$SettingItem(this, name.toLowerCase());
            items.put(name.toLowerCase(), item);
        }

        return item;
    }

    public boolean isEmpty() {
        if (items != null) {
            return items.isEmpty();
        } else {
            return true;
        }
    }

    public SettingSection$SettingItem get(String name) {
        if (items != null && items.size() > 0) {
            return (SettingSection$SettingItem) items.get(name.toLowerCase());
        }
        return null;
    }

    public String getName() {
        return name;
    }

    /**
     * Lowercases, while the constructor keeps the name as given.
     */
    public void setName(String name) {
        this.name = !TextUtils.isEmpty(name) ? name.toLowerCase() : name;
    }

}
