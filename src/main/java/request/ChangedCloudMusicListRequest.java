package request;

import app.cgi.BaseRequest;
import app.log4.CgiLog;

/**
 * Changes of one cloud list since the given version.
 */
public class ChangedCloudMusicListRequest extends BaseRequest {
    private long listId;
    private long version;

    public long getListId() {
        return listId;
    }

    public void setListId(long listId) {
        this.listId = listId;
    }

    public long getVersion() {
        return version;
    }

    public void setVersion(long version) {
        this.version = version;
    }

    @Override
    public CgiLog.CgiProperties getCgiProperties() {
        return new CgiLog.CgiProperties("CLOUD").putCloudMode("CHANGED");
    }
}
