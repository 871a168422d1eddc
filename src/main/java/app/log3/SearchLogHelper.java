/*
 * Forwards search events to logging. handleSearchFrom reads the keyword and its SearchFrom from a
 * Bundle for KwLog.logSearch, and logSearchConvert hands an entry to the SearchConvertLog
 * singleton.
 */
package app.log3;

import android.os.Bundle;

import app.ixravio.KwLog;
import app.log.LogFileEntry;

import cn.zenrevik.base.log.SearchConvertLog;
import cn.zenrevik.base.log.SearchFrom;

public class SearchLogHelper {

    public static void handleSearchFrom(Bundle bundle) {
        if (bundle != null) {
            final String key = bundle.getString("key", "");
            // A missing key_from falls back to SearchFrom.active, and a missing key becomes an
            // empty string; a null bundle logs nothing.
            SearchFrom from = (SearchFrom) bundle.getSerializable("key_from");
            if (from == null) {
                from = SearchFrom.active;
            }
            KwLog.logSearch(key, from);
        }
    }

    public static void logSearchConvert(LogFileEntry info) {
        SearchConvertLog.getInstance().setTipsInfo(info);
    }
}
