package app.log4;

import java.util.HashMap;
import java.util.Map;

/**
 * An action or exposure event (exp_...): the page path it happened on, the event, the page id and
 * the element it came from, written under UserClickLog's keys (PSRC, EVENT_NAME, page_id, elem_id,
 * elem_name, freeword). A count is added only when positive.
 */
public class ActionLog extends UserClickLog {
    public String pageKey;
    public String actPageKey;
    public String actName;
    public String prePageKey;
    public String preName;
    public int count;
    public String bd;

    @Override
    public String allocateId() {
        setSource(pageKey);
        Map<String, String> fields = new HashMap<>();
        fields.put("EVENT_NAME", actPageKey);
        fields.put("page_id", actName);
        fields.put("elem_id", prePageKey);
        fields.put("elem_name", preName);
        fields.put("freeword", bd);
        params = fields;
        StringBuilder builder = new StringBuilder(super.allocateId());
        if (count > 0) {
            builder.append("|count:").append(count);
        }
        return builder.toString();
    }
}
