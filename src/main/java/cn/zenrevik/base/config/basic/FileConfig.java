/*
 * Reads and writes an INI-like text format: load parses a UTF-8 stream line by line into named
 * SettingSection objects, each holding SettingItem entries with optional comments, and save writes
 * them back out. Comment lines carrying "Application:" or "Vendor:" set the inherited application
 * and vendor fields instead of becoming comments, and save writes those fields as a boxed header
 * that load reads back the same way. The section map only exists once load or getOrCreateSection
 * has created a section, so getString, save and getSectionCount treat a null map as having
 * nothing.
 */
package cn.zenrevik.base.config.basic;

import cn.zenrevik.base.log.LogMgr;

import java.io.BufferedReader;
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
import java.util.Set;

/**
 * 具有节配置文件,根据INI格式来读取,但非标准INI文件
 */
public class FileConfig extends BaseConfig {

    private boolean loaded = false;
    /**
     * 节配置部分[section]
     */
    private Map sections = null;

    public FileConfig() {
        super("demoapp for android", "www.vendor.example");
    }

    /**
     * 获取指定名称的节,不存在则创建
     */
    private SettingSection getOrCreateSection(String name) {
        SettingSection ret = null;
        if (sections == null) {
            sections = Collections.synchronizedMap(new HashMap());
        } else {
            ret = (SettingSection) sections.get(name);
        }
        if (ret == null) {
            ret = new SettingSection(this, name);
            sections.put(name, ret);
        }
        return ret;
    }

    /**
     * The section lookup is case-sensitive, the item lookup is not. Returns null when the section
     * or item is missing; defaultString is used only when the item exists without a value, as
     * after a line like "key =".
     */
    public final String getString(String section, String name, String defaultString) {
        if (sections == null || sections.size() == 0) {
            return null;
        }
        SettingSection ret = (SettingSection) sections.get(section);
        if (ret == null) {
            return null;
        }
        SettingSection$SettingItem item = ret.get(name);
        if (item == null) {
            return null;
        }

        if (item.getValue() != null) {
            return item.getValue();
        } else {
            return defaultString;
        }
    }

    /**
     * Returns true only when the stream is read to its end; an IOException stops parsing and
     * returns false, keeping what was parsed so far. Comment lines collect in curComment and
     * attach to the next item; a section header clears them, so comments above a header are
     * dropped.
     */
    public boolean load(InputStream is) {
        boolean ret = false;
        BufferedReader buff = null;
        try {
            buff = new BufferedReader(new InputStreamReader(is, "utf-8"), 2048);
        } catch (Exception e) {
            return ret;
        }
        SettingSection curSection = null;
        String curComment = null;
        String line;
        for (; ; ) {
            try {
                line = buff.readLine();
                if (line == null) {
                    ret = true;
                    break;
                }
                line = line.trim();
                if (line.startsWith("[")) { // 解析节[section]
                    // A header such as "[net" clears curSection, so the items after it go to the
                    // "default" section; "[ ]" is handled the same way below.
                    if (!line.endsWith("]")) {
                        // 语法错误,丢弃当前节和注释后继续
                        curSection = null;
                        curComment = null;
                        continue;
                    }
                    String sectionname = line.substring(1, line.length() - 1);
                    sectionname = sectionname.trim();
                    if (sectionname.length() == 0) {
                        curSection = null;
                        curComment = null;
                        continue;
                    }
                    curSection = getOrCreateSection(sectionname);
                } else { // 解析选项
                    // 解析注释 #
                    if (line.startsWith("#")) {
                        int appIndex = line.indexOf("Application:");
                        // Skips one character after the colon, the expected space: for "#
                        // Application: demo      #" as written by save, this leaves "demo      #",
                        // and cutting at '#' and trimming gives "demo".
                        if (appIndex != -1) {
                            // 应用
                            String application = line.substring(appIndex
                                    + "Application:".length() + 1);
                            application = application.trim();
                            int colIndex = application.indexOf("#");
                            if (colIndex != -1) {
                                application = application.substring(0, colIndex);
                                application = application.trim();
                            }

                            this.setApplication(application);
                            continue;
                        }

                        int vendorIndex = line.indexOf("Vendor:");
                        if (vendorIndex != -1) {
                            // 开发商
                            String vendor = line.substring(vendorIndex + "Vendor:".length() + 1);
                            vendor = vendor.trim();
                            int colIndex = vendor.indexOf("#");
                            if (colIndex != -1) {
                                vendor = vendor.substring(0, colIndex);
                                vendor = vendor.trim();
                            }

                            this.setVendor(vendor);
                            continue;
                        }

                        // Only the leading '#' is removed; several comment lines are joined with
                        // "\r\n", which SettingItem.toString splits back into separate '#' lines.
                        line = line.substring(1);
                        if (curComment != null) {
                            curComment = curComment + "\r\n" + line;
                        } else {
                            curComment = line;
                        }
                        continue;
                    } else if (line.length() <= 0) {
                        continue;
                    } else {
                        int pos = line.indexOf("=");
                        if (pos != -1) {
                            String key = line.substring(0, pos).trim();
                            String value = line.substring(pos + 1).trim();
                            // The key must start with a letter and be at least two characters of
                            // letters, digits, '_' or '.': "ab.c" matches, while "a" or "1x" is
                            // skipped without a log entry.
                            if (key.matches("^[a-zA-Z]+[\\.\\w]+$")) { // 匹配到了项目
                                if (curSection == null) {
                                    curSection = getOrCreateSection("default"); // 创建默认节
                                }
                                // add lowercases the key and returns the existing item for a
                                // repeated key, so a later non-empty value replaces the earlier
                                // one.
                                SettingSection$SettingItem item = curSection.add(key);
                                if (value.length() > 0) {
                                    // Text after the first '#' moves into the comment, so "size=1
                                    // # note" gives value "1" and comment "note"; a value can
                                    // never contain '#'.
                                    int p = value.indexOf("#");
                                    if (p != -1) {
                                        String cc = value.substring(p + 1);
                                        cc = cc.trim();
                                        if (curComment != null) {
                                            curComment += "\r\n" + cc;
                                        } else {
                                            curComment = cc;
                                        }
                                        value = value.substring(0, p).trim();
                                    }
                                    item.setValue(value);
                                }
                                if (curComment != null) {
                                    item.setComment(curComment);
                                }
                            }
                        } else {
                            LogMgr.d("BaseConfig", "invalid item line: " + line);
                        }
                    }
                }
                // Reached after a section header or any item line, valid or not, so a comment
                // applies only to the item right after it.
                curComment = null;
            } catch (IOException e) {
                break;
            }
        }// end for
        try {
            buff.close();
        } catch (Exception e) {
            LogMgr.logException("BaseConfig", e);
        }

        return ret;
    }

