/*
 * Holds one chapter reading position and serializes it only through toString, as JSON object text.
 */
package cn.zenrevik.kwmusiccar.net.network.bean;

import org.json.JSONObject;

/**
 * Reading position sent as a hand-built JSON object; the summary goes in as a quoted JSON string.
 */
public class ChapterBeanInBook {
    int chapter_uid;
    int chapter_offset;
    long book_version;
    int chapter_idx;
    String summary;

    /**
     * The arguments come in the order uid, idx, offset, version, summary, which matches neither
     * the field declaration order nor the JSON key order.
     */
    public ChapterBeanInBook(int chapter_uid, int chapter_idx, int chapter_offset, long book_version, String summary) {
        this.chapter_uid = chapter_uid;
        this.chapter_offset = chapter_offset;
        this.book_version = book_version;
        this.summary = summary;
        this.chapter_idx = chapter_idx;
    }

    /**
     * Numbers are written bare, and only summary passes through JSONObject.quote, which adds the
     * surrounding quotes and escapes inner quotes and backslashes. For example, a"b becomes
     * "a\"b".
     */
    @Override
    public String toString() {
        return "{" +
                "\"book_version\":" + book_version + "," +
                "\"chapter_offset\":" + chapter_offset + "," +
                "\"chapter_uid\":" + chapter_uid + "," +
                "\"chapter_idx\":" + chapter_idx + "," +
                "\"summary\":" + JSONObject.quote(summary) + "}";
    }
}
