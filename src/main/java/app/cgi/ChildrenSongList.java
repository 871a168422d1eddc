/*
 * Request that only supplies SONG_LIST logging properties in CHILDREN mode.
 */
package app.cgi;

import app.log4.CgiLog;

public class ChildrenSongList extends BaseRequest {
    @Override
    public CgiLog.CgiProperties getCgiProperties() {
        return new CgiLog.CgiProperties("SONG_LIST").putSonglistMode("CHILDREN");
    }
}
