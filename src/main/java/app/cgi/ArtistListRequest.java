/*
 * Paged request variant that supplies the same ARTIST_LIST logging properties.
 */
package app.cgi;

import app.log4.CgiLog;

public class ArtistListRequest extends PagedRequest {
    @Override
    public CgiLog.CgiProperties getCgiProperties() {
        return new CgiLog.CgiProperties("ARTIST_LIST");
    }
}
