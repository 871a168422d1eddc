/*
 * Field-less request reporting an ALBUM call with album mode FIVE_ONE.
 */
package app.cgi;

import app.log4.CgiLog.CgiProperties;

public class FiveOneAlbumRequest extends BaseRequest {
    @Override // app.cgi.BaseRequest
    public CgiProperties getCgiProperties() {
        return new CgiProperties("ALBUM").putAlbumMode("FIVE_ONE");
    }
}
