/*
 * Parses key=value text into a map, from either a list of lines or one CRLF-separated string, and
 * serves lookups by key.
 */
package cn.zenrevik.unkeep.mod.list;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KeyValue {
	private Map<String, String> values = new HashMap<String, String>();

	public KeyValue(List<String> lines) {
		for (String line : lines) {
			// Each line splits at its first '='. Lines without one are skipped, and a later
			// duplicate key overwrites an earlier one.
			int pos = line.indexOf('=', 0); // K=V
			if (-1 != pos) {
				String key = line.substring(0, pos);
				String value = line.substring(pos + 1);
				values.put(key, value);
			}
		}
	}

	public KeyValue(String text) {
		int beginPos = 0; // K=V\r\n 
		int endPos = 0;
		int idx = 0;
		while (true) {
			endPos = text.indexOf("\r\n", beginPos);
			if (endPos == -1) {
				endPos = text.length();
				// no more line breaks: stop once the rest is consumed
				if (beginPos >= endPos) {
					break;
				}
			}

			idx = text.indexOf('=', beginPos);
			// The '=' must fall inside the current line and after at least one key character, so
			// lines without '=' or with an empty key are skipped.
			if (idx > beginPos && idx < endPos) {
				String key = text.substring(beginPos, idx);
				String value = text.substring(idx + 1, endPos);
				values.put(key, value);
			}
			// For a=1\r\nb=2, the first pass stores a and moves to 5, the second finds no CRLF,
			// stores b and moves to 10, and the third pass stops.
			beginPos = endPos + 2;
		}
	}

	public String get(String key) {
		return values.get(key);
	}

	boolean containsKey(String key) {
		return values.get(key) != null;
	}
}
