/*
 * Parameter with no fields of its own; it tags its request log as the ARTIST sub-type in
 * CLASSIFY_ARTIST mode.
 */
package cn.zenrevik.open.inner.param;

import cn.zenrevik.base.log.sevicelevel.bean.CgiRequestLog;
import cn.zenrevik.base.log.sevicelevel.bean.cgi.CgiArtistMode;
import cn.zenrevik.base.log.sevicelevel.bean.cgi.CgiSubType;

public class ClassifyArtistListParam extends BaseParam {

    @Override
    public CgiRequestLog.Properties getCgiProperties() {
        CgiSubType subType = CgiSubType.ARTIST;
        subType.setMode(new CgiArtistMode("CLASSIFY_ARTIST"));
        return new CgiRequestLog.Properties(subType);
    }
}
