/*
 * Paged lyric request for one song id, reported as LYRIC without a lyrics type.
 */
package app.cgi;

import app.log4.CgiLog.CgiProperties;

public class LyricPagedRequest extends PagedRequest {
    private long songId;

    /**
     * Fills a LyricItem with the song id, then copies the paging fields into it as a BaseRequest.
     */
    public LyricItem toLyricRequest() {
        LyricItem req = new LyricItem();
        req.setSongId(this.songId);
        copyPagingTo(req);
        return req;
    }

    public long getSongId() {
        return this.songId;
    }

    @Override // app.cgi.BaseRequest
    public CgiProperties getCgiProperties() {
        return new CgiProperties("LYRIC");
    }
}
