package request;

import app.cgi.BaseRequest;
import app.log4.CgiLog;

/**
 * Songs recommended to the user.
 */
public class PersonalizedMusicsRequest extends BaseRequest {
    private int count;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    @Override
    public CgiLog.CgiProperties getCgiProperties() {
        return new CgiLog.CgiProperties("MUSIC_LIST").putMusicListMode("PERSONALIZED");
    }
}
