/*
 * Parses key=value lines into a map that get and hasKey read. The lines come either as one
 * CRLF-separated string or as a list of lines, and a later duplicate key overwrites an earlier
 * one.
 */
package app.cloudlist;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KeyValueParser {
    private Map<String, String> values = new HashMap<>();

    public KeyValueParser(final String content) {
        int index = 0;
        while (true) {
            int lineEnd = content.indexOf("\r\n", index);
            if (lineEnd == -1) {
                // last line without a trailing separator
                lineEnd = content.length();
                if (index >= lineEnd) {
                    break;
                }
            }
            // The '=' found here may lie in a later line; then mi >= lineEnd and this line is
            // skipped, as are lines with an empty key or no '='. index then moves past the CRLF.
            int mi = content.indexOf('=', index);
            if (mi > index && mi < lineEnd) {
                values.put(content.substring(index, mi), content.substring(mi + 1, lineEnd));
            }
            index = lineEnd + 2;
        }
    }

    public KeyValueParser(final List<String> lines) {
        for (String line : lines) {
            int nAssignmentIndex = line.indexOf('=', 0);
            if (-1 != nAssignmentIndex) {
                values.put(line.substring(0, nAssignmentIndex), line.substring(nAssignmentIndex + 1));
            }
        }
    }

    public String get(String key) {
        return values.get(key);
    }

    boolean hasKey(String key) {
        return values.get(key) != null;
    }
}
