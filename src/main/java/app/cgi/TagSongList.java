/*
 * Request for a tag's song list, keyed by a long tag value and logged under SONG_LIST in TAG mode.
 */
package app.cgi;

import app.log4.CgiLog;

public class TagSongList extends BaseRequest {
    private long tagValue;

    public long getTagValue() {
        return tagValue;
    }

    public void setTagValue(long tagValue) {
        this.tagValue = tagValue;
    }

    @Override
    public CgiLog.CgiProperties getCgiProperties() {
        return new CgiLog.CgiProperties("SONG_LIST").putSonglistMode("TAG");
    }
}
