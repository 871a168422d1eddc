/*
 * Records page entry and exit with tracking element fields set directly on its public fields.
 * getId() maps the LogType to PAGE_IN or PAGE_OUT, and allocateId() appends each optional field
 * only when it is present. event_dt is limited to PageOut records.
 */
package cn.zenrevik.base.log.sevicelevel.bean;

import android.text.TextUtils;

public class PageLogExt extends BaseLogBean {
    public enum LogType {
        PageOut {
            @Override
            public String getLogName() {
                return "PAGE_OUT";
            }
        }, PageIn {
            @Override
            public String getLogName() {
                return "PAGE_IN";
            }
        };

        public abstract String getLogName();
    }

    private LogType logType;

    public String pageSource;
    /**
     * elem_id	埋点id
     */
    public String elemId;
    /**
     * elem_name	埋点名称
     */
    public String elemName;
    /**
     * page_id	页面的id
     */
    public String pageId;
    /**
     * event_dt	埋点的触发时长
     */
    public long eventTime = 0;

    /**
     * 启动来源
     */
    public String startSource;


    @Override
    public String allocateId() {

        StringBuilder builder = new StringBuilder(super.allocateId());
        // A non-null but empty pageSource still emits an empty PSRC field, while elem_id and
        // elem_name need non-empty text; page_id, like PSRC, only needs to be non-null.
        if (pageSource != null) {
            builder.append("|PSRC:").append(pageSource);
        }
        if (elemId != null && !elemId.isEmpty()) {
            builder.append("|elem_id:").append(elemId);
        }
        if (elemName != null && !elemName.isEmpty()) {
            builder.append("|elem_name:").append(elemName);
        }
        if (pageId != null) {
            builder.append("|page_id:").append(pageId);
        }
        //埋点触发时长，仅在离开页面时记录
        if (getLogType() == LogType.PageOut &&
                eventTime > 0) {
            // event_dt needs both a PageOut type and a positive time. eventTime 1500 on PageOut
            // adds |event_dt:1500, while the same value on PageIn, or 0 on PageOut, adds nothing.
            builder.append("|event_dt:").append(eventTime);
        }

        if (!TextUtils.isEmpty(startSource)) {
            builder.append("|START_SOURCE:").append(startSource);

        }
        return builder.toString();
    }

    @Override
    public String getId() {
        return getLogType().getLogName();
    }


    public LogType getLogType() {
        return logType;
    }

    public void setLogType(LogType logType) {
        this.logType = logType;
    }
}
