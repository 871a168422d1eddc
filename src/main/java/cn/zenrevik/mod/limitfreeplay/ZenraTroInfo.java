package cn.zenrevik.mod.limitfreeplay;

/**
 * What the limited-free banner shows for one song: the kind of limit (ZenraTroType value), the tip
 * text, the format for the remaining count or time, and the page opened when the limit is used up.
 */
public final class ZenraTroInfo {
    private final int type;
    private final String tipText;
    private final String format;
    private final String url;

    public ZenraTroInfo(int type, String tipText, String format, String url) {
        this.type = type;
        this.tipText = tipText;
        this.format = format;
        this.url = url;
    }

    public int getType() {
        return type;
    }

    public String getTipText() {
        return tipText;
    }

    public String getFormat() {
        return format;
    }

    public String getUrl() {
        return url;
    }
}
