/*
 * Final request model holding an int version, logged under KARAOKE_CONFIG.
 */
package app.cgi;

import app.log4.CgiLog;

public final class KaraokeConfigItem extends BaseRequest {
    private int version;

    public final int getVersion() {
        return version;
    }

    public final void setVersion(int version) {
        this.version = version;
    }

    /**
     * Returns a new properties object on each call, with no mode added.
     */
    @Override
    public CgiLog.CgiProperties getCgiProperties() {
        return new CgiLog.CgiProperties("KARAOKE_CONFIG");
    }
}
