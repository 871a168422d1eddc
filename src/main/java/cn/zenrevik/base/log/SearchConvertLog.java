/*
 * Holds the state of the latest search in one shared instance and writes a SEARCHSONG realtime log
 * record for each search. sendSearchLog compares the incoming mode name and key with the stored
 * ones, and only when they differ stamps a new label on the mode and makes it current. It then
 * goes through logSearch to writeSearchLog, which updates the key, source name and static search
 * number before building the pipe-separated record. The many getters read those same fields under
 * different names, and reset clears them.
 */
package cn.zenrevik.base.log;

import android.text.TextUtils;

import app.log.LogFileEntry;
import app.log.LogFilter;
import app.log.LogManager;
import app.info.AppInfo2;

import cn.zenrevik.base.util.DeviceUtils2;

import java.net.URLEncoder;

public class SearchConvertLog {
    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static SearchConvertLog instance;
    private String searchKey;
    private String searchTag;
    private SearchMode searchMode;             // 当前搜索模式
    private String searchFromName;           // 当前搜索来源
    /**
     * Static and shared; set by writeSearchLog, starts as "" and becomes null after reset.
     */
    public static String currentSearchNum = "";
    /**
     * One hour, 3,600,000 ms; the timestamp is divided by it so the search number stays the same
     * for a key within one clock hour, e.g. any time from 7,200,000 to 10,799,999 gives 2.
     */
    private static long searchTimeSlice = 1000 * 60 * 60;
    /**
     * When set, adds the TIPS fields to every later search record until it is replaced or reset.
     */
    private LogFileEntry tipsInfo;

    /**
     * mode must not be null, as its label is set on the first search; a null key is logged as an
     * error and nothing else changes.
     */
    public static void sendSearchLog(String key, SearchMode mode) {
        if(key == null) {
            LogManager.error("SearchConvertLog", "sendSearchLog key null");
            return;
        }
        SearchMode currentMode = getInstance().searchMode;
        String currentKey = getInstance().getSearchKey();

        // Repeating the same key in the same mode keeps the existing label, so SEARCHNO stays
        // stable; searchKey itself is only updated later in writeSearchLog.
        if(currentMode == null || !currentMode.getModeName().equals(mode.getModeName()) || currentKey == null || !currentKey.equals(key)) {
            // Enum constants are single instances, so this label is shared by every holder of that
            // SearchMode.
            mode.setLabel(buildSearchNum(key));
            getInstance().setSearchMode(mode);
        }

        //为null则默认为active
        SearchFrom seachFrom = AppInfo2.getInstance().getSearchFrom();
        if(seachFrom == null) {
            LogManager.debug("SearchConvertLog", "sendSearchLog searchFrom null");
            seachFrom = SearchFrom.active;
        }

        // mode.toString() yields the constant name such as "ALL", not the lowercase getModeName
        // value.
        getInstance().logSearch(key, mode.toString(), seachFrom);
    }

    private SearchConvertLog() {
        searchKey = "";
    }

    public static SearchConvertLog getInstance() {
        if (instance == null) {
            instance = new SearchConvertLog();
        }
        return instance;
    }

    /**
     * Sets the search number to null rather than the initial "", so callers of its getters can see
     * null.
     */
    public void reset() {
        currentSearchNum = null;
        searchKey = "";
        searchMode = null;
        searchTag = "";
        tipsInfo = null;
    }

    public String getSearchModeString() {
        if (searchMode == null) {
            return SearchMode.ALL.toString();
        } else {
            return searchMode.toString();
        }
    }

    /**
     * 始终允许记录搜索日志
     */
    private boolean isLogEnabled() {
        return true;
    }

    /**
     * Plain concatenation with no separators: uid "u1", key "abc" and time 1000 give "u1abc1000";
     * unlike the record's SNUM, the key is not encoded and the full millisecond time is used.
     */
    public static String buildSearchNum(String searchKey) {
        StringBuilder sb = new StringBuilder();
        String uid = DeviceUtils2.getAppUid();
        sb.append(uid);
        sb.append(searchKey);
        sb.append(System.currentTimeMillis());
        return sb.toString();
    }

