/*
 * Parameter with no fields of its own; it tags its request log as the SONG_LIST sub-type in
 * CHILDREN mode.
 */
package cn.zenrevik.open.inner.param;

import cn.zenrevik.base.log.sevicelevel.bean.CgiRequestLog;
import cn.zenrevik.base.log.sevicelevel.bean.cgi.CgiSongListMode;
import cn.zenrevik.base.log.sevicelevel.bean.cgi.CgiSubType;

public class ChildrenSongListParam extends BaseParam {

    @Override
    public CgiRequestLog.Properties getCgiProperties() {
        CgiSubType subType = CgiSubType.SONG_LIST;
        subType.setMode(new CgiSongListMode("CHILDREN"));
        return new CgiRequestLog.Properties(subType);
    }

}
