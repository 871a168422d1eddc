package app.log4;

import cn.zenrevik.base.log.sevicelevel.bean.LogFormat;

/**
 * Holds a raw content string, which the no-argument constructor leaves null.
 */
public class ContentLog extends LogFormat {
    private String content;

    public ContentLog() {
    }

    public ContentLog(String content) {
        this.content = content;
    }

    @Override
    public String build() {
        return null;
    }

    public String getContent() {
        return content;
    }
}
