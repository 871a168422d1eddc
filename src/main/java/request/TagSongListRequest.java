package request;

import app.cgi.BaseRequest;
import app.log4.CgiLog;

/**
 * Song lists filed under one tag, one page (pn, rn) at a time.
 */
public class TagSongListRequest extends BaseRequest {
    private long tagId;

    public long getTagId() {
        return tagId;
    }

    public void setTagId(long tagId) {
        this.tagId = tagId;
    }

    @Override
    public CgiLog.CgiProperties getCgiProperties() {
        return new CgiLog.CgiProperties("SONG_LIST").putSonglistMode("TAG");
    }
}
