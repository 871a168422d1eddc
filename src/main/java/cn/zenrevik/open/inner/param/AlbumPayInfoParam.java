/*
 * Wraps an AlbumInfo, reads its id and audition flag with null guards, and supplies null in place
 * of CGI log properties.
 */
package cn.zenrevik.open.inner.param;

import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.log.sevicelevel.bean.CgiRequestLog;

public class AlbumPayInfoParam extends BaseParam {

    private AlbumInfo albumInfo;

    public AlbumInfo getAlbumInfo() {
        return albumInfo;
    }

    @Override
    public CgiRequestLog.Properties getCgiProperties() {
        return null;
    }

    public long getId() {
        // With no album set, getId returns -1 and isAudition returns false.
        return albumInfo != null ? albumInfo.getId() : -1;
    }

    public boolean isAudition() {
        return albumInfo != null && albumInfo.isAuditions();
    }

    public void setAlbumInfo(AlbumInfo albumInfo) {
        this.albumInfo = albumInfo;
    }
}
