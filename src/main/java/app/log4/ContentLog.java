/*
 * Log bean that keeps a content string given at construction. build always returns null, so the
 * text is read through getContent.
 */
package app.log4;

import cn.zenrevik.base.log.sevicelevel.bean.KwBaseLog;

public class ContentLog extends KwBaseLog {
    private String content;

    public ContentLog() {
    }

    public ContentLog(String content) {
        this.content = content;
    }

    public String build() {
        return null;
    }

    public String getContent() {
        return content;
    }
}
