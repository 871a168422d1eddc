/*
 * Builds parameter logs for statistics and hands them to StatsSender. report fills a ParamLog with
 * the event, value and extras, adds the common fields through LogReporter, then sends it.
 * reportPage turns page details into extras and calls report with a null value.
 */
package app.stats;

import app.log2.LogReporter;
import app.log2.StatsSender;
import stat.log.ParamLog;

import java.util.LinkedHashMap;
import java.util.Map;

public final class StatsReporter {
    public static final StatsReporter INSTANCE = new StatsReporter();

    private StatsReporter() {
    }

    /**
     * Appends "|key:value" to a log line, the form the log beans use; a null value adds nothing.
     */
    public static void appendParam(StringBuilder builder, String key, String value) {
        if (value == null) {
            return;
        }
        builder.append("|").append(key).append(":").append(value);
    }

    public final void report(final String event, final String value, final Map<String, String> extras) {
        ParamLog log = new ParamLog();
        log.setSource(event);
        log.setClickInfo(value);
        log.params = extras;
        LogReporter.fillCommonFields(log);
        StatsSender.send(log);
    }

    /**
     * page_id defaults to Unknown and elem_id to an empty string. PAGE and page_status are added
     * only for values of 0 or more, and the LinkedHashMap keeps keys in insertion order. Example:
     * pageNo 2 with bookType -1 gives page_id, elem_id and PAGE=2, with no page_status.
     */
    public final void reportPage(final String srcType, final String srcName, final String srcPageId,
                           final Integer pageNo, final Integer bookType) {
        String pageId = srcPageId == null ? "Unknown" : srcPageId;
        Map<String, String> extras = new LinkedHashMap<>();
        extras.put("page_id", pageId);
        extras.put("elem_id", srcName == null ? "" : srcName);
        Integer maybePage = (pageNo != null) ? (pageNo > -1 ? pageNo : null) : null;
        if (maybePage != null) { extras.put("PAGE", String.valueOf(pageNo)); }
        Integer maybeBook = (bookType != null) ? (bookType > -1 ? bookType : null) : null;
        if (maybeBook != null) { extras.put("page_status", String.valueOf(bookType)); }
        report(srcType, null, extras);
    }
}
