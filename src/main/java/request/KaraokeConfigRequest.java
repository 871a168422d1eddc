package request;

import app.cgi.BaseRequest;
import app.log4.CgiLog;

/**
 * Karaoke configuration of one song.
 */
public class KaraokeConfigRequest extends BaseRequest {
    private long musicId;

    public long getMusicId() {
        return musicId;
    }

    public void setMusicId(long musicId) {
        this.musicId = musicId;
    }

    @Override
    public CgiLog.CgiProperties getCgiProperties() {
        return new CgiLog.CgiProperties("KARAOKE_CONFIG");
    }
}
