/*
 * Builds the USER_CLICK record. The base record comes first, then PSRC when source is non-empty.
 * Next come up to eight parameters in a fixed order, whatever the map's own order, and finally
 * CLICK when click info is non-empty. Parameters are only read from the public params map, which
 * callers fill directly.
 */
package app.log4;

import java.util.Map;

public class UserClickLog extends SourcedLog {

    /**
     * Only the eight keys listed in allocateId are read, and any other entries are ignored. A null
     * map skips all of them.
     */
    public Map<String, String> params = null;

    private String clickInfo;

    @Override
    public String allocateId() {
        StringBuilder builder = new StringBuilder();
        builder.append(super.allocateId());
        if (source != null && !source.isEmpty()) {
            builder.append("|PSRC:");
            builder.append(source);
        }
        if (params != null) {
            // The parameter tests only check for null, so an empty value still emits "|elem_id:".
            // source and clickInfo, by contrast, also skip empty strings.
            if (params.get("elem_id") != null) {
                builder.append("|elem_id:");
                builder.append(params.get("elem_id"));
            }
            if (params.get("elem_name") != null) {
                builder.append("|elem_name:");
                builder.append(params.get("elem_name"));
            }
            if (params.get("EVENT_NAME") != null) {
                builder.append("|EVENT_NAME:");
                builder.append(params.get("EVENT_NAME"));
            }
            if (params.get("page_id") != null) {
                builder.append("|page_id:");
                builder.append(params.get("page_id"));
            }
            if (params.get("list_id") != null) {
                builder.append("|list_id:");
                builder.append(params.get("list_id"));
            }
            if (params.get("list_class") != null) {
                builder.append("|list_class:");
                builder.append(params.get("list_class"));
            }
            if (params.get("limitedfree") != null) {
                builder.append("|limitedfree:");
                builder.append(params.get("limitedfree"));
            }
            if (params.get("freeword") != null) {
                builder.append("|freeword:");
                builder.append(params.get("freeword"));
            }
        }
        if (clickInfo != null && !clickInfo.isEmpty()) {
            builder.append("|CLICK:");
            builder.append(clickInfo);
        }
        return builder.toString();
    }

    public void setClickInfo(String clickInfo) {
        this.clickInfo = clickInfo;
    }

    @Override
    public String getId() {
        return "USER_CLICK";
    }
}
