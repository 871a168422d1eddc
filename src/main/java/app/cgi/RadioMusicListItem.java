/*
 * Request model keyed by a long radio key, logged under MUSIC_LIST in RADIO_MUSIC mode, the same
 * category as RadioMusicCountItem.
 */
package app.cgi;

import app.log4.CgiLog;

public class RadioMusicListItem extends BaseRequest {
    private long radioKey;

    public long getRadioKey() {
        return radioKey;
    }

    public void setRadioKey(long radioKey) {
        this.radioKey = radioKey;
    }

    @Override
    public CgiLog.CgiProperties getCgiProperties() {
        return new CgiLog.CgiProperties("MUSIC_LIST").putMusicListMode("RADIO_MUSIC");
    }
}
