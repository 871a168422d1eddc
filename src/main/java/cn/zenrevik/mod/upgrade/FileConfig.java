/*
 * Keeps settings in memory as a map from group name to SettingSection. The map is filled by
 * parsing UTF-8 INI-style text with [group] headers, key=value lines and # comments, and save
 * writes it back in the same form. Write, delete and rename calls set a dirty flag. flush writes
 * only when that flag is set and the target file already exists, and clears the flag on success.
 * While loading, header comments naming the application and vendor update the base-class names;
 * save regenerates them as a boxed header. The group map is created lazily when the first group is
 * added.
 */
package cn.zenrevik.mod.upgrade;

import cn.zenrevik.base.log.LogMgr;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

public class FileConfig extends BaseConfig {
    private static final String TAG = "BaseConfig";
    /**
     * Set by changes and cleared only by a successful flush; calling save directly leaves it
     * unchanged.
     */
    private boolean mDirty = false;
    /**
     * Null until the first group is added; being a HashMap, it gives no fixed group order on save.
     */
    private Map<String, SettingSection> mGroups = null;

    public FileConfig() {
        super("kwplayer for android", "www.zenrevik.cn");
    }

    public FileConfig(String appName, String vendorName) {
        super(appName, vendorName);
    }

    /**
     * Returns the existing section for the name or creates and registers one. It does not set
     * mDirty, so groups created while loading do not count as changes.
     */
    private SettingSection addGroup(String group) {
        SettingSection section = null;
        if (mGroups == null) {
            mGroups = Collections.synchronizedMap(new HashMap<String, SettingSection>());
        } else {
            section = mGroups.get(group);
        }
        if (section == null) {
            section = new SettingSection(this, group);
            mGroups.put(group, section);
        }
        return section;
    }

    public final boolean deleteAll() {
        if (mGroups != null && mGroups.size() > 0) {
            mGroups.clear();
            mDirty = true;
        }
        // Returns true even when there was nothing to clear; mDirty changes only if groups were
        // removed.
        return true;
    }

    public final boolean deleteGroup(String group) {
        if (mGroups != null && mGroups.size() > 0) {
            if (mGroups.remove(group) != null)
                mDirty = true;
        }
        return true;
    }

    public final boolean deleteItem(String group, String key, boolean deleteEmptyGroup) {
        if (mGroups != null && mGroups.size() > 0) {
            SettingSection section = mGroups.get(group);
            if (null == section)
                return true;
            if (section.remove(key) != null)
                mDirty = true;
            // With deleteEmptyGroup, the group is also removed once it holds no items, even if
            // this key was not present.
            if (section.isEmpty() && deleteEmptyGroup) {
                mGroups.remove(group);
                mDirty = true;
            }
        }
        return true;
    }

