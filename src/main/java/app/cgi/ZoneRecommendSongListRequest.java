/*
 * Field-less request reporting SONG_LIST with song list mode ZONE_RECOMMEND.
 */
package app.cgi;

import app.log4.CgiLog.CgiProperties;

public class ZoneRecommendSongListRequest extends BaseRequest {

    @Override
    public CgiProperties getCgiProperties() {
        return new CgiProperties("SONG_LIST").putSonglistMode("ZONE_RECOMMEND");
    }
}
