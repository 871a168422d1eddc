/*
 * Carries an artist id and a sort value, both as strings, and tags the request log as the ALBUM
 * sub-type in ARTIST mode.
 */
package cn.zenrevik.open.inner.param;

import cn.zenrevik.base.log.sevicelevel.bean.CgiRequestLog;
import cn.zenrevik.base.log.sevicelevel.bean.cgi.CgiAlbumMode;
import cn.zenrevik.base.log.sevicelevel.bean.cgi.CgiSubType;

public class ArtistAlbumParam extends BaseParam {

    private String id;
    private String sort;

    @Override
    public CgiRequestLog.Properties getCgiProperties() {
        // subType refers to CgiSubType.ALBUM itself, so setMode is applied to that object before
        // it is wrapped in the properties.
        CgiSubType subType = CgiSubType.ALBUM;
        subType.setMode(new CgiAlbumMode("ARTIST"));
        return new CgiRequestLog.Properties(subType);
    }

    public String getId() {
        return id;
    }

    public String getSort() {
        return sort;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }
}
