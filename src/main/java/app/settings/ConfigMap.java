/*
 * Finds entries by a lowercased key and formats each entry as key-value text preceded by comment
 * lines.
 */
package app.settings;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import java.util.Map;

@SuppressLint("DefaultLocale")
public class ConfigMap {

    private Map<String, Entry> entries;

    public Entry find(String k) {
        if ((entries != null) && (entries.size() > 0)) {
            // A stored key containing uppercase letters never matches. A null or empty map returns
            // null before k is touched, so a null k throws only once the map has entries.
            k = k.toLowerCase();
            return entries.get(k);
        }
        return null;
    }

    static final class Entry {
        private String key;
        private String description;
        private String value;

        @Override
        public String toString() {
            // Each description line becomes a "#" line ending in CRLF, followed by "key  =
            // value": description "a\nb", key x and value 1 give "#a\r\n#b\r\nx  =  1"; an empty
            // value leaves "x  =  ".
            StringBuilder builder = new StringBuilder();
            if (!TextUtils.isEmpty(description)) {
                String[] parts = description.split("\\n|\\r\\n");
                for (int i = 0; i < parts.length; i += 1) {
                    builder.append("#").append(parts[i]).append("\r\n");
                }
            }

            builder.append(key).append("  =  ");
            if (!TextUtils.isEmpty(value)) {
                builder.append(value);
            }
            return builder.toString();
        }

        public String getValue() {
            return value;
        }
    }
}
