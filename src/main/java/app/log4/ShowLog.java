/*
 * Builds the SHOWXX_LOG4 record from public fields that callers assign directly. Each string field
 * is appended as "|key:value" only when it is non-null; limitedfree is always written, and
 * freeword only when non-empty. joinWithComma is a static helper for turning a list into one
 * comma-separated field value.
 */
package app.log4;

import android.text.TextUtils;

import cn.zenrevik.base.log.sevicelevel.bean.BaseLogBean;

import java.util.ArrayList;

public class ShowLog extends BaseLogBean {

    public String source;
    public String eventName;
    public String pageId;
    public String elemId;
    public String elemName;
    public int limitedFree;
    public String freeword;

    /**
     * 用逗号连接列表元素, 例如 [a, b, c] ---> "a,b,c"
     */
    public static String joinWithComma(ArrayList list) {
        // A null or empty list gives "". Elements go through string concatenation, so [a] gives
        // "a" with the loop skipped, and a null element becomes "null".
        String n = "";
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size() - 1; i++) {
                n += list.get(i) + ",";
            }
            n += list.get(list.size() - 1);
        }
        return n;
    }

    @Override
    public String allocateId() {
        StringBuilder builder = new StringBuilder(super.allocateId());
        // Only null is skipped here, so an empty source still emits "|PSRC:".
        if (source != null) {
            builder.append("|PSRC:");
            builder.append(source);
        }
        if (eventName != null) {
            builder.append("|EVENT_NAME:");
            builder.append(eventName);
        }
        if (pageId != null) {
            builder.append("|page_id:");
            builder.append(pageId);
        }
        if (elemId != null) {
            builder.append("|elem_id:");
            builder.append(elemId);
        }
        if (elemName != null) {
            builder.append("|elem_name:");
            builder.append(elemName);
        }
        // Always present, as 0 when unset, unlike the optional fields around it.
        builder.append("|limitedfree:");
        builder.append(limitedFree);
        if (!TextUtils.isEmpty(freeword)) {
            builder.append("|freeword:");
            builder.append(freeword);
        }
        return builder.toString();
    }

    @Override
    public String getId() {
        return "SHOWXX_LOG4";
    }
}
