/*
 * Describes a position in a paged list and writes it as an id plus a nested page object holding
 * sequence, begin and end.
 */
package app.report;

import androidx.annotation.NonNull;

import org.json.JSONObject;

public class PageInfo {
    private int begin;
    private int end;
    private int id;

    private int sequence;

    /**
     * All four values start at 0.
     */
    public PageInfo() {
        id = 0;
        sequence = 0;
        begin = 0;
        end = 0;
    }

    @NonNull
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("id", id);
            // The page fields sit nested under the page key, not beside id.
            JSONObject pageJson = new JSONObject();
            pageJson.put("sequence", sequence);
            pageJson.put("begin", begin);
            pageJson.put("end", end);
            json.put("page", pageJson);
        } catch (Exception ignored) {
        }
        return json;
    }
}
