/*
 * Holds a list type string and picks the CgiProperties it reports from that value.
 */
package app.cgi;

import app.log4.CgiLog.CgiProperties;
import cn.zenrevik.open.base.FetchSongListType;

public class SongListTypeRequest extends BaseRequest {
    private String listType;

    @Override
    public CgiProperties getCgiProperties() {
        // A value equal to the Hot value gives SONG_LIST in HOT mode and one equal to the New
        // value gives NEW mode; any other value, null included, falls through to a null result.
        if (FetchSongListType.Hot.getValue().equals(this.listType)) {
            return new CgiProperties("SONG_LIST").putSonglistMode("HOT");
        }
        if (FetchSongListType.New.getValue().equals(this.listType)) {
            return new CgiProperties("SONG_LIST").putSonglistMode("NEW");
        }
        return null;
    }

    public String getListType() {
        return this.listType;
    }

    public void setListType(String listType) {
        this.listType = listType;
    }
}
