/*
 * Keeps up to eight recent search terms in one settings value, each Base64-encoded and joined with
 * underscores, newest first. addSearchHistory rewrites the whole value on each search,
 * getSearchHistory decodes it back into strings, and clearSearchHistory empties it.
 */
package cn.zenrevik.base.util;

import java.util.ArrayList;
import java.util.List;

import app.crypt.Base64Util;

public class SearchHistory {
    public static void addSearchHistory(String text) {
        String buffer;
        if (text == null || text.trim().isEmpty()) {
            return;
        }
        String stored = SettingsPrefs.getSettingOrEmpty("search_history");
        if (stored.isEmpty()) {
            buffer = "";
        } else {
            buffer = stored;
        }
        String encoded = new String(Base64Util.encode(text.getBytes(), text.getBytes().length));
        String[] list = buffer.split("_");
        // Holds one slot more than the stored entries so the new term fits at index 0; a slot
        // freed by a skipped duplicate stays null.
        String[] searchItem = new String[list.length + 1];
        for (int i = 0; i < searchItem.length; i++) {
            searchItem[i] = null;
        }
        searchItem[0] = encoded;
        int num = 1;
        for (String entry : list) {
            // Dropping the stored copy of the same term moves a repeated search to the front
            // instead of listing it twice.
            if (!entry.equals(encoded)) {
                searchItem[num] = entry;
                num++;
            }
        }
        StringBuffer search = new StringBuffer();
        search.append(searchItem[0]);
        int length = searchItem.length;
        // Besides the new term, only slots 1 to 7 are kept. With eight stored entries and a new
        // term, the oldest entry in slot 8 falls off; re-searching one of the eight leaves slot 8
        // null, so all eight survive.
        int min = Math.min(length, 8);
        for (int i = 1; i < min; i++) {
            if (searchItem[i] != null && !searchItem[i].isEmpty()) {
                search.append("_");
                search.append(searchItem[i]);
            }
        }
        SettingsPrefs.putSetting("search_history", search.toString());
    }

    public static List<String> getSearchHistory() {
        String searchHis = SettingsPrefs.getSettingOrEmpty("search_history");
        if (searchHis == null || searchHis.isEmpty()) {
            // Returns null rather than an empty list when nothing is stored, including after
            // clearSearchHistory.
            return null;
        }
        String[] searchStrs = searchHis.split("_");
        List<String> strList = new ArrayList<>();
        for (int i = 0; i < searchStrs.length; i++) {
            strList.add(new String(Base64Util.decode(searchStrs[i])));
        }
        return strList;
    }

    public static void clearSearchHistory() {
        SettingsPrefs.putSetting("search_history", "");
    }
}
