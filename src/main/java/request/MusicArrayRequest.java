package request;

import app.cgi.BaseRequest;
import app.log4.CgiLog;

/**
 * Several songs by their ids.
 */
public class MusicArrayRequest extends BaseRequest {
    private long[] musicIds;

    public long[] getMusicIds() {
        return musicIds;
    }

    public void setMusicIds(long[] musicIds) {
        this.musicIds = musicIds;
    }

    @Override
    public CgiLog.CgiProperties getCgiProperties() {
        return new CgiLog.CgiProperties("MUSIC");
    }
}
