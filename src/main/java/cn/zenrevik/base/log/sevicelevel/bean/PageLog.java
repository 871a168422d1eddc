/*
 * Records entering and leaving a page. getId() maps the LogType to PAGE_IN or PAGE_OUT, and
 * allocateId() appends optional start source, stay time, page name and page source to the base
 * record. The type must be set before getId().
 */
package cn.zenrevik.base.log.sevicelevel.bean;

import android.text.TextUtils;

public class PageLog extends BaseLogBean {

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

    private String pageName;

    private String pageSource;

    private String startSource;

    private long pageTime;

    @Override
    public String allocateId() {
        // An empty page source falls back to the page name and is written back into the field, so
        // later calls see it as set.
        if (TextUtils.isEmpty(pageSource)) {
            pageSource = pageName;
        }

        StringBuilder builder = new StringBuilder(super.allocateId());
        if (!TextUtils.isEmpty(startSource)) {
            builder.append("|START_SOURCE:").append(startSource);
        }
        // PAGE_TIME is added for every type except PageIn, including a null type. NAME and PSRC
        // always come last, and a null name is written as the text null. Example: PageOut for page
        // A with time 3000 and no sources gives base|PAGE_TIME:3000|NAME:A|PSRC:A.
        if (getLogType() != LogType.PageIn) {
            builder.append("|PAGE_TIME:").append(pageTime);
        }
        builder.append("|NAME:").append(pageName);
        builder.append("|PSRC:").append(pageSource);
        return builder.toString();
    }


    @Override
    public String getId() {
        return getLogType().getLogName();
    }


    public LogType getLogType() {
        return logType;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public void setPageTime(long pageTime) {
        this.pageTime = pageTime;
    }

    public void setPageSource(String pageSource) {
        this.pageSource = pageSource;
    }

    public void setStartSource(String startSource) {
        this.startSource = startSource;
    }

    public void setLogType(LogType logType) {
        this.logType = logType;
    }
}
