/*
 * Field-less request that only supplies ARTIST_LIST logging properties.
 */
package app.cgi;

import app.log4.CgiLog;

public class ArtistList extends BaseRequest {
    @Override
    public CgiLog.CgiProperties getCgiProperties() {
        return new CgiLog.CgiProperties("ARTIST_LIST");
    }
}
