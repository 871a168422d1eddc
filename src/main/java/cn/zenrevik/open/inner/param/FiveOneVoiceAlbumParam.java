/*
 * Supplies request-log properties for this album request by setting the shared album subtype's
 * mode to FIVE_ONE and wrapping it in a Properties object.
 */
package cn.zenrevik.open.inner.param;

import cn.zenrevik.base.log.sevicelevel.bean.CgiRequestLog;
import cn.zenrevik.base.log.sevicelevel.bean.cgi.CgiAlbumMode;
import cn.zenrevik.base.log.sevicelevel.bean.cgi.CgiSubType;

/**
 * 五.一视听专辑
 */
public class FiveOneVoiceAlbumParam extends BaseParam {
    @Override
    public CgiRequestLog.Properties getCgiProperties(){
        CgiSubType subType = CgiSubType.ALBUM;
        subType.setMode(new CgiAlbumMode("FIVE_ONE"));
        return new CgiRequestLog.Properties(subType);
    }
}
