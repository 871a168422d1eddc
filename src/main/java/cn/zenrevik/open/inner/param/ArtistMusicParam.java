/*
 * Carries an artist name, a numeric id and an int sort, and tags the request log as the MUSIC_LIST
 * sub-type in ARTIST mode.
 */
package cn.zenrevik.open.inner.param;

import cn.zenrevik.base.log.sevicelevel.bean.CgiRequestLog;
import cn.zenrevik.base.log.sevicelevel.bean.cgi.CgiMusicListMode;
import cn.zenrevik.base.log.sevicelevel.bean.cgi.CgiSubType;

public class ArtistMusicParam extends BaseParam {

    private String artist;

    /**
     * Unlike ArtistAlbumParam, the id and sort here are numeric and default to 0 when never set.
     */
    private long id;

    private int sort;

    public String getArtist() {
        return artist;
    }

    @Override
    public CgiRequestLog.Properties getCgiProperties() {
        CgiSubType subType = CgiSubType.MUSIC_LIST;
        subType.setMode(new CgiMusicListMode("ARTIST"));
        return new CgiRequestLog.Properties(subType);
    }

    public long getId() {
        return id;
    }

    public int getSort() {
        return sort;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }
}
