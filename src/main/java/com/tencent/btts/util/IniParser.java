/*
 * Parses an INI file into a map from section to key to value, all kept as strings. Call parseFile
 * first. The typed get overloads then look up a section and key and return the caller's default
 * when either is missing. Keys that appear before any section header are filed under
 * defaultSection. entries is never cleared, so parsing a second file adds to the same map, and
 * later duplicates overwrite earlier ones.
 */
package com.tencent.btts.util;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.HashMap;
import java.util.Map;

/**
 * ini格式文件解析器
 */
public class IniParser {
    private static final String TAG = "TTS_IniParser";

    /**
     * Internal section name for keys that appear before the first header.
     */
    private static final String defaultSection = "_java_ini_parser_default_section_";

    private Map<String, Map<String, String>> entries = new HashMap<String, Map<String, String>>();

    private String path;

    /**
     * Cuts at the first ';' and then at the first '#', then trims. Example: "rate = 16000 ; note"
     * becomes "rate = 16000".
     */
    private static String removeComments(String line) {
        if (line.contains(";")) {
            line = line.substring(0, line.indexOf(";"));
        }
        if (line.contains("#")) {
            line = line.substring(0, line.indexOf("#"));
        }
        return line.trim();
    }

    public long get(String section, String key, long defaultValue) {
        if (!entries.containsKey(section)) {
            return defaultValue;
        }
        Map<String, String> sectionmap = entries.get(section);
        if (!sectionmap.containsKey(key)) {
            return defaultValue;
        }

        // The stored string is parsed on each call. A non-numeric value throws
        // NumberFormatException instead of returning the default.
        return Long.parseLong(sectionmap.get(key));
    }

    public String getPath() {
        return path;
    }

    /**
     * 解析ini配置文件
     *
     * @param path
     *            文件路径，可以使用相对路径
     * @return 是否成功
     */
    public boolean parseFile(String path) {
        this.path = path;
        BufferedReader br = null;
        try {
            br = new BufferedReader(new FileReader(this.path));
            String loopstr;
            String key;
            String value;
            String section = defaultSection;
            while ((loopstr = br.readLine()) != null) {
                loopstr = removeComments(loopstr);
                loopstr = loopstr.trim();
                // Example: "[ voice ]" becomes section "voice". The length check rejects "[]".
                if (loopstr.startsWith("[") && loopstr.endsWith("]")
                        && loopstr.length() >= 3) {
                    section = loopstr.substring(1, loopstr.indexOf(']'));
                    section = section.trim();
                    continue;
                }

                if (loopstr.indexOf('=') == -1) {
                    Logger.d(TAG, "parseFile: ignore " + loopstr);
                    continue;
                }
                // A line splits into exactly two parts only when it has one '=' with text on both
                // sides. "a=b=c" yields three parts and "a=" yields one, so both are skipped.
                String[] kv = loopstr.split("=");
                if (kv.length != 2 || kv[0].trim().length() <= 0 || kv[1].trim().length() <= 0) {
                    Logger.d(TAG, "parseFile: ignore " + loopstr);
                    continue;
                }

                key = kv[0].trim();
                value = kv[1].trim();
                // A repeated key within a section overwrites the earlier value.
                if (entries.containsKey(section)) {
                    Map<String, String> sectionmap = entries.get(section);
                    sectionmap.put(key, value);
                } else {
                    Map<String, String> sectionmap = new HashMap<String, String>();
                    sectionmap.put(key, value);
                    entries.put(section, sectionmap);
                }
            }
        } catch (Exception e) {
            // A read error returns false, but entries parsed before the error stay in the map.
            Logger.e(TAG, "parseFile: " + e.toString());
            return false;
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (Exception e) {
                    Logger.e(TAG, "parseFile: " + e.toString());
                }
            }
        }

        return true;
    }

    public double get(String section, String key, double defaultValue) {
        if (!entries.containsKey(section)) {
            return defaultValue;
        }
        Map<String, String> sectionmap = entries.get(section);
        if (!sectionmap.containsKey(key)) {
            return defaultValue;
        }

        return Double.parseDouble(sectionmap.get(key));
    }

    public String get(String section, String key, String defaultValue) {
        if (!entries.containsKey(section)) {
            return defaultValue;
        }
        Map<String, String> sectionmap = entries.get(section);
        if (!sectionmap.containsKey(key)) {
            return defaultValue;
        }

        return sectionmap.get(key);
    }
}
