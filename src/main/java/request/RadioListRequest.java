package request;

import app.cgi.ZoneMusicRadioSongList;

/**
 * Radios of one zone, one page (pn, rn) at a time.
 */
public class RadioListRequest extends ZoneMusicRadioSongList {
    private long id;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }
}