    public final boolean flush(String fileName) {
        // With no changes since the last successful flush, nothing is written and false is
        // returned.
        if (!mDirty) {
            return false;
        }
        if (fileName == null || fileName.length() == 0) {
            return false;
        }
        FileOutputStream out = null;
        boolean result = false;
        try {
            File file = new File(fileName);
            // A file that does not exist is not created; result stays false and mDirty stays set.
            if (file.isFile() && file.exists()) {
                out = new FileOutputStream(fileName);
                result = save(out);
                if (result)
                    mDirty = false;
            }
        } catch (FileNotFoundException e) {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e2) {
                }
            }
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e2) {
                }
            }
        }
        return result;
    }

    public int getGroupNum() {
        if (mGroups != null)
            return mGroups.size();
        return 0;
    }

    public final boolean hasGroup(String group) {
        if (mGroups != null)
            return mGroups.containsKey(group);
        return false;
    }

    public final boolean hasItem(String group, String key) {
        if (mGroups == null || mGroups.size() == 0) {
            return false;
        }
        if (group != null) {
            SettingSection section = mGroups.get(group);
            if (section != null && section.get(key) != null) {
                return true;
            } else {
                return false;
            }
        }
        // With a null group, every section is searched and a match in any of them counts.
        Iterator<SettingSection> it = mGroups.values().iterator();
        while (it.hasNext()) {
            SettingSection section = it.next();
            if (section.get(key) != null) {
                return true;
            }
        }
        return false;
    }

    public boolean load(InputStream in) {
        boolean result = false;
        BufferedReader reader;
        try {
            // A 2048-character buffer is used; if the reader cannot be created, false is returned
            // without reading.
            reader = new BufferedReader(new InputStreamReader(in, "utf-8"), 2048);
        } catch (Exception e) {
            return result;
        }

        String s = null;
        String comment = null;
        SettingSection section = null;
        for (;;) {
            try {
                s = reader.readLine();
                // Only reaching the end of input counts as success; an IOException stops parsing
                // and returns false, keeping the groups already read.
                if (s == null) {
                    result = true;
                    break;
                }
            } catch (IOException e) {
                break;
            }

            s = s.trim();
            if (s.startsWith("[")) {
                // 无效的分组头会同时清掉当前分组
                if (!s.endsWith("]")) {
                    section = null;
                    comment = null;
                    continue;
                }
                // For example, "[ net ]" becomes group "net". An empty name such as "[]" clears
                // the current section like a malformed header, and later items then go to
                // "default".
                String name = s.substring(1, s.length() - 1).trim();
                if (name.length() == 0) {
                    section = null;
                    comment = null;
                    continue;
                }
                section = addGroup(name);
                comment = null;
                continue;
            }

            if (s.startsWith("#")) {
                String commentstr = null;
                int separatorIdx = -1;
                separatorIdx = s.indexOf("Application:");
                if (separatorIdx != -1) {
                    // 是 application
                    commentstr = s.substring(separatorIdx + 12 + 1).trim();
                    separatorIdx = commentstr.indexOf("#");
                    if (separatorIdx != -1) {
                        commentstr = commentstr.substring(0, separatorIdx).trim();
                    }
                    setAppName(commentstr);
                    continue;
                }
                separatorIdx = s.indexOf("Vendor:");
                if (separatorIdx != -1) {
                    // 是 vendor
                    commentstr = s.substring(separatorIdx + 7 + 1).trim();
                    separatorIdx = commentstr.indexOf("#");
                    if (separatorIdx != -1) {
                        commentstr = commentstr.substring(0, separatorIdx).trim();
                    }
                    setVendorName(commentstr);
                    continue;
                }
                // Other comment lines collect, joined by CRLF, until the next item takes them or a
                // header or invalid line discards them.
                commentstr = s.substring(1);

                if (comment != null) {
                    comment = comment + "\r\n" + commentstr;
                } else {
                    comment = commentstr;
                }
                continue;
            }

            if (s.length() <= 0) {
                continue;
            }
            int idx = s.indexOf("=");
            if (idx != -1) {
                String key = s.substring(0, idx).trim();
                String value = s.substring(idx + 1).trim();
                // Keys must be one or more letters followed by at least one letter, digit,
                // underscore or dot. For example, "a.b" passes but "a" and "1x" fail, and the
                // pending comment is dropped.
                if (!key.matches("^[a-zA-Z]+[\\.\\w]+$")) {
                    comment = null;
                    continue;
                }
                if (null == section) {
                    // Items that come before any valid header go into a group named "default".
                    section = addGroup("default");
                }
                SettingSection.SettingItem item = section.add(key);
                // An empty value still creates the item but leaves its value unset, so readString
                // returns the caller's default for it.
                if (value.length() > 0) {
                    int sepIdx = -1;
                    // Text after the first # in a value joins the item's comment, so "mode=fast #
                    // note" stores the value "fast" with the comment "note".
                    sepIdx = value.indexOf("#");
                    if (sepIdx != -1) {
                        String commentStr = value.substring(sepIdx + 1).trim();
                        if (comment != null)
                            comment = comment + "\r\n" + commentStr;
                        else
                            comment = commentStr;
                        value = value.substring(0, sepIdx).trim();
                    }
                    item.setValue(value);
                }
                if (comment != null) {
                    item.setComment(comment);
                }
                comment = null;
                continue;
            } else {
                // A line with no = is logged and skipped, and it discards any pending comment.
                LogMgr.debug(TAG, "invalid item line: " + s);
                comment = null;
                continue;
            }
        }

        try {
            reader.close();
        } catch (Exception e) {
            LogMgr.logException(TAG, e);
        }
        return result;
    }

    @Override
    public final String readString(String group, String key, String def) {
        // A missing group or key returns def, as does an item that exists without a value.
        if (mGroups == null || mGroups.size() == 0) {
            return def;
        }
        SettingSection section = mGroups.get(group);
        if (section != null) {
            SettingSection.SettingItem item = section.get(key);
            if (item != null)
                return item.getValue() != null ? item.getValue() : def;
        }
        return def;
    }

    public final boolean renameGroup(String oldGroup, String newGroup) {
        // Names equal ignoring case are a no-op. Otherwise the group is looked up by its exact
        // old name, and both the section's name and its map key change.
        if (oldGroup != null && newGroup != null && oldGroup.equalsIgnoreCase(newGroup)) {
            return true;
        }
        if (mGroups == null || mGroups.size() == 0) {
            return false;
        }
        SettingSection section = mGroups.remove(oldGroup);
        if (section != null) {
            section.setName(newGroup);
            mGroups.put(newGroup, section);
            mDirty = true;
        }
        return true;
    }

    public boolean renameItem(String group, String oldKey, String newKey) {
        // Keys equal ignoring case count as success. Otherwise the method returns false when the
        // group or old key is not found, while renameGroup returns true for an absent group.
        if (group != null && oldKey != null && oldKey.equalsIgnoreCase(newKey)) {
            return true;
        }
        if (mGroups == null || mGroups.size() == 0) {
            return false;
        }
        SettingSection section = mGroups.get(group);
        if (section != null) {
            SettingSection.SettingItem item = section.get(oldKey);
            if (item != null) {
                // Only the item's own name is changed here; the section is not updated by this
                // method.
                item.setName(newKey);
                mDirty = true;
                return true;
            }
        }
        return false;
    }

    /**
     * Synchronized on this instance. Closing the writer at the end also closes the caller's
     * stream.
     */
    public final synchronized boolean save(OutputStream out) {
        if (mGroups == null) {
            return false;
        }
        OutputStreamWriter writer = null;
        try {
            writer = new OutputStreamWriter(out, "utf-8");
        } catch (UnsupportedEncodingException e) {
            return false;
        }
        PrintWriter printer = new PrintWriter(writer);
        try {
            // The header box is 45 characters wide. Each name line is "#", 7 spaces, the label
            // text and padding of 44 minus (8 plus text length), then "#". For example,
            // "Application: kw" has 15 characters, giving 21 spaces of padding and a total width
            // of 45. When the text is longer, the padding shrinks to zero and the line grows
            // wider.
            if (getAppName() != null || getVendorName() != null) {
                // print header
                printer.println("#############################################");
                String empty = "#############################################";
                String line = empty.substring(1, 44).replace("#", " ");
                printer.print("#");
                printer.print(line);
                printer.println("#");

                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("Application: ");
                if (getAppName() != null) {
                    stringBuilder.append(getAppName());
                }
                int appNameLen = stringBuilder.length();
                line = empty.substring(Math.min(8 + appNameLen, 44), 44).replace("#", " ");

                printer.print("#");
                printer.print("#######".replace("#", " "));
                printer.print(stringBuilder.toString());
                printer.print(line);
                printer.println("#");

                stringBuilder = new StringBuilder();
                stringBuilder.append("Vendor: ");
                if (getVendorName() != null) {
                    stringBuilder.append(getVendorName());
                }

                int vendorNameLen = stringBuilder.length();
                line = empty.substring(Math.min(8 + vendorNameLen, 44), 44).replace("#", " ");

                printer.print("#");
                printer.print("#######".replace("#", " "));
                printer.print(stringBuilder.toString());
                printer.print(line);
                printer.println("#");

                line = empty.substring(1, 44).replace("#", " ");
                printer.print("#");
                printer.print(line);
                printer.println("#");
                printer.println("#############################################");
            }

            Iterator<Entry<String, SettingSection>> it = mGroups.entrySet().iterator();
            while (it.hasNext()) {
                Entry<String, SettingSection> sectionEntry = it.next();
                printer.print("[");
                printer.print(sectionEntry.getKey());
                printer.println("]");
                SettingSection section = sectionEntry.getValue();
                if (!section.isEmpty()) {
                    Iterator<Entry<String, SettingSection.SettingItem>> it2 = section.items()
                            .entrySet().iterator();
                    while (it2.hasNext()) {
                        Entry<String, SettingSection.SettingItem> e = it2.next();
                        // The text of each line comes from SettingItem.toString, which decides how
                        // values and comments appear.
                        printer.println(e.getValue().toString());
                    }
                }
                // A blank line separates groups, and output is flushed after each group.
                printer.println();
                printer.flush();
            }
            return true;
        } catch (Exception e) {
            LogMgr.logException(TAG, e);
        } finally {
            try {
                printer.close();
            } catch (Exception e) {
                LogMgr.logException(TAG, e);
            }
            try {
                writer.close();
            } catch (Exception e) {
                LogMgr.logException(TAG, e);
            }
        }
        // Reached only when writing threw an exception.
        return false;
    }

    @Override
    public boolean writeString(String group, String key, String value, String comment) {
        // Creates the map and section lazily like addGroup, but this path marks the store dirty.
        SettingSection section = null;
        if (mGroups == null) {
            mGroups = Collections.synchronizedMap(new HashMap<String, SettingSection>());
        } else {
            section = mGroups.get(group);
        }
        if (section == null) {
            section = new SettingSection(this, group);
            mGroups.put(group, section);
        }
        // add is used for both new and existing keys, and the value and comment given here are
        // then set on the returned item.
        SettingSection.SettingItem item = section.add(key);
        item.setValue(value);
        item.setComment(comment);
        mDirty = true;
        return true;
    }
}
