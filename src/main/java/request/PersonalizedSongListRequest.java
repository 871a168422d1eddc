package request;

import app.cgi.BaseRequest;
import app.log4.CgiLog;

/**
 * Song lists recommended to the user.
 */
public class PersonalizedSongListRequest extends BaseRequest {
    @Override
    public CgiLog.CgiProperties getCgiProperties() {
        return new CgiLog.CgiProperties("SONG_LIST").putSonglistMode("PERSONALIZED");
    }
}
