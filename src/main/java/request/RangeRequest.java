package request;

import app.cgi.BaseRequest;
import app.log4.CgiLog;

/**
 * count songs from position start of the list.
 */
public class RangeRequest extends BaseRequest {
    private int start;
    private int count;

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    @Override
    public CgiLog.CgiProperties getCgiProperties() {
        return new CgiLog.CgiProperties("MUSIC_LIST").putMusicListMode("RANGE");
    }
}
