package request;

import app.cgi.BaseRequest;
import app.log4.CgiLog;

/**
 * Albums filed under one tag.
 */
public class TagAlbumRequest extends BaseRequest {
    private long tagId;

    public long getTagId() {
        return tagId;
    }

    public void setTagId(long tagId) {
        this.tagId = tagId;
    }

    @Override
    public CgiLog.CgiProperties getCgiProperties() {
        return new CgiLog.CgiProperties("ALBUM");
    }
}
