/*
 * Carries a category and a prefix string and tags the request log as the ARTIST sub-type in
 * ARTIST_BY_TYPE mode. Both strings stay null until set.
 */
package cn.zenrevik.open.inner.param;

import cn.zenrevik.base.log.sevicelevel.bean.CgiRequestLog;
import cn.zenrevik.base.log.sevicelevel.bean.cgi.CgiArtistMode;
import cn.zenrevik.base.log.sevicelevel.bean.cgi.CgiSubType;

public class ArtistParam extends BaseParam {

    private String category;

    private String prefix;

    public String getCategory() {
        return category;
    }

    @Override
    public CgiRequestLog.Properties getCgiProperties() {
        CgiSubType subType = CgiSubType.ARTIST;
        subType.setMode(new CgiArtistMode("ARTIST_BY_TYPE"));
        return new CgiRequestLog.Properties(subType);
    }

    public String getPrefix() {
        return prefix;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }
}