    private void writeSearchLog(String key, String mode, SearchFrom searchFrom,
                                String hotwordTag) {
        try {
            if (!isLogEnabled()) {
                return;
            }
            searchKey = key;
            // A null searchFrom leaves the previous source name in place.
            if (searchFrom == SearchFrom.hotword) {
                searchFromName = searchFrom.name();
            } else if (searchFrom != null) {
                searchFromName = searchFrom.name();
            }
            // Built from the uid, the UTF-8 URL-encoded key (so "a b" becomes "a+b") and the hour
            // bucket.
            currentSearchNum = DeviceUtils2.getAppUid()
                    + URLEncoder.encode(key, "UTF-8") + System.currentTimeMillis() / searchTimeSlice;
            searchTag = "";

            StringBuilder sb = new StringBuilder(1024);
            sb.append("SNUM:").append(currentSearchNum).append("|SKEY:")
                    .append(key).append("|SEARCHMODE:")
                    .append(mode).append("|KEY:")
                    .append(key).append("|TIME:")
                    .append(System.currentTimeMillis()).append("|SEARCHNO:")
                    .append(getSearchModeLabel());
            // Only hotword searches get the raw hotwordTag and a hotword type, which is always
            // common here; logSearch passes a null tag, so none is appended on that path.
            if (searchFrom == SearchFrom.hotword) {
                sb.append("|SEARCHFROM:")
                        .append(searchFrom.name());
                if (!TextUtils.isEmpty(hotwordTag)) {
                    sb.append(hotwordTag);
                }
                sb.append("|SEARCH_HOTWORD_TYPE:").append(
                        HotwordType.common.name());
            } else {
                if (searchFrom != null) {
                    sb.append("|SEARCHFROM:")
                            .append(searchFrom.name());
                }
            }

            if (tipsInfo != null) {
                if (!TextUtils.isEmpty(tipsInfo.text))
                    sb.append("|TIPS_ORIGIN:").append(tipsInfo.text);
                sb.append("|TIPS_COUNNT:").append(tipsInfo.level);
                sb.append("|TIPS_POSITION:").append(tipsInfo.count);
            }

            sb.append("|UID:").append(DeviceUtils2.getAppUid());
            // Sent as SEARCHSONG, whose built-in send policy in LogDef is 5.
            LogFilter.sendRealtimeLogIfAllowed(LogDef.LogType.SEARCHSONG.name(), sb.toString(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getSearchKey() {
        return searchKey;
    }

    public String getSearchModeLabel() {
        // A mode that was never labeled yields null here, not "".
        return searchMode == null ? "" : searchMode.getLabel();
    }

    public String getCurrentSearchNum() {
        return currentSearchNum;
    }

    /** The current search mode as logged (SEARCHMODE), ALL when none is set. */
    public String getSearchMode() {
        return getSearchModeString();
    }

    /**
     * May return null, unlike getSearchMode, which falls back to ALL.
     */
    public SearchMode getSearchModeEnum() {
        return searchMode;
    }

    /** Same as sendSearchLog: records a search of {@code key} in {@code mode}. */
    public static void record(String key, SearchMode mode) {
        sendSearchLog(key, mode);
    }

    /** The key of the last logged search (SKEY). */
    public String getKeyword() {
        return searchKey;
    }

    public String getSearchKeyword() {
        return searchKey;
    }

    /** Search number of the last logged search (SNUM). */
    public String getSnum() {
        return currentSearchNum;
    }

    public String getSearchNum() {
        return currentSearchNum;
    }

    public String getSearchSnum() {
        return currentSearchNum;
    }

    /** The SEARCHNO value: the label stamped on the current mode. */
    public String getSearchNo() {
        return getSearchModeLabel();
    }

    /** Where the last search came from (SEARCHFROM), e.g. "active" or "hotword". */
    public String getSearchRef() {
        return searchFromName;
    }

    /** Id of the last search; the search number identifies it. */
    public String getSearchId() {
        return currentSearchNum;
    }

    /**
     * Does not refresh the mode label, so SEARCHNO reports whatever label the current mode already
     * holds.
     */
    public void logSearch(final String key, final String mode,
                          final SearchFrom searchFrom) {
        writeSearchLog(key, mode, searchFrom, null);
    }

    public void setSearchMode(SearchMode searchMode) {
        this.searchMode = searchMode;
    }

    public void setTipsInfo(LogFileEntry tipsInfo) {
        this.tipsInfo = tipsInfo;
    }

    /**
     * Only common is written by this class.
     */
    public enum HotwordType {
        playlist, album, link, singer, assort, common, radio
    }
}
