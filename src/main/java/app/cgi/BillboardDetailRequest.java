/*
 * Paged billboard request with an id and an enabled flag, 0 and false by default, reported as
 * MUSIC_LIST in BILLBOARD mode.
 */
package app.cgi;

import app.log4.CgiLog.CgiProperties;

public class BillboardDetailRequest extends PagedRequest {
    private long billboardId;
    private boolean enabled;

    public long getBillboardId() {
        return this.billboardId;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    @Override
    public CgiProperties getCgiProperties() {
        return new CgiProperties("MUSIC_LIST").putMusicListMode("BILLBOARD");
    }
}
