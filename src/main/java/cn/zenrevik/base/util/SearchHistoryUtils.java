/*
 * Keeps recent search keywords in the single setting "search_history", newest first, with each
 * keyword Base64-encoded and the entries joined by "_". addSearchHistory moves a keyword to the
 * front, drops its earlier copy and keeps at most 8 entries. getSearchHistory decodes the stored
 * string back into a list. removeSearchHistory and clearSearchHistory rewrite the whole setting.
 */
package cn.zenrevik.base.util;

import cn.zenrevik.base.crypt.Base64Coder;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryUtils {
    public static void addSearchHistory(String keyword) {
        if (keyword == null
                || keyword.trim().isEmpty()) {
            return;
        }
        String key = "search_history";
        String originalHistory = SettingsUtils.getSetting(key);
        String separator = "_";
        // getSetting must return non-null here, because isEmpty() is called on the result before
        // any null check.
        if (originalHistory.isEmpty()) {
            originalHistory = "";
        }
        // getBytes() uses the platform default charset, which getSearchHistory also relies on when
        // it decodes.
        String newHistory = new String(Base64Coder.encode(keyword.getBytes(), keyword.getBytes().length));
        // Splitting an empty history yields one empty element, which the isEmpty check below later
        // skips.
        String[] keywords = originalHistory.split(separator);
        // The array has one more slot than the stored entries, so the new keyword fits at index 0.
        // Slots left over when a duplicate is dropped stay null.
        int size = 1 + keywords.length;
        String[] newHistoryArray = new String[size];
        for (int i = 0; i < size; i++) {
            newHistoryArray[i] = null;
        }
        newHistoryArray[0] = newHistory;
        int index = 1;
        for (String history : keywords) {
            // Entries are compared in encoded form, so an earlier copy of the same keyword is
            // dropped and the keyword moves to the front.
            if (!history.equals(newHistory)) {
                newHistoryArray[index++] = history;
            }
        }

        StringBuffer msbf = new StringBuffer();
        msbf.append(newHistoryArray[0]);
        int historySize = 8;
        // Only slots 0 to 7 are written. For example, with 10 stored entries and a new keyword,
        // size is 11 and the output is the new keyword plus the 7 most recent old ones. A null or
        // empty slot within that range just shortens the result.
        for (int i = 1; i < Math.min(size, historySize); i++) {
            if (newHistoryArray[i] != null && !newHistoryArray[i].isEmpty()) {
                msbf.append(separator);
                msbf.append(newHistoryArray[i]);
            }
        }

        SettingsUtils.putSetting(key, msbf.toString());
    }

    /**
     * Drops one keyword from the history and keeps the order of the others.
     */
    public static void removeSearchHistory(String keyword) {
        List<String> keywords = getSearchHistory();
        // An absent history or a keyword not in it leaves the setting untouched. List.remove drops
        // only the first matching entry.
        if (keywords == null || !keywords.remove(keyword)) {
            return;
        }
        StringBuilder history = new StringBuilder();
        for (String item : keywords) {
            if (history.length() > 0) {
                history.append("_");
            }
            history.append(new String(Base64Coder.encode(item.getBytes(), item.getBytes().length)));
        }
        SettingsUtils.putSetting("search_history", history.toString());
    }

    public static void clearSearchHistory() {
        String key = "search_history";
        SettingsUtils.putSetting(key, "");
    }

    public static List<String> getSearchHistory() {
        String key = "search_history";
        String history = SettingsUtils.getSetting(key);

        // An empty history returns null, not an empty list, so callers must null-check.
        if (history == null || history.isEmpty()) {
            return null;
        }

        String[] keywords = history.split("_");
        List<String> keywordList = new ArrayList<>();
        for (int i = 0; i < keywords.length; i++) {
            // Each "_"-separated part is decoded back to a keyword string in stored order, newest
            // first.
            keywordList.add(new String(Base64Coder.decode(keywords[i])));
        }
        return keywordList;
    }
}
