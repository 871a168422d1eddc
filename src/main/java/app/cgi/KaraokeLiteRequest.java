/*
 * Final paged request exposing a read-only int mode and logging as KARAOKE_CONFIG_FOR_LITE.
 */
package app.cgi;

import app.log4.CgiLog;

public final class KaraokeLiteRequest extends PagedRequest<BaseRequest> {
    private int mode;

    public final int getMode() {
        return mode;
    }

    @Override
    public CgiLog.CgiProperties getCgiProperties() {
        return new CgiLog.CgiProperties("KARAOKE_CONFIG_FOR_LITE");
    }
}
