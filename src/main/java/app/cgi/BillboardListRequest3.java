/*
 * Carries a paging offset for a billboard list request and tags its CGI log entry as a music list
 * in billboard mode.
 */
package app.cgi;

import app.log4.CgiLog;

public class BillboardListRequest3 extends BaseRequest {
    private long offset;

    public long getOffset() {
        return offset;
    }

    public void setOffset(long offset) {
        this.offset = offset;
    }

    @Override
    public CgiLog.CgiProperties getCgiProperties() {
        return new CgiLog.CgiProperties("MUSIC_LIST").putMusicListMode("BILLBOARD");
    }
}
