/*
 * Parses server text into a key-to-value map, either from one CRLF-separated string or from a list
 * of lines, splitting each line at its first '='. getValue and hasKey read the map, and a repeated
 * key keeps its last value.
 */
package cn.zenrevik.mod.list;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 读取键值结构
 */
public class KeyValue {
    private Map values = new HashMap();

    public KeyValue(String text) {
        int start = 0;
        for (;;) {
            int end = text.indexOf("\r\n", start);
            // The last line has no CRLF, so it runs to the end of text, and the loop stops once
            // start reaches the end; for example "a=1\r\nb=2" yields a and b.
            if (end == -1) {
                end = text.length();
                if (start >= end) break;
            }

            int isplit = text.indexOf('=', start);
            // Skips lines with no '=' or an empty key; comparing against end stops an '=' on a
            // later line from being used.
            if (isplit > start && isplit < end) {
                String key = text.substring(start, isplit);
                String value = (text.substring(isplit + 1, end));
                values.put(key, value);
            }

            start = end + 2;
        }
    }

    public KeyValue(List lines) {
        Iterator iter = lines.iterator();
        while (iter.hasNext()) {
            String line = ((String) iter.next());
            // Unlike the text constructor, this one also keeps an empty key when a line starts
            // with '='.
            int isplit = line.indexOf('=', 0);
            if (-1 != isplit) {
                String key = line.substring(0, isplit);
                String value = (line.substring(isplit + 1));
                values.put(key, value);
            }
        }
    }

    boolean hasKey(String key) {
        return values.get(key) != null;
    }

    public String getValue(String key) {
        return ((String) values.get(key));
    }
}