    /**
     * Returns false when no section map exists, or when an exception is raised while writing,
     * which is logged. Closing the writers also closes the caller's stream.
     */
    public final synchronized boolean save(OutputStream fs) {
        if (sections == null) {
            return false;
        }
        OutputStreamWriter ow;
        try {
            ow = new OutputStreamWriter(fs, "utf-8");
        } catch (UnsupportedEncodingException e1) {
            return false;
        }
        PrintWriter pw = new PrintWriter(ow);
        // 45 '#' characters; every header line is cut from it so lines come out 45 wide.
        String lineSplitor =
                "#############################################";
        boolean ret = false;
        try {
            /**
             * 写注释头
             */
            if (this.getApplication() != null || this.getVendor() != null) {
                pw.println(lineSplitor);
                pw.print("#" + lineSplitor.substring(1, lineSplitor.length() - 1).replace("#", " ")
                        + "#");
                pw.println();

                StringBuilder builder = new StringBuilder();
                builder.append("Application: ");
                if (this.getApplication() != null) {
                    builder.append(this.getApplication());
                }
                // One '#', seven spaces, the label text, spaces from column len+8 up to 44, and a
                // closing '#'. For "Application: demo" (17 chars): 1+7+17+19+1 = 45; text longer
                // than 36 characters gets no padding and the line grows past 45.
                pw.print("#"
                        + lineSplitor.substring(1, 8).replace("#", " ")
                        + builder.toString()
                        + lineSplitor.substring(Math.min(builder.length() + 8,
                        lineSplitor.length() - 1), lineSplitor.length() - 1)
                        .replace("#", " ") + "#");
                pw.println();

                builder = new StringBuilder();
                builder.append("Vendor: ");
                if (this.getVendor() != null) {
                    builder.append(this.getVendor());
                }
                pw.print("#"
                        + lineSplitor.substring(1, 8).replace("#", " ")
                        + builder.toString()
                        + lineSplitor.substring(Math.min(builder.length() + 8,
                        lineSplitor.length() - 1), lineSplitor.length() - 1)
                        .replace("#", " ") + "#");
                pw.println();

                pw.print("#" + lineSplitor.substring(1, lineSplitor.length() - 1).replace("#", " ")
                        + "#");
                pw.println();
                pw.println(lineSplitor);
            }

            // 写内容
            Set entrys = sections.entrySet();
            // Each section is written as its header, its items through SettingItem.toString, and a
            // blank line, then flushed.
            for (Iterator i = entrys.iterator(); i.hasNext(); ) {
                Map.Entry entry = (Map.Entry) i.next();
                pw.print("[");
                pw.print((String) entry.getKey());
                pw.println("]"); // 写节名称
                SettingSection item = (SettingSection) entry.getValue();
                // getItems is null for a section that never got an item, so this check comes first
                // and such a section is written as a bare header.
                if (!item.isEmpty()) { // 写所有项目,包括注释
                    Set itemEntrys = item.getItems().entrySet();
                    for (Iterator n = itemEntrys.iterator(); n.hasNext(); ) {
                        Map.Entry iEntry = (Map.Entry) n.next();
                        pw.println(((SettingSection$SettingItem) iEntry.getValue()).toString());
                    }
                }
                pw.println(); // 另起一行,节间空一行
                pw.flush();
            }
            ret = true;
        } catch (Exception e) {
            LogMgr.logException("BaseConfig", e);
        } finally {
            try {
                pw.close();
            } catch (Exception e) {
                LogMgr.logException("BaseConfig", e);
            }
            try {
                ow.close();
            } catch (Exception e) {
                LogMgr.logException("BaseConfig", e);
            }
        }
        return ret;
    }

    /**
     * Includes the "default" section load creates for items found before any header.
     */
    public int getSectionCount() {
        int ret = 0;
        if (sections != null) {
            ret = sections.size();
        }
        return ret;
    }

}
