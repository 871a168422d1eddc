/*
 * Field-less request whose getCgiProperties yields MUSIC_LIST with music list mode DAILY_NEW.
 */
package app.cgi;

import app.log4.CgiLog.CgiProperties;

public class DailyNewRequest extends BaseRequest {
    @Override // app.cgi.BaseRequest
    public CgiProperties getCgiProperties() {
        return new CgiProperties("MUSIC_LIST").putMusicListMode("DAILY_NEW");
    }
}
