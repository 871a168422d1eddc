/*
 * Holds a type string, null until set, and reports SONG_LIST in VIP mode regardless of that type.
 */
package app.cgi;

import app.log4.CgiLog.CgiProperties;

public class VipSongListRequest extends BaseRequest {
    private String type;

    public String getType() {
        return this.type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override // app.cgi.BaseRequest
    public CgiProperties getCgiProperties() {
        return new CgiProperties("SONG_LIST").putSonglistMode("VIP");
    }
}
