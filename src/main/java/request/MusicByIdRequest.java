package request;

import app.cgi.BaseRequest;
import app.log4.CgiLog;

/**
 * One song by its id, with its play rights.
 */
public class MusicByIdRequest extends BaseRequest {
    private long musicId;

    public long getMusicId() {
        return musicId;
    }

    public void setMusicId(long musicId) {
        this.musicId = musicId;
    }

    @Override
    public CgiLog.CgiProperties getCgiProperties() {
        return new CgiLog.CgiProperties("MUSIC");
    }
}
